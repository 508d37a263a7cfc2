/*
 * Acts as a one-shot pre-draw hook for the y axis of SlidingRelativeLayout. It removes the
 * layout's y listener, re-applies the stored y fraction through setYFraction, and returns true to
 * let the frame draw.
 */
package com.lanrilor.chat.ui.widgets;

import android.view.ViewTreeObserver;

final class SlidingRelativeLayoutYPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SlidingRelativeLayout layout;
    
    SlidingRelativeLayoutYPreDrawListener(final SlidingRelativeLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public final boolean onPreDraw() {
        layout.getViewTreeObserver().removeOnPreDrawListener(layout.yPreDrawListener);
        
        layout.setYFraction(layout.yFraction);
        
        return true;
    }
}
