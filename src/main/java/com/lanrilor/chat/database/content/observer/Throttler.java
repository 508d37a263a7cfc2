/*
 * Delays and merges requests to run an action, so that each request schedules at most one pending
 * timer task, which then posts the action to the handler. A request within 500 ms of the previous
 * request doubles the delay, up to maxDelay. Otherwise the delay resets to minDelay.
 */
package com.lanrilor.chat.database.content.observer;

import android.os.Handler;

import com.lanrilor.chat.util.Clock;

import java.util.Timer;

public final class Throttler
{
	/**
	 * Shared by every throttler built with the public constructors, so all their tasks run on one
	 * timer thread.
	 */
	private static Timer TIMER = new Timer("Throttle");

	final Handler handler;
	final Runnable action;
	private final Clock clock;
	private final Timer timer;
	private final int minDelay;
	private final int maxDelay;
	private final String tag;

	ThrottleTask pendingTask;
	private int currentDelay;
	private long lastRunTime;

	public Throttler(String tag, Runnable action, Handler handler)
	{
		this(tag, action, handler, 150, 2500);
	}

	public Throttler(String tag, Runnable action, Handler handler, int minDelay, int maxDelay)
	{
		this(tag, action, handler, minDelay, maxDelay, Clock.INSTANCE, TIMER);
	}

	private Throttler(String tag, Runnable action, Handler handler, int minDelay, int maxDelay, Clock clock, Timer timer)
	{
		if (maxDelay < minDelay)
		{
			throw new IllegalArgumentException();
		}

		this.tag = tag;
		this.action = action;
		this.clock = clock;
		this.timer = timer;
		this.handler = handler;
		this.minDelay = minDelay;
		this.maxDelay = maxDelay;
		this.currentDelay = this.minDelay;
	}

	public void cancelPending()
	{
		if (pendingTask != null)
		{
			pendingTask.cancel();
			pendingTask = null;
		}
	}

	public void requestRun()
	{
		long now = clock.now();
		// Requests in quick succession double the delay, up to the maximum
		if (now - lastRunTime <= 500)
		{
			// With the defaults of 150 and 2500, requests in quick succession give delays of 300,
			// 600, 1200 and 2400, then 2500 after the cap.
			currentDelay *= 2;
			if (currentDelay >= maxDelay)
			{
				currentDelay = maxDelay;
			}
		}
		else
		{
			currentDelay = minDelay;
		}

		lastRunTime = now;

		// While a task is pending, a request only changes the delay for a later task and neither
		// reschedules nor adds a run.
		if (pendingTask == null)
		{
			pendingTask = new ThrottleTask(this);
			timer.schedule(pendingTask, currentDelay);
		}
	}
}
