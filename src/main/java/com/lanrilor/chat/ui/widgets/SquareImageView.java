/*
 * An ImageView measured with the width constraint for both dimensions, so the height is worked out
 * under the same rule as the width. In a slot with an exact width of 120 px, for example, both
 * sides come out as 120.
 */
package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    //--------------------------------------------------------------------------------------------------------
    //  CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------
    
    public SquareImageView(final Context context) {
        super(context);
    }
    
    public SquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SquareImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    //--------------------------------------------------------------------------------------------------------
    //  PROTECTED METHODS
    //--------------------------------------------------------------------------------------------------------
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Passing widthMeasureSpec twice drops the parent's height constraint entirely.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
