package com.lanrilor.chat.ui.widgets;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom handler. The scale may overshoot during the gesture and is animated back inside the
 * limits afterwards.
 */
final class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView view;
    
    TouchImageScaleListener(final TouchImageView view) {
        this.view = view;
    }
    
    @Override
    public final boolean onScale(final ScaleGestureDetector detector) {
        // Passes true for stretch, unlike the double-tap zoom.
        view.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
        
        // OnTouchImageViewListener is set: TouchImageView pinch zoomed by user.
        if (view.touchImageViewListener != null) {
            view.touchImageViewListener.onMove();
        }
        return true;
    }
    
    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector detector) {
        view.state = TouchState.ZOOM;
        return true;
    }
    
    @Override
    public final void onScaleEnd(final ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        // The state is reset before any bounce animation, which sets ANIMATE_ZOOM itself.
        view.state = TouchState.NONE;
        boolean animateToZoomBoundary = false;
        float targetZoom = view.normalizedScale;
        // Gets called after the scale has finished.
        // Make sure image can't be zoomed out past min
        // or max scale levels.
        if (view.normalizedScale > view.maxScale) {
            targetZoom = view.maxScale;
            animateToZoomBoundary = true;
        }
        else if (view.normalizedScale < view.minScale) {
            targetZoom = view.minScale;
            animateToZoomBoundary = true;
        }
        
        // Perform an animation to zoom boundaries
        if (animateToZoomBoundary) {
            // The bounce zooms around the view centre. Example: with maxScale 3, a pinch ending at
            // 3.4 animates back to 3.
            final ZoomAnimation doubleTap = new ZoomAnimation(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
            view.compatPostOnAnimation(doubleTap);
        }
    }
}
