/*
 * Carries a finished task and its result onto the task's handler, where running it calls
 * onPostExecute.
 */
package com.lanrilor.asynctask;

final class PostExecuteRunnable implements Runnable {
    final BackgroundTask task;
    final Object result;

    PostExecuteRunnable(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    public final void run() {
        task.onPostExecute(result);
    }
}
