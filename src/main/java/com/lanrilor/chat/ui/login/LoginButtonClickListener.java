/*
 * Starts a password login on a login button tap and blocks further taps while that login runs.
 */
package com.lanrilor.chat.ui.login;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginButtonClickListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        // Create a task queue for login
        boolean hasLoginInfo = fragment.performPasswordLogin();
        // Stays clickable if a field was empty; onLoginFailed makes it clickable again after a
        // failed run.
        fragment.mLoginButton.setClickable(!hasLoginInfo);
    }
}
