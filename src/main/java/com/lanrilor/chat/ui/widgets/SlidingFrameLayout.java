package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * FrameLayout whose horizontal translation can be set as a fraction of its width.
 */
public class SlidingFrameLayout extends FrameLayout {
    /**
     * The fraction is kept so that it can be applied once the width is known.
     */
    float xFraction = 0;

	// Single pre-draw listener instance, created on first use
	ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public SlidingFrameLayout(Context context) {
        super(context);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getXFraction() {
        return xFraction;
    }

    /**
     * The translation is width × fraction, so a width of 400 and a fraction of -0.5 give -200.
     */
    public void setXFraction(float xFraction) {
        this.xFraction = xFraction;

        // before the view is laid out, getWidth() may still be reporting zero
        if (getWidth() == 0) {
        	// With a zero width the translation would be 0, so it is deferred to a pre-draw
        	// listener. The listener is created once and then reused.
        	if (preDrawListener == null) {
        		preDrawListener = new SlidingFrameLayoutPreDrawListener(this);
        	}
        	getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        else {
        	setTranslationX(getWidth() * xFraction);
        }
    }
}
