package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image to the view and lets the user zoom it (pinch, double tap) and
 * move it (drag, fling) inside the view. Scale 1 is the fitted size; zoom runs from minScale to
 * maxScale, and a pinch may overshoot by a quarter before bouncing back.
 */
public class TouchImageView extends ImageView {
    Context context;
    Matrix matrix = new Matrix();
    float[] m = new float[9];
    TouchState state = TouchState.NONE;
    float normalizedScale = 1f;
    float minScale = 1f;
    float maxScale = 3f;
    int viewWidth;
    int viewHeight;
    private float matchViewWidth;
    private float matchViewHeight;
    private ZoomVariables delayedZoomVariables;
    Fling fling;
    ScaleGestureDetector mScaleDetector;
    GestureDetector mGestureDetector;
    GestureDetector.OnDoubleTapListener doubleTapListener;
    OnTouchListener userTouchListener;
    OnTouchImageViewListener touchImageViewListener;

    public interface OnTouchImageViewListener {
        void onMove();
    }

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        super.setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new TouchImageScaleListener(this));
        mGestureDetector = new GestureDetector(context, new TouchImageGestureListener(this));
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        super.setOnTouchListener(new TouchImageTouchListener(this));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImageToView();
    }

    /** Zooms to scale (1 = fitted) around the image centre; before the first layout it is applied after it. */
    public void setZoom(float scale) {
        if (viewWidth == 0 || viewHeight == 0) {
            delayedZoomVariables = new ZoomVariables(this, scale, 0.5f, 0.5f, ScaleType.FIT_CENTER);
            return;
        }
        fitImageToView();
        scaleImage(scale, viewWidth / 2f, viewHeight / 2f, true);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
        if (delayedZoomVariables != null) {
            float scale = delayedZoomVariables.scale;
            delayedZoomVariables = null;
            setZoom(scale);
        }
    }

    /** Scales the image to fit the view, centred, at normalized scale 1. */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
        matchViewWidth = scale * drawable.getIntrinsicWidth();
        matchViewHeight = scale * drawable.getIntrinsicHeight();
        normalizedScale = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2);
        setImageMatrix(matrix);
    }

    float getImageWidth() {
        return matchViewWidth * normalizedScale;
    }

    float getImageHeight() {
        return matchViewHeight * normalizedScale;
    }

    /** Multiplies the scale by deltaScale around the focus, kept within the limits (stretched by a quarter when asked). */
    void scaleImage(double deltaScale, float focusX, float focusY, boolean stretchImageToSuper) {
        float lowerScale = stretchImageToSuper ? 0.75f * minScale : minScale;
        float upperScale = stretchImageToSuper ? 1.25f * maxScale : maxScale;
        float origScale = normalizedScale;
        normalizedScale *= deltaScale;
        if (normalizedScale > upperScale) {
            normalizedScale = upperScale;
            deltaScale = upperScale / origScale;
        } else if (normalizedScale < lowerScale) {
            normalizedScale = lowerScale;
            deltaScale = lowerScale / origScale;
        }
        matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
        fixScaleTrans();
    }

    /** Moves the image back so that it covers the view, or stays inside it where it is smaller. */
    void fixTrans() {
        matrix.getValues(m);
        float fixTransX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, getImageWidth());
        float fixTransY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, getImageHeight());
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /** Like fixTrans, and centres the image on each axis where it is smaller than the view. */
    void fixScaleTrans() {
        fixTrans();
        matrix.getValues(m);
        if (getImageWidth() < viewWidth) {
            m[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        }
        if (getImageHeight() < viewHeight) {
            m[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        }
        matrix.setValues(m);
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans = contentSize <= viewSize ? 0 : viewSize - contentSize;
        float maxTrans = contentSize <= viewSize ? viewSize - contentSize : 0;
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > maxTrans) {
            return maxTrans - trans;
        }
        return 0;
    }

    /** A drag moves the image only along an axis where it is larger than the view. */
    float getFixDragTrans(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /** View coordinates to coordinates on the bitmap, optionally clipped to the bitmap. */
    PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        matrix.getValues(m);
        float origW = getDrawable().getIntrinsicWidth();
        float origH = getDrawable().getIntrinsicHeight();
        float finalX = (x - m[Matrix.MTRANS_X]) * origW / getImageWidth();
        float finalY = (y - m[Matrix.MTRANS_Y]) * origH / getImageHeight();
        if (clipToBitmap) {
            finalX = Math.min(Math.max(finalX, 0), origW);
            finalY = Math.min(Math.max(finalY, 0), origH);
        }
        return new PointF(finalX, finalY);
    }

    /** Coordinates on the bitmap to view coordinates. */
    PointF transformCoordBitmapToTouch(float bx, float by) {
        matrix.getValues(m);
        float px = bx / getDrawable().getIntrinsicWidth();
        float py = by / getDrawable().getIntrinsicHeight();
        return new PointF(m[Matrix.MTRANS_X] + getImageWidth() * px, m[Matrix.MTRANS_Y] + getImageHeight() * py);
    }

    void compatPostOnAnimation(Runnable runnable) {
        postOnAnimation(runnable);
    }
}
