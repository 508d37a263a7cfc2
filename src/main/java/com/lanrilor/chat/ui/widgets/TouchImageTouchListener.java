/*
 * Handles raw touches on TouchImageView by feeding the scale and gesture detectors and then
 * panning with one finger while no zoom is running. A down stops any fling and enters DRAG, each
 * move shifts the image matrix by the finger's travel since the last event, and an up returns to
 * NONE. Every event then pushes the matrix to the view and notifies the user's touch listener and
 * the move listener.
 */
package com.lanrilor.chat.ui.widgets;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchImageTouchListener implements View.OnTouchListener {
    final TouchImageView view;
    private PointF lastTouch;
    
    TouchImageTouchListener(final TouchImageView view) {
        this.view = view;
        lastTouch = new PointF();
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // The detectors run first so that their callbacks, which can change view.state, take
        // effect before the switch below reads it.
        view.mScaleDetector.onTouchEvent(event);
        view.mGestureDetector.onTouchEvent(event);
        final PointF cur = new PointF(event.getX(), event.getY());
        
        // ZOOM and ANIMATE_ZOOM skip panning, so a pinch or a zoom animation is never mixed with
        // drag moves.
        if (view.state == TouchState.NONE || view.state == TouchState.DRAG || view.state == TouchState.FLING) {
            switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(cur);
                        
                        if (view.fling != null) {
                            view.fling.cancelFling();
                        }
                        
                        view.state = TouchState.DRAG;
                        break;
                    
                    case MotionEvent.ACTION_MOVE:
                        if (view.state == TouchState.DRAG) {
                            final float deltaX = cur.x - lastTouch.x;
                            final float deltaY = cur.y - lastTouch.y;
                            final float fixTransX = view.getFixDragTrans(deltaX, view.viewWidth, view.getImageWidth());
                            final float fixTransY = view.getFixDragTrans(deltaY, view.viewHeight, view.getImageHeight());
                            view.matrix.postTranslate(fixTransX, fixTransY);
                            view.fixTrans();
                            // Keeping the last point makes each move apply only its own step;
                            // measuring from the down point would add earlier moves again.
                            lastTouch.set(cur.x, cur.y);
                        }
                        break;
                    
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        view.state = TouchState.NONE;
                        break;
            }
        }
        
        view.setImageMatrix(view.matrix);
        
        // User-defined OnTouchListener
        if (view.userTouchListener != null) {
            // The user listener's result is ignored, so it cannot stop this handling.
            view.userTouchListener.onTouch(v, event);
        }
        
        // OnTouchImageViewListener is set: TouchImageView dragged by user.
        if (view.touchImageViewListener != null) {
            view.touchImageViewListener.onMove();
        }
        
        // indicate event was handled
        return true;
    }
}
