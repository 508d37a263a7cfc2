/*
 * Runs on the throttler's handler, clearing the pending task first, then runs the action unless
 * the task was cancelled.
 */
package com.lanrilor.chat.database.content.observer;

final class ThrottleRunnable implements Runnable
{
	final ThrottleTask task;

	ThrottleRunnable(ThrottleTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.throttler.pendingTask = null;
		if (!task.cancelled)
		{
			task.throttler.action.run();
		}
	}
}
