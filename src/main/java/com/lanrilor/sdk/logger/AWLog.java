package com.lanrilor.sdk.logger;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

/**
 * AWLog class implements the log functionality of the sdk. It provides an
 * interface for clients to record log messages with optional throwable data. It
 * also provides an interface for the sdk to write logs collected into files.
 * 
 */
public class AWLog {

	/**
	 * Frames each logging session in the file, before the start stamp and after the end stamp.
	 */
	private final static String LOG_SEPERATOR = "\n#################################################################\n";
	private static final String DASHES = "-----";
	/**
	 * Default tag for every overload that takes no tag.
	 */
	private static String mTag = "LanriLor"; // used by sdk methods
	/**
	 * Threshold for logcat output only. Entries below it are still added to the collection.
	 */
	private static int mLevel = Log.DEBUG;
	private static boolean isTimedLogging = false;
	private static AWLog sInstance = null;
	private static AWLogCollection sLogCollectionInstance = null;
	private static Context mCtx = null;
	/**
	 * Writer used only by startLogging() and closeLog(). It is a separate field from
	 * AWLogCollection.osWriter.
	 */
	public static OutputStreamWriter osWriter = null;

	/**
	 * Constructor: It is protected to restrict the creation of the instance.
	 * Application needs to use getInstance(Context) instead to start using the
	 * log facility.
	 * 
	 * @param ctx
	 *            Context from the caller.
	 */
	protected AWLog(Context ctx) {
		// Keeps the application context and creates the AWLogCollection singleton. Every static
		// log method uses sLogCollectionInstance, so getInstance(Context) must run before the
		// first log call.
		super();
		mCtx = ctx.getApplicationContext();
		sLogCollectionInstance = AWLogCollection.getInstance(ctx);
	}

	/**
	 * Private API used to delete the existing instance of log class.
	 * 
	 * @param None.
	 * @return void.
	 */
	private void clearInstance() {
		// Drops only the AWLog reference. The AWLogCollection instance and its cached entries
		// remain.
		sInstance = null;
	}

	/**
	 * Public API used by clients to log DEBUG messages.
	 * 
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void d(String message) {
		d(mTag, message, null);
	}

	/**
	 * Public API used by clients to log DEBUG messages.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void d(String tag, String message) {
		d(tag, message, null);
	}

	/**
	 * Public API used by clients to log DEBUG messages with optional Throwable.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void d(String tag, String message, Throwable throwable) {
		// A null message is recorded as the text "null" in both logcat and the cached entry.
		if (message == null) {
			message = "null";
		}
		// The level filter affects logcat only. The entry is cached at every level, and the other
		// level methods follow the same rule.
		if (shouldLog(Log.DEBUG)) {
			if (throwable == null) {
				Log.d(tag, message);
			} else {
				Log.d(tag, message, throwable);
			}
		}
		sLogCollectionInstance.addLog(new AWLogEntry(Log.DEBUG, tag, message, throwable));
	}

	/**
	 * Public API used by clients to log DEBUG messages with optional Throwable.
	 * 
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void d(String message, Throwable throwable) {
		d(mTag, message, throwable);
	}

	/**
	 * Public API used by clients to log ERROR messages.
	 * 
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void e(String message) {
		e(mTag, message, null);
	}

	/**
	 * Public API used by clients to log ERROR messages.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void e(String tag, String message) {
		e(tag, message, null);
	}

	/**
	 * Public API used by clients to log ERROR messages with optional Throwable.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void e(String tag, String message, Throwable throwable) {
		if (message == null) {
			message = "null";
		}
		if (shouldLog(Log.ERROR)) {
			if (throwable == null) {
				Log.e(tag, message);
			} else {
				Log.e(tag, message, throwable);
			}
		}
		sLogCollectionInstance.addLog(new AWLogEntry(Log.ERROR, tag, message, throwable));
	}

	/**
	 * Public API used by clients to log ERROR messages with optional Throwable.
	 * 
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void e(String message, Throwable throwable) {
		e(mTag, message, throwable);
	}

	/**
	 * Public API used by clients to log Method Entry.
	 * 
	 * @param The
	 *            name of the method.
	 * @return void.
	 */
	public static void entry(String message) {

		// For example, entry("load") logs "----- load  entered." with two spaces before "entered",
		// because the suffix already begins with a space.
		d(String.format("%s %s %s", DASHES, message, " entered."));
	}

	/**
	 * Public API used by clients to log Method Exit.
	 * 
	 * @param The
	 *            name of the method.
	 * @return void.
	 */
	public static void exit(String message) {
		d(String.format("%s %s %s", DASHES, message, " exited."));
	}

