/*
 * Supplies a TabHost with a new empty View of zero minimum size as each tab's content, whatever
 * the tag.
 */
package com.lanrilor.chat.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

final class TabPlaceholderFactory implements TabHost.TabContentFactory {
	private final Context context;
	final TabFragment fragment;

	public TabPlaceholderFactory(final TabFragment fragment, final Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public final View createTabContent(final String tag) {
		View v = new View(this.context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
