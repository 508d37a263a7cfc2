/*
 * On click, performs the activity's back action from the settings screen, then makes the stored
 * view unclickable so further taps on it are ignored.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;

final class SettingsBackClickListener implements View.OnClickListener {
	
	final SettingsFragment fragment;
	final View view;
	
	SettingsBackClickListener(final SettingsFragment fragment, final View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public final void onClick(final View v) {
		this.fragment.getActivity().onBackPressed();
		this.view.setClickable(false);
	}

}
