/*
 * Posted on the processor's Handler when the task queue runs out; it reports success to the login
 * handler.
 */
package com.lanrilor.chat.ui.login;

final class LoginSuccessRunnable implements Runnable {

    final LoginQueueProcessor processor;

    LoginSuccessRunnable(LoginQueueProcessor processor) {
        this.processor = processor;
    }

    public final void run() {
        processor.mLoginHandler.onLoginSuccessful();
    }
}
