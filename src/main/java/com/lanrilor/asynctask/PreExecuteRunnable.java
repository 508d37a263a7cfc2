/*
 * Runs a task's onPreExecute on its handler, then counts down the latch that call() awaits before
 * doInBackground.
 */
package com.lanrilor.asynctask;

import java.util.concurrent.CountDownLatch;

final class PreExecuteRunnable implements Runnable {
    final BackgroundTask task;
    final CountDownLatch latch;

    PreExecuteRunnable(BackgroundTask backgroundTask, CountDownLatch latch) {
        task = backgroundTask;
        this.latch = latch;
    }

    public final void run() {
        try {
            task.onPreExecute();
        } finally {
            // Sits in finally, so an exception from onPreExecute still unblocks call().
            latch.countDown();
        }

    }
}
