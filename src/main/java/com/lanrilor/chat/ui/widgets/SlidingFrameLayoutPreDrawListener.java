/*
 * Acts as a one-shot pre-draw hook for SlidingFrameLayout. It unregisters the layout's listener,
 * re-applies the stored x fraction through setXFraction, and returns true so the frame is still
 * drawn.
 */
package com.lanrilor.chat.ui.widgets;

import android.view.ViewTreeObserver;

final class SlidingFrameLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SlidingFrameLayout layout;
    
    SlidingFrameLayoutPreDrawListener(final SlidingFrameLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public final boolean onPreDraw() {
        layout.getViewTreeObserver().removeOnPreDrawListener(layout.preDrawListener);
        
        layout.setXFraction(layout.xFraction);
        
        return true;
    }
}
