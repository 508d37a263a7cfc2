/*
 * Routes choices from the settings icon context menu: take photo opens the fragment's camera,
 * attach photo opens a file chooser through MediaFileUtils, and any other item is ignored.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.MenuItem;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.widgets.IconContextMenu;
import com.lanrilor.chat.util.MediaFileUtils;

final class SettingsIconMenuListener implements IconContextMenu.IconContextItemSelectedListener {
	
	final SettingsFragment fragment;
	
	SettingsIconMenuListener(final SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onIconContextItemSelected(final MenuItem item, final Object info) {
		switch (item.getItemId()) {
			case R.id.menu_take_photo:
				this.fragment.openCamera();
				break;
			case R.id.menu_attach_photo:
				MediaFileUtils.openFileChooser(this.fragment);
				break;
			default:
				break;
		}
	}

}
