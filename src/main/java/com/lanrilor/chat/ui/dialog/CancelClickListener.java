package com.lanrilor.chat.ui.dialog;

import android.view.View;

/**
 * @class    CancelClickListener
 *
 * @brief   Listener for Cancel button click
 */
final class CancelClickListener implements View.OnClickListener {

	final LoginSettingsDialog dialog;

	CancelClickListener(LoginSettingsDialog dialog) {
	    this.dialog = dialog;
	}
	@Override
	public final void onClick(View view) {
		// Dismisses without touching preferences. The next show restores the stored values.
		dialog.dismiss();
	}
}
