/*
 * Timer task that posts the action to the throttler's handler instead of running it on the timer
 * thread.
 */
package com.lanrilor.chat.database.content.observer;

import java.util.TimerTask;

final class ThrottleTask extends TimerTask
{
	final Throttler throttler;
	boolean cancelled;

	ThrottleTask(Throttler throttler)
	{
		this.throttler = throttler;
	}

	@Override
	public boolean cancel()
	{
		// The flag is set first so that a run already posted to the handler still sees the
		// cancellation.
		cancelled = true;
		return super.cancel();
	}

	@Override
	public void run()
	{
		throttler.handler.post(new ThrottleRunnable(this));
	}
}
