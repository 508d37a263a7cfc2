/*
 * Runs one fling of the image in TouchImageView, posted once per animation frame. The constructor
 * starts a scroller at the matrix's current translation, bounded so that the image keeps covering
 * the view on any axis where it is larger. Each run applies the scroller's movement since the last
 * frame to the matrix and reposts itself until the scroller finishes. cancelFling stops it early
 * and sets the state to NONE.
 */
package com.lanrilor.chat.ui.widgets;

import android.graphics.Matrix;

final class Fling implements Runnable {
    final TouchImageView view;
    int currX;
    int currY;
    ScrollerWrapper scrollerWrapper;
    
    Fling(final TouchImageView view, int velX, int velY) {
        this.view = view;
        view.state = TouchState.FLING;
        scrollerWrapper = new ScrollerWrapper(view, view.context);
        
        view.matrix.getValues(view.m);
        
        final int startX = (int) view.m[Matrix.MTRANS_X];
        final int startY = (int) view.m[Matrix.MTRANS_Y];
        final int minX, maxX, minY, maxY;
        
        // Example: a view 400 wide and an image 1000 wide allow x from -600 to 0, which puts the
        // image's right or left edge at the view's edge.
        if (view.getImageWidth() > view.viewWidth) {
            minX = view.viewWidth - (int) view.getImageWidth();
            maxX = 0;
        }
        else {
            // When the image is no wider than the view, both bounds equal the start, so the fling
            // has no horizontal travel.
            maxX = minX = startX;
        }
        
        if (view.getImageHeight() > view.viewHeight) {
            minY = view.viewHeight - (int) view.getImageHeight();
            maxY = 0;
        }
        else {
            maxY = minY = startY;
        }
        
        if (scrollerWrapper.useCompatScroller) {
            scrollerWrapper.scroller.fling(startX, startY, velX, velY, minX, maxX, minY, maxY);
        }
        else {
            scrollerWrapper.overScroller.fling(startX, startY, velX, velY, minX, maxX, minY, maxY);
        }
        
        currX = startX;
        currY = startY;
    }
    
    public final void cancelFling() {
        if (scrollerWrapper != null) {
            view.state = TouchState.NONE;
            
            if (scrollerWrapper.useCompatScroller) {
                scrollerWrapper.scroller.forceFinished(true);
            }
            else {
                scrollerWrapper.overScroller.forceFinished(true);
            }
        }
    }
    
    @Override
    public final void run() {
        if (view.touchImageViewListener != null) {
            view.touchImageViewListener.onMove();
        }
        
        if ((scrollerWrapper.useCompatScroller ? scrollerWrapper.scroller.isFinished()
                : scrollerWrapper.overScroller.isFinished())) {
            // Dropping the wrapper ends the loop, and a later cancelFling then does nothing.
            scrollerWrapper = null;
            return;
        }
        
        final boolean result;
        
        if (scrollerWrapper.useCompatScroller) {
            result = scrollerWrapper.scroller.computeScrollOffset();
        }
        else {
            scrollerWrapper.overScroller.computeScrollOffset();
            result = scrollerWrapper.overScroller.computeScrollOffset();
        }
        
        if (result) {
            final int newX = (scrollerWrapper.useCompatScroller ? scrollerWrapper.scroller.getCurrX() : scrollerWrapper.overScroller.getCurrX());
            final int newY = (scrollerWrapper.useCompatScroller ? scrollerWrapper.scroller.getCurrY() : scrollerWrapper.overScroller.getCurrY());
            // The matrix already holds the movement of earlier frames, so only the change since
            // currX and currY is posted.
            final int transX = newX - currX;
            final int transY = newY - currY;
            currX = newX;
            currY = newY;
            view.matrix.postTranslate(transX, transY);
            view.fixTrans();
            view.setImageMatrix(view.matrix);
            view.compatPostOnAnimation(this);
        }
    }
}
