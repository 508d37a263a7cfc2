/*
 * Acts as a one-shot pre-draw hook for the x axis of SlidingRelativeLayout. It removes the
 * layout's x listener, re-applies the stored x fraction through setXFraction, and returns true to
 * let the frame draw.
 */
package com.lanrilor.chat.ui.widgets;

import android.view.ViewTreeObserver;

final class SlidingRelativeLayoutXPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SlidingRelativeLayout layout;
    
    SlidingRelativeLayoutXPreDrawListener(final SlidingRelativeLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public final boolean onPreDraw() {
        layout.getViewTreeObserver().removeOnPreDrawListener(layout.xPreDrawListener);
        
        layout.setXFraction(layout.xFraction);
        
        return true;
    }
}
