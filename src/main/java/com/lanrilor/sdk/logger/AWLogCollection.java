package com.lanrilor.sdk.logger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * AWLogCollection class implements the bulk operation of clearing in-memory
 * logs into the appropriate files. It is used by the sdk and system clients to
 * write the logs collected over a period to files.
 * 
 */
public class AWLogCollection {

	// maximum number of log records to be maintained in memory before flushing
	// to disk.
	private static final int MAX_RECORDS = 50;
	/**
	 * 1 * 1024 * 1024 = 1,048,576 bytes, the limit awlog.txt is cut back to after each synchronous
	 * write.
	 */
	public final static long FILE_SIZE_IN_MB = 1 * 1024 * 1024;
	private static AWLogCollection sInstance = null;
	private static Context mCtx = null;
	/**
	 * Set while cached entries are being written. It is reported by isFileWriteInProgress().
	 */
	static boolean mFileWriteInProgress = false;
	/**
	 * In-memory cache shared by all callers. MAX_RECORDS is only its initial capacity; addLog()
	 * enforces the limit.
	 */
	private static Vector logCollections = new Vector(MAX_RECORDS);
	private static AWLogEntry[] tmpLogs = null;
	/**
	 * Minimum level an entry needs to be copied into the timed file.
	 */
	static int mTimedLogLevel = Log.DEBUG;
	public static OutputStreamWriter osWriter = null;
	public static OutputStreamWriter osTimedWriter = null;

	/**
	 * Constructor: It is protected to restrict the creation of the instance.
	 * Application needs to use getInstance(Context) instead to start using the
	 * log facility.
	 * 
	 * @param ctx
	 *            Context from the caller.
	 */
	protected AWLogCollection(Context ctx) {
		super();
		mCtx = ctx.getApplicationContext();
	}

	/**
	 * Private API used to delete the existing instance of log class.
	 * 
	 * @param None.
	 * @return void.
	 */
	private void clearInstance() {
		sInstance = null;
	}