	/**
	 * Public API used by clients to read or fetch the log file written on to the
	 * internal memory.
	 * 
	 * @param None.
	 * @return ParcelFileDescriptor.
	 */
	public static ParcelFileDescriptor getApplicationLogs() {

		File file = null;

		if (!hasInstance())
			return null;

		// Reads the timed file while timed logging is on, otherwise the main file.
		if (!AWLog.isTimedLogging())
			file = new File(mCtx.getFilesDir() + File.separator + "awlog.txt");
		else
			file = new File(mCtx.getFilesDir() + File.separator + "awlog_timed.txt");

		ParcelFileDescriptor pfd = null;
		// The caller gets a read-only descriptor.
		int mode = ParcelFileDescriptor.MODE_READ_ONLY;

		Log.i("LanriLorSDK", "Path to the Log file is : " + file.getAbsolutePath());
		// Cached entries are written out first so the descriptor covers the latest messages.
		// Without an instance, or on any failure, null is returned.
		if (hasInstance()) {
			try {
				sLogCollectionInstance.writeCachedLogsToFile();
				pfd = ParcelFileDescriptor.open(file, mode);
				Log.i("LanriLorSDK", "PFD is : " + (pfd == null ? "NULL" : "NOT NULL"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("LanriLorSDK", "Error in finding the Log file!");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("LanriLorSDK", "Error in writing to the Log file!");
			}
		}
		return pfd;
	}

	/**
	 * Public API used by clients to get an instance of the AWLog class to write
	 * logs and perform related operations.
	 * 
	 * @param Context
	 *            of the application.
	 * @return AWLog instance.
	 */
	public synchronized static AWLog getInstance(Context ctx) {
		// Passing null resets the singleton and returns null. This is the only way shown here to
		// drop the instance through this method.
		if (ctx == null) {
			sInstance = null;
		} else {
			// After the first creation, later contexts are ignored.
			if (sInstance == null) {
				sInstance = new AWLog(ctx);
			}
		}
		return sInstance;
	}

	/**
	 * Public API used by clients to get the tag used for logging.
	 * 
	 * @param None
	 * @return String Tag.
	 */
	public static String getTag() {
		return mTag;
	}

	/**
	 * Public API used by clients to check if an instane of the log class exists
	 * already.
	 * 
	 * @param AWLog
	 *            instance.
	 * @return boolean.
	 */
	public static boolean hasInstance() {
		return sInstance != null;
	}

	/**
	 * Public API used by clients to log INFO messages.
	 * 
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void i(String message) {
		i(mTag, message, null);
	}

	/**
	 * Public API used by clients to log INFO messages.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void i(String tag, String message) {
		i(tag, message, null);
	}

	/**
	 * Public API used by clients to log INFO messages with optional Throwable.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void i(String tag, String message, Throwable throwable) {
		if (message == null) {
			message = "null";
		}
		if (shouldLog(Log.INFO)) {
			if (throwable == null) {
				Log.i(tag, message);
			} else {
				Log.i(tag, message, throwable);
			}
		}
		sLogCollectionInstance.addLog(new AWLogEntry(Log.INFO, tag, message, throwable));
	}

	/**
	 * Public API used by clients to log INFO messages with optional Throwable.
	 * 
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void i(String message, Throwable throwable) {
		i(mTag, message, throwable);
	}

	/**
	 * Public API used by the sdk internal code to check if timed logging is
	 * turned on.
	 * 
	 * @param None
	 * @return boolean.
	 */
	public static boolean isTimedLogging() {
		return isTimedLogging;
	}

	/**
	 * Public API used by clients to re-configure the logger level to Verbose,
	 * Debug, Info, Warning or Error.
	 * 
	 * @param Level
	 *            value.
	 * @return void.
	 */
	public static void setLoggerLevel(int level) {
		// Not range-checked. Any int is compared as given in shouldLog().
		mLevel = level;
	}

	/**
	 * Public API used by clients to re-configure the logger tag for logging.
	 * 
	 * @param Tag
	 *            value.
	 * @return void.
	 */
	public static void setLoggerTag(String tag) {
		mTag = tag;
	}

	/**
	 * Public API used by the sdk internal code to start or stop timed logging.
	 * 
	 * @param Boolean
	 *            value.
	 * @return void.
	 */
	public static void setTimedLogging(boolean isEnabled) {
		isTimedLogging = isEnabled;
	}

	/**
	 * Private API used by the sdk internal code to check if logging should be
	 * performed or not.
	 * 
	 * @param Level
	 *            value.
	 * @return boolean.
	 */
	private static boolean shouldLog(int level) {
		// Android level constants rise from VERBOSE to ERROR. With the level set to INFO, d() and
		// v() skip logcat, while i(), w() and e() pass.
		return level >= mLevel;
	}

	/**
	 * Public API used by clients to log VERBOSE messages.
	 * 
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void v(String message) {
		v(mTag, message, null);
	}

	/**
	 * Public API used by clients to log VERBOSE messages.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void v(String tag, String message) {
		v(tag, message, null);
	}

	/**
	 * Public API used by clients to log VERBOSE messages with optional
	 * Throwable.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void v(String tag, String message, Throwable throwable) {
		if (message == null) {
			message = "null";
		}
		if (shouldLog(Log.VERBOSE)) {
			if (throwable == null) {
				Log.v(tag, message);
			} else {
				Log.v(tag, message, throwable);
			}
		}
		sLogCollectionInstance.addLog(new AWLogEntry(Log.VERBOSE, tag, message, throwable));
	}

	/**
	 * Public API used by clients to log VERBOSE messages with optional
	 * Throwable.
	 * 
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void v(String message, Throwable throwable) {
		v(mTag, message, throwable);
	}

	/**
	 * Public API used by clients to log WARNING messages.
	 * 
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void w(String message) {
		w(mTag, message, null);
	}

	/**
	 * Public API used by clients to log WARNING messages.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @return void.
	 */
	public static void w(String tag, String message) {
		w(tag, message, null);
	}

	/**
	 * Public API used by clients to log WARNING messages with optional
	 * Throwable.
	 * 
	 * @param tag
	 *            Tag Object.
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void w(String tag, String message, Throwable throwable) {
		if (message == null) {
			message = "null";
		}
		if (shouldLog(Log.WARN)) {
			if (throwable == null) {
				Log.w(tag, message);
			} else {
				Log.w(tag, message, throwable);
			}
		}
		sLogCollectionInstance.addLog(new AWLogEntry(Log.WARN, tag, message, throwable));
	}

	/**
	 * Public API used by clients to log WARNING messages with optional
	 * Throwable.
	 * 
	 * @param message
	 *            Message Object.
	 * @param throwable
	 *            Throwable Object.
	 * @return void.
	 */
	public static void w(String message, Throwable throwable) {
		w(mTag, message, throwable);
	}

	// static methods ends here


	// instance methods starts from here

	/**
	 * Public API to close the writer used by logger to write to a file and date
	 * stamp the log end time in the log file for the current session.
	 * 
	 * @param None.
	 * @return void.
	 */
	public void closeLog() {
		// Pending entries are handed to the flush task before the end stamp is written. Afterwards
		// hasInstance() is false until getInstance(Context) runs again.
		if (hasInstance()) {
			try {
				sLogCollectionInstance.clearCache();

				Date time = new Date();
				if (osWriter == null) {
					osWriter = new OutputStreamWriter(mCtx.openFileOutput("awlog.txt", Context.MODE_APPEND));
				}
				osWriter.write("Logging finished on " + time);
				osWriter.write(LOG_SEPERATOR);
				osWriter.flush();
				osWriter.close();
				osWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("LanriLorSDK", "Error in writing to log file!");
			}
			clearInstance();
		} else {
			Log.e("LanriLorSDK", "Error in closing the log file! Instance is null.");
		}
	}

	/**
	 * Public API which starts the process of writing the log messages to a file
	 * and date stamps the log begin time for the current session.
	 * 
	 * @param None.
	 * @return void.
	 */
	public void startLogging() {
		// Requires an instance. The file is opened in append mode, so earlier sessions are kept.
		if (hasInstance()) {
			if (osWriter == null) {
				try {
					FileOutputStream fos = null;
					fos = mCtx.openFileOutput("awlog.txt", Context.MODE_APPEND);
					osWriter = new OutputStreamWriter(fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("LanriLorSDK", "Error in creating the Log file!");
				}
			}
			try {
				// The start stamp is written and flushed at once, not cached like log entries.
				Date time = new Date();
				osWriter.write(LOG_SEPERATOR);
				osWriter.write("Logging started on " + time + "\n");
				osWriter.flush();
				osWriter.close();
				osWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("LanriLorSDK", "Error in writing to log file!");
			}
		} else {
			Log.e("LanriLorSDK", "Error in starting to write to log file! Instance is null.");
		}
	}

}
