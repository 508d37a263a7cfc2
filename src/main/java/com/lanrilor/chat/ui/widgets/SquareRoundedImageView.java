/*
 * A RoundedImageView that is measured as a square. The width constraint is passed for both
 * dimensions, so the height ignores the parent's height limit and follows the width rule.
 */
package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class SquareRoundedImageView extends RoundedImageView {
    //--------------------------------------------------------------------------------------------------------
    //  CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------
    
    public SquareRoundedImageView(final Context context) {
        super(context);
    }
    
    public SquareRoundedImageView(final Context context, final AttributeSet attrs) {
        // Sends the attribute constructor through the three-argument one, with a default style of
        // 0.
        this(context, attrs, 0);
    }
    
    public SquareRoundedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    //--------------------------------------------------------------------------------------------------------
    //  PROTECTED METHODS
    //--------------------------------------------------------------------------------------------------------
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Whatever height the parent offers is discarded here, so a layout height set on this view
        // does not change its measured size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
