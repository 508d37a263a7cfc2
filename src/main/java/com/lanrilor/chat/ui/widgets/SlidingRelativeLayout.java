/*
 * A RelativeLayout whose horizontal and vertical offsets are set as fractions of its own width and
 * height. Each setter stores its fraction and applies size times fraction as a translation. While
 * that size is still 0 before layout, it instead registers a pre-draw listener that unregisters
 * itself and calls the same setter again. The two axes are independent, and each keeps its own
 * fraction and listener.
 */
package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {
    //--------------------------------------------------------------------------------------------------------
    //  PROPERTIES
    //--------------------------------------------------------------------------------------------------------
    
    float yFraction = 0;
    float xFraction = 0;
    /**
     * Each axis has its own listener, created once and reused. A pending x update and a pending y
     * update can therefore be registered together, and each listener removes only itself.
     */
    ViewTreeObserver.OnPreDrawListener xPreDrawListener = null;
    ViewTreeObserver.OnPreDrawListener yPreDrawListener = null;
    
    //--------------------------------------------------------------------------------------------------------
    //  CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------
    
    public SlidingRelativeLayout(final Context context) {
        super(context);
    }
    
    public SlidingRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SlidingRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    //--------------------------------------------------------------------------------------------------------
    //  ACCESSORS
    //--------------------------------------------------------------------------------------------------------
    
    public float getXFraction() {
        return this.xFraction;
    }
    
    public float getYFraction() {
        return this.yFraction;
    }
    
    public void setXFraction(final float xFraction) {
        this.xFraction = xFraction;
        
        // A width of 0 means no layout has happened yet, so the fraction is kept and applied from
        // the pre-draw pass.
        if (getWidth() == 0) {
            if (xPreDrawListener == null) {
                xPreDrawListener = new SlidingRelativeLayoutXPreDrawListener(this);
            }
            
            getViewTreeObserver().addOnPreDrawListener(xPreDrawListener);
        }
        else {
            // Example: a width of 360 with fraction 1 gives translationX 360, shifting the layout
            // right by its full width.
            final float translationX = getWidth() * xFraction;
            setTranslationX(translationX);
        }
    }
    
    public void setYFraction(final float yFraction) {
        this.yFraction = yFraction;
        
        if (getHeight() == 0) {
            if (yPreDrawListener == null) {
                yPreDrawListener = new SlidingRelativeLayoutYPreDrawListener(this);
            }
            
            getViewTreeObserver().addOnPreDrawListener(yPreDrawListener);
        }
        else {
            final float translationY = getHeight() * yFraction;
            setTranslationY(translationY);
        }
    }
}
