/*
 * Runnable that, when run, makes its ThrottlingCursorLoader load through realForceLoad.
 */
package com.lanrilor.chat.ui.loader;

final class ThrottlingRunnable implements Runnable {

    final ThrottlingCursorLoader loader;

    ThrottlingRunnable(ThrottlingCursorLoader l) {
        loader = l;
    }

    @Override
    public final void run() {
        loader.realForceLoad();
    }
}
