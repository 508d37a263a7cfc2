/*
 * A ViewPager whose swiping can be turned off while the app runs. While swiping is disabled, both
 * touch hooks return false without calling the pager's own handling. The pager then neither takes
 * touches away from its pages nor scrolls between them, and events still reach the child views.
 */
package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ToggleSwipeViewPager extends ViewPager {
    //--------------------------------------------------------------------------------------------------------
    //  PROPERTIES
    //--------------------------------------------------------------------------------------------------------
    
    private boolean mIsSwipeEnabled = true;
    
    //--------------------------------------------------------------------------------------------------------
    //  CONSTRUCTORS
    //--------------------------------------------------------------------------------------------------------
    
    public ToggleSwipeViewPager(final Context context) {
        super(context);
    }
    
    public ToggleSwipeViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    //--------------------------------------------------------------------------------------------------------
    //  PUBLIC METHODS
    //--------------------------------------------------------------------------------------------------------
    
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Returning false here leaves touches with the pages instead of letting the pager take
        // them over.
        return mIsSwipeEnabled ? super.onInterceptTouchEvent(ev) : false;
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return mIsSwipeEnabled ? super.onTouchEvent(ev) : false;
    }
    
    /**
     * Changing the flag does not move the current page; only how later touch events are handled
     * changes.
     */
    public void setSwipeEnabled(final boolean isSwipeEnabled) {
        mIsSwipeEnabled = isSwipeEnabled;
    }
}
