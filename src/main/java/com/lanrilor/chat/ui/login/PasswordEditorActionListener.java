/*
 * Lets the keyboard's Done action on the password field start a login, the same way the login
 * button does.
 */
package com.lanrilor.chat.ui.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final LoginFragment fragment;

    PasswordEditorActionListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            boolean hasLoginInfo = fragment.performPasswordLogin();
            fragment.mLoginButton.setClickable(!hasLoginInfo);
            // Only Done is consumed; other actions return false and get the default handling.
            handled = true;
        }
        return handled;
    }
}
