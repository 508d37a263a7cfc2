/*
 * Writes one batch of cached log entries off the caller's thread, working through
 * AWLogCollection's static writers and flags rather than the collection held in its field. Each
 * entry goes to the main log; while timed logging is on, entries whose level is at least
 * mTimedLogLevel also go to the timed log. Both writers are then flushed, the files truncated, and
 * the in-progress flag cleared.
 */
package com.lanrilor.sdk.logger;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * Writes a batch of cached log entries to the log files off the caller's thread.
 */
final class LogFlushTask extends AsyncTask<AWLogEntry, Void, Void> {
    final AWLogCollection collection;

    LogFlushTask(AWLogCollection collection) {
        this.collection = collection;
    }

    @Override
    protected Void doInBackground(AWLogEntry... entries) {
        try {
            AWLogCollection.createFileOutputStreams();
            for (AWLogEntry entry : entries) {
                AWLogCollection.osWriter.write(entry.toString());
                if (AWLog.isTimedLogging() && AWLogCollection.mTimedLogLevel <= entry.getLevel()) {
                    AWLogCollection.osTimedWriter.write(entry.toString());
                }
            }
            AWLogCollection.osWriter.flush();
            AWLogCollection.osTimedWriter.flush();
            // Runs after the flushes, so text still held in the writers' buffers is already in the
            // files it measures.
            AWLogCollection.truncateFile(AWLogCollection.FILE_SIZE_IN_MB);
        } catch (IOException e) {
            Log.e("LanriLorSDK", "LogFlushTask : Error in writing to log file!", e);
        }
        // Outside the try, so the flag is cleared after a failed write too.
        AWLogCollection.mFileWriteInProgress = false;
        return null;
    }
}
