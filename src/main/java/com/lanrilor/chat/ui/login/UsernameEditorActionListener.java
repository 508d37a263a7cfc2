/*
 * Moves focus from the username field to the password field when the keyboard's Next action fires.
 */
package com.lanrilor.chat.ui.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class UsernameEditorActionListener implements TextView.OnEditorActionListener {

    final LoginFragment fragment;

    UsernameEditorActionListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            fragment.mPasswordEditText.requestFocus();
            // Returning true consumes Next; any other action returns false and keeps its default
            // behavior.
            handled = true;
        }
        return handled;
    }
}
