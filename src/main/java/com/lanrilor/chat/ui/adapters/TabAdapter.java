/*
 * Pager adapter over a FragmentManager that reports zero pages and returns no fragment for any
 * position.
 */
package com.lanrilor.chat.ui.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

public class TabAdapter extends android.support.v13.app.FragmentPagerAdapter {

	public TabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}
}
