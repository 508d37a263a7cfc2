/*
 * Validates the URL and group id typed into LoginSettingsDialog and, when both are present, saves
 * them with the parsed server config to the dialog's preferences and dismisses it; otherwise it
 * shows an alert and leaves the dialog open.
 */
package com.lanrilor.chat.ui.dialog;

import android.view.View;

import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.util.UrlUtils;
import com.lanrilor.net.ServerUrl;

/**
 * @class    SaveClickListener
 *
 * @brief   Listener for Save button click
 */
final class SaveClickListener implements View.OnClickListener {

	final LoginSettingsDialog dialog;
    SaveClickListener(LoginSettingsDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void onClick(View v) {

		final String url = dialog.mEdtUrl.getText().toString();
		final String gid = dialog.mEdtGid.getText().toString();
		
		if(url == null) 
		{
			UIUtil.alert(dialog.mLoginFragment.getActivity(), 
						dialog.mLoginFragment.getString(R.string.url_gid_required));
			
		} else if(UrlUtils.stripScheme(url).length() == 0 || gid.length() == 0) {
			
			// A URL that is empty once its scheme is stripped counts as missing, as does an empty
			// group id.
			UIUtil.alert(dialog.mLoginFragment.getActivity(), 
							dialog.mLoginFragment.getString(R.string.url_gid_required));
			
		} else {
		
			dialog.mSettings.setServerUrl(url);
			dialog.mSettings.setGid(gid);
			
			// Parsed from the same text saved as the URL, so the stored config matches the stored
			// URL.
			final ServerUrl serverConfig = UrlUtils.parseServerConfig(url);
			dialog.mSettings.setServerConfig(serverConfig);
			dialog.dismiss();
		}
	}


}
