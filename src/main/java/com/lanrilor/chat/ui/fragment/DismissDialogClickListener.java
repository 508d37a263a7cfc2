/*
 * On click, dismisses the dialog it was built with and then makes the stored view unclickable, so
 * further taps on that view are ignored.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	
	final SettingsFragment fragment;
	final Dialog dialog;
	final View view;
	
	DismissDialogClickListener(final SettingsFragment fragment, final Dialog dialog, final View view) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
		this.view.setClickable(false);
	}

}
