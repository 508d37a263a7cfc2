package com.lanrilor.sdk.logger;

import android.util.Log;

import java.text.MessageFormat;
import java.util.Date;

/**
 * AWLogEntry class implements individual log record structure. Each entry
 * consists of a log message string and optional throwable.
 * 
 */
public class AWLogEntry {
	/**
	 * Each field is overwritten by either constructor, so these initial values never appear in an
	 * entry.
	 */
	private String mTag = "LanriLor";
	private long mTimeStamp = 0;
	private int mLevel = Log.DEBUG;
	private String mLogString = null;
	private Throwable mLogThrowable = null;

	/**
	 * Constructor
	 * 
	 * @param level
	 *            The debug level.
	 * @param tag
	 *            The tag object.
	 * @param logString
	 *            The log message string.
	 */
	public AWLogEntry(int level, String tag, String logString) {
		super();
		// The time is taken when the message is logged, not when it is flushed to disk.
		this.mTimeStamp = System.currentTimeMillis();
		this.mTag = tag;
		this.mLevel = level;
		this.mLogString = logString;
		this.mLogThrowable = null;
	}

	/**
	 * Constructor
	 * 
	 * @param level
	 *            The debug level.
	 * @param tag
	 *            The tag object.
	 * @param logString
	 *            The log message string.
	 * @param throwable
	 *            The throwable object.
	 */
	public AWLogEntry(int level, String tag, String logString,
			Throwable throwable) {
		super();
		this.mTimeStamp = System.currentTimeMillis();
		this.mTag = tag;
		this.mLevel = level;
		this.mLogString = logString;
		this.mLogThrowable = throwable;
	}

	/**
	 * Method to get the level of the log message. Used for timed logging.
	 * 
	 * @param none.
	 * @return level.
	 */
	public int getLevel() {
		return mLevel;
	}

	/**
	 * Method to convert the log message to string format.
	 * 
	 * @param none.
	 * @return log string.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Levels outside the cases below are printed as "D".
		String level = "D";
		switch (mLevel) {
		case Log.ASSERT:
			level = "A";
			break;
		case Log.VERBOSE:
			level = "V";
			break;
		case Log.DEBUG:
			level = "D";
			break;
		case Log.INFO:
			level = "I";
			break;
		case Log.WARN:
			level = "W";
			break;
		case Log.ERROR:
			level = "E";
			break;
		}
		// The line layout is "MM-dd HH:mm:ss.SSS: L/tag(pid): message". Output depends on the
		// MessageFormat pattern kept exactly as written.
		sb.append(MessageFormat.format("{0,date,MM-dd} {0,time,HH:mm:ss.SSS}: ",
				new Date(mTimeStamp)));
		sb.append(level).append("/");
		sb.append(mTag).append("(");
		// The pid comes from the process formatting the entry at toString() time.
		sb.append(android.os.Process.myPid()).append("): ");
		sb.append(mLogString).append("\n");
		if (mLogThrowable != null) {
			// A throwable adds its full stack trace on the lines after the message.
			sb.append(Log.getStackTraceString(mLogThrowable)).append("\n");
		}
		return sb.toString();
	}
}