	/**
	 * Internal API used to retrieve the handler for the log file available on
	 * the internal memory.
	 * 
	 * @param None.
	 * @return void.
	 */
	static void createFileOutputStreams() {

		try {
			// Writers are opened only when missing. Both files are opened for appending.
			if (osWriter == null) {
				FileOutputStream fos = mCtx.openFileOutput("awlog.txt",
						Context.MODE_APPEND);
				osWriter = new OutputStreamWriter(fos);
			}
			if (osTimedWriter == null) {
				FileOutputStream fos = mCtx.openFileOutput("awlog_timed.txt",
						Context.MODE_APPEND);
				osTimedWriter = new OutputStreamWriter(fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("LanriLorSDK", "Error in creating the Log file!");
		}

	}
	/**
	 * Public API used by the timed log handler to create the timed output stream writer.
	 *
	 * @param to set the level for timed log collection.
	 * @return void.
	 */
	public static void createTimedWriter(int logLevel) {

		try {
			// Records the level, then opens the timed file without append mode. Each call
			// therefore starts awlog_timed.txt empty.
			AWLogCollection.mTimedLogLevel = logLevel;
			if (osTimedWriter != null) {
				try {
					osTimedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				osTimedWriter = null;
			}
			FileOutputStream fos = mCtx.openFileOutput("awlog_timed.txt",
					Context.MODE_PRIVATE);
			osTimedWriter = new OutputStreamWriter(fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("LanriLorSDK", "Error in creating the Log file!");
		}
	}
	/**
	 * Public API used by clients to get an instance of the AWLogCollection
	 * class.
	 * 
	 * @param Context
	 *            of the application.
	 * @return AWLogCollection instance.
	 */
	public static synchronized AWLogCollection getInstance(Context ctx) {
		// The context is used only on the first call.
		if (sInstance == null) {
			sInstance = new AWLogCollection(ctx);
		}
		return sInstance;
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
	 * Public API used by clients to set the log level of time collecting log
	 * collection
	 * 
	 * @param Level
	 *            value.
	 * @return void.
	 */
	public static void setLoggerLevel(int level) {
		mTimedLogLevel = level;
	}

	/**
	 * API used to limit the log file size on internal memory to a
	 * specified size in bytes.
	 * 
	 * @param size
	 *            The maximum size of the log file in bytes.
	 * @return void.
	 */
	public static void truncateFile(long filesize) {

		File file = new File(mCtx.getFilesDir() + File.separator + "awlog.txt");
		// Number of leading bytes to drop. A 1,100,000-byte file with a 1,048,576 limit gives
		// 51,424; a file within the limit is left alone.
		long startPos = Math.max(file.length() - filesize, 0);
		if (startPos <= 0) {
			return;
		}
		try {
			// "rwd" writes file content to the device synchronously on each write.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			byte[] buf = new byte[(int) (filesize + 10)];
			// Keeps the last filesize bytes by copying them to the front, then cuts the file to
			// that length.
			raf.seek(startPos);
			raf.read(buf, 0, (int) filesize);
			raf.seek(0);
			raf.write(buf);
			raf.setLength(filesize);
			raf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("LanriLorSDK", "Error in finding to log file!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("LanriLorSDK", "Error in writing to log file!");
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("LanriLorSDK",
					"Error in reading the log file for truncating!");
		}
	}

	/**
	 * Public API used by clients to add a log record to the Vector.
	 * 
	 * @param Log
	 *            entry.
	 * @return boolean.
	 */

	public boolean addLog(AWLogEntry entry) {
		boolean bAdd = false;
		// When the cache is full, the current batch is handed off first, so the new entry starts
		// the next batch.
		if (logCollections.size() < MAX_RECORDS) {
			bAdd = logCollections.add(entry);
		} else {
			clearCache();
			bAdd = logCollections.add(entry);
		}
		return bAdd;
	}

	/**
	 * Public API used by the sdk internal code to clear the Vector.
	 * 
	 * @param None.
	 * @return void.
	 */
	public void clearCache() {

		// Asynchronous flush. It does nothing when the cache is empty or there is no instance.
		if (hasInstance() && (logCollections.size() != 0)) {
			tmpLogs = new AWLogEntry[0];

			// The cache is snapshotted and then cleared, so entries added meanwhile go into a
			// fresh batch.
			synchronized (logCollections) {
				tmpLogs = (AWLogEntry[]) logCollections
						.toArray(tmpLogs);
				logCollections.clear();
			}
			mFileWriteInProgress = true;
			LogFlushTask txTask = new LogFlushTask(sInstance);
			txTask.execute(tmpLogs);
		}
	}

	/**
	 * Public API used by clients to check if the file is being written
	 * currently.
	 * 
	 * @param None.
	 * @return boolean.
	 */
	public boolean isFileWriteInProgress() {
		return mFileWriteInProgress;
	}

	/**
	 * Public API used by clients to write the cached log records to a file.
	 * 
	 * @param None.
	 * @return void.
	 */
	public void writeCachedLogsToFile() {
		// Synchronous counterpart of clearCache(). It returns only after the batch is written.
		if (hasInstance() && (logCollections.size() != 0)) {
			AWLogEntry[] tmpLogs = new AWLogEntry[0];

			synchronized (logCollections) {
				tmpLogs = (AWLogEntry[]) logCollections
						.toArray(tmpLogs);
				logCollections.clear();
			}
			mFileWriteInProgress = true;
			try {
				createFileOutputStreams();
				for (AWLogEntry logEntry : tmpLogs) {
					osWriter.write(logEntry.toString());
					osWriter.flush();
					// The timed file gets only entries at or above mTimedLogLevel, and only while
					// timed logging is on.
					if (AWLog.isTimedLogging()
							&& (mTimedLogLevel <= logEntry.getLevel())) {
						osTimedWriter.write(logEntry.toString());
						osTimedWriter.flush();
					}
				}
				osWriter.close();
				osWriter = null;
				if (AWLog.isTimedLogging()) {
					osTimedWriter.close();
					osTimedWriter = null;
				}
				// Truncation runs after the writers are closed, so the limit applies to the file
				// including this batch.
				truncateFile(FILE_SIZE_IN_MB); // allow max size 1 MB
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("LanriLorSDK",
						"writeCachedLogsToFile : Error in writing to log file!");
			}
			// Reached after an IOException as well, because the catch block does not return.
			mFileWriteInProgress = false;
		}
	}
}
