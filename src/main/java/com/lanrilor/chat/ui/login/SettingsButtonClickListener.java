/*
 * Opens the connection settings dialog from the login screen, hiding the keyboard first.
 */
package com.lanrilor.chat.ui.login;

import android.view.View;

import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.dialog.LoginSettingsDialog;

final class SettingsButtonClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    SettingsButtonClickListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        UIUtil.hideKeyBoard(fragment.getActivity());
        // One dialog is built and reused; once it exists, later login queues skip the server host
        // fetch.
        if (fragment.mSettingsDialog == null) {
            fragment.mSettingsDialog = new LoginSettingsDialog(fragment);
        }
        fragment.mSettingsDialog.show();

    }

}
