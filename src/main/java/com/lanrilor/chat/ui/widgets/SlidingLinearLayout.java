/*
 * A LinearLayout whose vertical offset is given as a fraction of its own height. setYFraction
 * stores the fraction and sets translationY to height times fraction. Before the first layout the
 * height is 0, so it registers a pre-draw listener instead, which removes itself and calls the
 * setter again once the layout is measured. getYFraction returns the stored value even while
 * applying it is still pending.
 */
package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout {
    //--------------------------------------------------------------------------------------------------------
    //  PROPERTIES
    //--------------------------------------------------------------------------------------------------------
    
    float yFraction = 0;
    /**
     * Built once on the first deferred call and then reused. The listener removes this same
     * instance, so the field must not be replaced while it is registered.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    
    //--------------------------------------------------------------------------------------------------------
    //  CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------
    
    public SlidingLinearLayout(final Context context) {
        super(context);
    }
    
    public SlidingLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SlidingLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    //--------------------------------------------------------------------------------------------------------
    //  ACCESSORS
    //--------------------------------------------------------------------------------------------------------
    
    public float getYFraction() {
        return this.yFraction;
    }
    
    public void setYFraction(final float yFraction) {
        this.yFraction = yFraction;
        
        if (getHeight() == 0) {
            if (preDrawListener == null) {
                preDrawListener = new SlidingLinearLayoutPreDrawListener(this);
            }
            
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        else {
            // Example: a height of 400 with fraction -0.5 gives translationY -200, and fraction 0
            // puts the layout back in place.
            final float translationY = getHeight() * yFraction;
            setTranslationY(translationY);
        }
    }
}
