/*
 * Serves a tab fragment's pages from a list given at construction: the page count is the list
 * size, or 0 when the list is null.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

final class TabPagerAdapter extends android.support.v13.app.FragmentPagerAdapter
{
	private List fragments;
	final TabFragment fragment;
	
	public TabPagerAdapter(final TabFragment fragment, final FragmentManager fm, final List list)
	{
		super(fm);
		this.fragment = fragment;
		this.fragments = list;
	}
	
	public final int getCount()
	{
		if (this.fragments != null)
			return this.fragments.size();
		return 0;
	}
	
	public final Fragment getItem(final int position)
	{
		// Each element is cast to android.app.Fragment; position must lie within the list, or get
		// throws.
		return (Fragment) this.fragments.get(position);
	}
}
