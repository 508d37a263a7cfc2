/*
 * Custom View that draws one bar under a ViewPager's current page. The bar's width is the padded
 * view width divided by the page count. Once bound, the view registers itself as the pager's
 * page-change listener. It keeps the current page and scroll offset from those callbacks and
 * forwards each callback to an optional outer listener. For fading, it resets the paint alpha
 * while pages move and otherwise posts or runs mFadeRunnable. Saved state keeps only the current
 * page.
 */
package com.lanrilor.chat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lanrilor.chat.ui.widgets.PageIndicator;

/**
 * Draws a bar under the current page of a ViewPager; the bar follows scrolling and fades out when
 * the pager comes to rest.
 */
public class UnderlinePageIndicator extends View implements PageIndicator
{
    /**
     * Frame interval used to derive mFadeBy.
     */
    private static final int FADE_FRAME_MS = 30;

    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Package-private, like mPaint and mFadeBy, so the fade runnables in this package can reach
     * them.
     */
    boolean mFades = true;
    private int mFadeDelay = 300;
    /**
     * Integer arithmetic: 400 / 30 is 13, and 0xFF / 13 is 19.
     */
    int mFadeBy = 0xFF / (400 / FADE_FRAME_MS);
    final Runnable mFadeRunnable = new IndicatorFadeRunnable(this);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mScrollState;
    private int mCurrentPage;
    private float mPositionOffset;

    public UnderlinePageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The colour is fixed here; only the alpha changes later (see onPageScrolled).
        mPaint.setColor(0xFF33B5E5);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        // Precondition: the pager still has an adapter, which was checked only when the pager was
        // bound.
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // A page past the adapter's end, such as after items are removed, is clamped to the last
        // page. setCurrentItem invalidates the view, so the bar is drawn on the next pass.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        // Example: width 300, no padding and 3 pages give a pageWidth of 100. On page 1 with
        // offset 0.5, the bar spans 150 to 250.
        final float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (1f * count);
        final float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void setViewPager(ViewPager viewPager)
    {
        // Binding the same pager again does nothing, so its listener and fade are not set up
        // twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        // This takes the pager's only listener slot. Other listeners go through
        // setOnPageChangeListener and receive each callback forwarded from here.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
        // Posted, not run, so the fade starter runs on a later turn of the view's message queue.
        post(new IndicatorFadeStartRunnable(this));
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition)
    {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item)
    {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Stored here as well as through the callbacks, so the next onDraw already uses the new
        // page.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged()
    {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Scrolling shows the bar at full strength; once the pager is no longer dragged the fade is
     * scheduled after mFadeDelay.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            // A nonzero pixel offset means pages are moving, so any pending fade is cancelled and
            // the bar is made fully opaque.
            if (positionOffsetPixels > 0) {
                removeCallbacks(mFadeRunnable);
                mPaint.setAlpha(0xFF);
            } else if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(mFadeRunnable, mFadeDelay);
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // Acts only while idle, because during a scroll onPageScrolled already tracks the
        // position. The fade then runs at once instead of being posted.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
            mFadeRunnable.run();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast relies on the state having come from onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // Only the page index is saved; the scroll offset and paint alpha start afresh.
        savedState.currentPage = mCurrentPage;
        return savedState;
    }

    static class SavedState extends BaseSavedState
    {
        int currentPage;

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        /**
         * Reads in the order writeToParcel writes: the superclass state first, then currentPage.
         */
        SavedState(Parcel in)
        {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        /**
         * Parcelable needs this creator so SavedState can be rebuilt from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    }
}
