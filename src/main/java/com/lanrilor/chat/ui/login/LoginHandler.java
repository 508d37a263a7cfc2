/*
 * Callbacks that a login run reports to, via the processor's Handler.
 */
package com.lanrilor.chat.ui.login;

public interface LoginHandler {

    public void onEnrollmentCheckFailed();
    public void onLoginFailed();
    public void onLoginSuccessful();
}
