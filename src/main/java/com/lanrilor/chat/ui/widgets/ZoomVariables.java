/*
 * A plain holder for one zoom setting of a TouchImageView: scale, focus point and scale type, in
 * public fields set from the constructor.
 */
package com.lanrilor.chat.ui.widgets;

import android.widget.ImageView;

final class ZoomVariables {
    final TouchImageView view;
    public float scale;
    public float focusX;
    public float focusY;
    public ImageView.ScaleType scaleType;
    
    public ZoomVariables(TouchImageView view, float scale, float focusX, float focusY, ImageView.ScaleType scaleType) {
        this.view = view;
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }
}
