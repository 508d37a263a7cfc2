/*
 * Turns detected gestures on TouchImageView into zooms, flings and clicks. A double tap on an idle
 * view starts a ZoomAnimation about the tap point, and a fling cancels any running Fling and posts
 * a new one. Single taps go to the user's double-tap listener when one is set and to performClick
 * otherwise, while long presses always go to performLongClick.
 */
package com.lanrilor.chat.ui.widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TouchImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchImageView view;
    
    TouchImageGestureListener(final TouchImageView view) {
        this.view = view;
    }
    
    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        boolean consumed = false;
        
        if (view.doubleTapListener != null) {
            consumed = view.doubleTapListener.onDoubleTap(e);
        }
        
        if (view.state == TouchState.NONE) {
            // Toggles between the scale limits: exactly at minScale it zooms to maxScale, and
            // anywhere else it goes back to minScale. With limits 1 and 3, scale 1 goes to 3 and
            // scale 1.8 goes to 1.
            float targetZoom = (view.normalizedScale == view.minScale) ? view.maxScale : view.minScale;
            final ZoomAnimation zoomAnimation = new ZoomAnimation(view, targetZoom, e.getX(), e.getY(), false);
            view.compatPostOnAnimation(zoomAnimation);
            // Starting the animation consumes the tap even when the user's listener returned
            // false.
            consumed = true;
        }
        
        return consumed;
    }
    
    @Override
    public final boolean onDoubleTapEvent(final MotionEvent e) {
        if (view.doubleTapListener != null) {
            return view.doubleTapListener.onDoubleTapEvent(e);
        }
        
        return false;
    }
    
    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        if (view.fling != null) {
            view.fling.cancelFling();
        }
        
        view.fling = new Fling(view, (int) velocityX, (int) velocityY);
        view.compatPostOnAnimation(view.fling);
        return super.onFling(e1, e2, velocityX, velocityY);
    }
    
    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent e) {
        if (view.doubleTapListener != null) {
            return view.doubleTapListener.onSingleTapConfirmed(e);
        }
        
        return view.performClick();
    }
    
    @Override
    public final void onLongPress(final MotionEvent e) {
        view.performLongClick();
    }
}
