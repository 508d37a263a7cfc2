package com.lanrilor.sdk.logger;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Singleton Class to create and schedule the timed log collection timer task
 *
 */

public class TimedLogHandler {
	/**
	 * Converts the timeout given in seconds to the milliseconds Timer expects.
	 */
	private static final int SECOND_IN_MILLIS = 1000;
	private static TimedLogHandler timedHandler = null;
	private static Timer timer = null;
	private static TimerTask myTimerTask = null;
	static Context mCtx = null;
	static private long mTimeoutValue = 0;
	private static boolean bIsRunning = false;

	private TimedLogHandler() {
	}

	/**
	 *
	 * Returns a singleton TimedLogHandler instance
	 * @return : Returns a TimedLogHandler instance
	 */
	public static TimedLogHandler getTimedLogHandler(Context ctx, int timeoutInSeconds, int desiredLevel) {
		// The context is replaced on every call. The handler is created once, but every call
		// reschedules the task.
		mCtx = ctx;
		if (timedHandler == null) {
			timedHandler = new TimedLogHandler();
		}
		scheduleTimerTask(ctx, timeoutInSeconds, desiredLevel);
		return timedHandler;
	}
	/**
	 *
	 * Creates the timed log collection Task
	 * @return : void
	 */
	public static void scheduleTimerTask(Context ctx, int timeoutInSeconds, int desiredLevel) {
		mCtx = ctx;
		mTimeoutValue = timeoutInSeconds;
		// A running timer is cancelled first, so only one timed collection is ever pending.
		if (bIsRunning == true && timer != null) {
			timer.cancel();
			if (!myTimerTask.cancel()) {
				myTimerTask = new TimedLogTask(timedHandler);
				AWLogCollection.createTimedWriter(desiredLevel);
			}
		}
		timer = new Timer();
		myTimerTask = new TimedLogTask(timedHandler);
		// Reopening the timed writer empties awlog_timed.txt, so each schedule collects from
		// scratch.
		AWLogCollection.createTimedWriter(desiredLevel);
		// Runs once after the delay. mTimeoutValue is a long, so 30 seconds becomes 30,000 ms
		// without int overflow.
		timer.schedule(myTimerTask, mTimeoutValue * SECOND_IN_MILLIS);
		bIsRunning = true;
	}

}
