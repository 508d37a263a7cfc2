package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that measures to its full content height when its height is WRAP_CONTENT.
 */
public class MultiImageGridView extends GridView {

    public MultiImageGridView(Context context) {
        super(context);
    }


    public MultiImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiImageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wrap content handling for a GridView: when the layout height is WRAP_CONTENT,
     * the GridView is measured to its full content height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // check if height is set to WRAP_CONTENT
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

            //allow the GridView to be sized as large as it wants to be (content height)
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
            // MeasureSpec. AT_MOST lets the grid take all of it.
            super.onMeasure(widthMeasureSpec, expandSpec);

        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

}
