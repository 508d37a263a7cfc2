package com.lanrilor.chat.ui.widgets;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * and the current view. 
 */
public interface PageIndicator extends OnPageChangeListener {
	
    /**
     * Implementations are OnPageChangeListeners, so they can receive page changes from the pager
     * set here.
     */
    public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(OnPageChangeListener listener);

    public void notifyDataSetChanged();

}
