/*
 * Animates TouchImageView to a target scale over 500 ms, posted once per animation frame. The
 * constructor fixes the bitmap point under the given touch coordinates and where that point sits
 * on screen. Each frame scales toward the eased target about that point and slides it from its
 * start position toward the view centre. When the eased ratio reaches 1, the state goes back to
 * NONE.
 */
package com.lanrilor.chat.ui.widgets;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

final class ZoomAnimation implements Runnable {
    final TouchImageView view;
    private AccelerateDecelerateInterpolator interpolator;
    private long startTime;
    private float startScale;
    private float targetScale;
    private float bitmapX;
    private float bitmapY;
    private boolean stretchImage;
    private PointF startTouch;
    private PointF endTouch;
    
    ZoomAnimation(final TouchImageView view, float targetZoom, float bitmapX, float bitmapY, boolean stretchImage) {
        this.view = view;
        
        interpolator = new AccelerateDecelerateInterpolator();
        view.state = TouchState.ANIMATE_ZOOM;
        startTime = System.currentTimeMillis();
        startScale = view.normalizedScale;
        targetScale = targetZoom;
        
        this.stretchImage = stretchImage;
        final PointF coordinates = view.transformCoordTouchToBitmap(bitmapX, bitmapY, false);
        this.bitmapX = coordinates.x;
        this.bitmapY = coordinates.y;
        
        startTouch = view.transformCoordBitmapToTouch(this.bitmapX, this.bitmapY);
        endTouch = new PointF(view.viewWidth / 2, view.viewHeight / 2);
    }
    
    @Override
    public final void run() {
        // t is the elapsed time over 500 ms, capped at 1. After 250 ms t is 0.5, and this
        // interpolator maps 0.5 to 0.5.
        final float t = Math.min(1f, (System.currentTimeMillis() - startTime) / 500f);
        final float interpolatedRatio = interpolator.getInterpolation(t);
        
        final float zoom = startScale + (targetScale - startScale) * interpolatedRatio;
        // scaleImage multiplies the current scale, so the factor is this frame's goal over the
        // present scale: a goal of 2 at a present scale of 1.6 gives 1.25.
        final double zoomToMultiplyBy = (double) zoom / view.normalizedScale;
        view.scaleImage(zoomToMultiplyBy, bitmapX, bitmapY, stretchImage);
        
        final float targetX = startTouch.x + (endTouch.x - startTouch.x) * interpolatedRatio;
        final float targetY = startTouch.y + (endTouch.y - startTouch.y) * interpolatedRatio;
        final PointF coordinatesAtCurrentScale = view.transformCoordBitmapToTouch(bitmapX, bitmapY);
        
        // Shifts the matrix so the focus point of the bitmap lands on the interpolated screen
        // position.
        view.matrix.postTranslate(targetX - coordinatesAtCurrentScale.x, targetY - coordinatesAtCurrentScale.y);
        
        view.fixScaleTrans();
        view.setImageMatrix(view.matrix);
        
        if (view.touchImageViewListener != null) {
            view.touchImageViewListener.onMove();
        }
        
        if (interpolatedRatio < 1f) {
            view.compatPostOnAnimation(this);
        }
        else {
            view.state = TouchState.NONE;
        }
    }
}
