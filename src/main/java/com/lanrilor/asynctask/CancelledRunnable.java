/*
 * Posted to a task's handler by cancel; running it calls the task's onCancelled.
 */
package com.lanrilor.asynctask;

final class CancelledRunnable implements Runnable {
    final BackgroundTask task;

    CancelledRunnable(BackgroundTask task) {
        this.task = task;
    }

    public final void run() {
        task.onCancelled();
    }
}
