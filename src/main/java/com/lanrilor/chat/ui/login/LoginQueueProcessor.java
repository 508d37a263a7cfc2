/*
 * Runs a queue of login tasks one after another on a background thread and reports the outcome on
 * the thread of a given Handler. Each task's boolean result decides whether the next one runs. The
 * first failure posts a LoginFailureRunnable for that task's type, and an exhausted queue posts a
 * LoginSuccessRunnable. stop() sets a flag that is checked between steps, after which nothing more
 * is posted. The failure handlers are package-visible so the failure runnable can call them on the
 * Handler's thread.
 */
package com.lanrilor.chat.ui.login;

import android.content.Context;
import android.os.Handler;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.chat.ui.UIUtil;

import java.util.Queue;

public class LoginQueueProcessor implements Runnable {

    /**
     * Volatile because stop() is called from the UI thread while run() reads the flag on the
     * executor thread.
     */
    private volatile boolean isStopped = false;
    LoginHandler mLoginHandler;
    Context mContext;
    protected Queue mTaskQueue;
    Handler mHandler;
    /**
     * False when the constructor gets suppressError true; the failure runnable then skips its
     * alert.
     */
    boolean displayError = true;

    public LoginQueueProcessor(final LoginHandler loginHandler,
                               final Context context,
                               final Queue taskQueue,
                               final Handler handler,
                               final boolean suppressError) {
        mLoginHandler = loginHandler;
        mContext = context;
        mTaskQueue = taskQueue;
        mHandler = handler;
        if (suppressError) {
            displayError = false;
        }
        // The same flag is saved as the SSO-auth preference when the processor is built, before
        // any task runs.
        AppPreferences.getInstance().setSsoAuth(suppressError);
    }

    final void handlAuthTokenFetchFailure() {
        UIUtil.alert(mContext,
                String.format(mContext.getString(R.string.sdk_error_app_info),
                mContext.getString(R.string.app_name)));
    }

    final void handleClientCertFetchFailure() {
        UIUtil.alert(mContext, mContext.getString(R.string.error_fetching_client_cert));
    }

    final void handleConnectivityFailure() {
        UIUtil.alert(mContext, mContext.getString(R.string.network_unavailable));
    }

    final void handleCryptoLoadFailure() {
        UIUtil.alert(mContext,
                String.format(mContext.getString(R.string.crypto_load_error),
                mContext.getString(R.string.app_name)));
    }

    final void handleEnrollmentCheckFailure() {
            mLoginHandler.onEnrollmentCheckFailed();
    }

    final void handleGetHostTaskFailure() {
        UIUtil.alert(mContext, String.format(mContext.getString(R.string.sdk_error_server_name),
                mContext.getString(R.string.app_name)));
    }

    final void handleOAuthTokenFetchFailure() {
        UIUtil.alert(mContext, String.format(mContext.getString(R.string.oauth_fail),
                mContext.getString(R.string.app_name)));
    }

    final void handleSdkBinderTaskFailure() {
        UIUtil.alert(mContext, String.format(mContext.getString(R.string.sdk_bind_error),
                mContext.getString(R.string.sdk)));
    }

    final void handleSdkSettingsFetchFailure() {
        UIUtil.alert(mContext, mContext.getString(R.string.error_fetching_sdk_settings));
    }

    final void handleSessionTokenFetchFailure() {
        UIUtil.alert(mContext, mContext.getString(R.string.session_token_failed));
    }

    final void handleSettingsFetchFailure() {
        UIUtil.alert(mContext, mContext.getString(R.string.error_fetching_app_settings));

    }

    private void onLoginSuccessful() {
        mHandler.post(new LoginSuccessRunnable(this));
    }

    private void onTaskFailure(final AwTask.AwTaskType taskType) {

        com.lanrilor.util.Logger.error(taskType.name() + " failed during login.");
        mHandler.post(new LoginFailureRunnable(this, taskType));

    }

    /**
     * Takes one task and returns true only if it ran and succeeded, which keeps run() looping. An
     * empty queue posts success and returns false. A stopped processor returns false without
     * running the task. A failed task posts a failure unless stop() was called while it ran.
     */
    protected boolean executeNextTask() {
        boolean didExecuteTask = false;
        AwTask task = (AwTask) mTaskQueue.poll();

        if (task == null) {
            if (!isStopped) {
                onLoginSuccessful();
            }
        } else {
            if (!isStopped) {
                boolean taskSuccessful = task.executeTask();
                if (taskSuccessful) {
                    didExecuteTask = true;
                } else {
                    didExecuteTask = false;
                    if (!isStopped) {
                        onTaskFailure(task.getType());
                    }
                }
            }
        }
        return didExecuteTask;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("Login Queue Processor Task");
        if (mTaskQueue == null || mTaskQueue.size() == 0) {
            onLoginSuccessful();
        }

        boolean currentSuccessful = true;
        // With the tasks from getAuthLoginQueue, a failing enrollment check ends the loop at the
        // third or fourth task, depending on whether the server host fetch was queued.
        while (currentSuccessful && !isStopped) {
            currentSuccessful = executeNextTask();
        }
    }

    public void stop() {
        isStopped = true;
    }

}
