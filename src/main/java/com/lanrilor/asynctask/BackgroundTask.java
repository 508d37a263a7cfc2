package com.lanrilor.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Callable with pre, post and cancel hooks run on mHandler, while doInBackground runs on the
 * executor. execute must be called before cancel, get, isCancelled or isDone, since those read
 * mFuture.
 */
public abstract class BackgroundTask<Params, Progress, Result> implements Callable<Result> {
    public static final ThreadFactory THREAD_FACTORY = new NamedThreadFactory();
    /**
     * Cached pool: it creates threads as needed with no upper bound and reuses idle ones.
     */
    public static final ExecutorService DEFAULT_EXECUTOR_SERVICE = Executors.newCachedThreadPool(THREAD_FACTORY);
    private static final String TAG = BackgroundTask.class.getSimpleName();
    protected final Handler mHandler;
    private Future mFuture;
    private Params[] mParams;

    public BackgroundTask() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * @param handler The handler on which pre/post execute and cancel will run
     */
    public BackgroundTask(Handler handler) {
        mHandler = handler;
    }

    /**
     * Blocks the worker until onPreExecute has finished on the handler thread. If the handler's
     * thread is the worker itself, the latch never opens.
     */
    public final Result call() throws InterruptedException {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        mHandler.post(new PreExecuteRunnable(this, countDownLatch));
        countDownLatch.await();

        // Calling the no-argument execute leaves mParams as it was, which is null if no parameters
        // were ever set.
        final Result result = doInBackground(mParams);
        // onPostExecute is posted, not awaited, so the result is returned before the hook runs. If
        // doInBackground throws, the hook is never posted and get reports the exception.
        mHandler.post(new PostExecuteRunnable(this, result));
        return result;
    }

    /**
     * onCancelled is posted only when the Future accepts the cancel. A doInBackground that keeps
     * running can still post onPostExecute afterwards.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        final boolean cancelled = mFuture.cancel(mayInterruptIfRunning);
        if (cancelled) {
            mHandler.post(new CancelledRunnable(this));
        }
        return cancelled;
    }

    /**
     * Subclasses must override this method to perform a computation on a background thread.
     *
     * @param params The parameters of the task.
     * @return A result
     * @see #call()
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Executes the task with the default executor.
     *
     * @return A Future representing the pending result
     * @see #execute(ExecutorService, Object...)
     */
    public Future execute() {
        return execute(DEFAULT_EXECUTOR_SERVICE);
    }

    /**
     * Executes the task with the supplied executor.
     *
     * @param executorService The executor to execute this task
     * @return A Future representing the pending result
     * @see #execute(ExecutorService, Object...)
     */
    public Future execute(ExecutorService executorService) {
        // Each call resubmits this task and replaces mFuture, so cancel and get only see the
        // latest submission.
        mFuture = executorService.submit(this);
        return mFuture;
    }

    /**
     * <p>Executes the task with the specified parameters.</p>
     *
     * @param params      The parameters of the task.
     * @return A Future representing the pending result
     * @see #call()
     * @see #doInBackground(Object...)
     * @see #onPreExecute()
     * @see #onPostExecute(Object)
     * @see #onCancelled()
     */
    public Future execute(ExecutorService executorService, Params... params) {
        mParams = params;
        return execute(executorService);
    }

    /**
     * A call with no arguments resolves to execute(), so it leaves mParams unchanged rather than
     * setting an empty array.
     */
    public Future execute(Params... params) {
        mParams = params;
        return execute(DEFAULT_EXECUTOR_SERVICE);
    }

    public Object get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    public boolean isCancelled() {
        return mFuture.isCancelled();
    }

    public boolean isDone() {
        return mFuture.isDone();
    }

    /**
     * Runs on the handler's thread after {@link #cancel(boolean)} succeeds. The default implementation is a no-op.
     *
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    /**
     * Runs on the handler's thread after doInBackground returns. The return value of doInBackground will be passed as the arguments. The default implementation is a no-op.
     *
     * @see #doInBackground(Object...)
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the handler's thread before doInBackground is called. The default implementation is a no-op.
     *
     * @see #doInBackground(Object...)
     */
    protected void onPreExecute() {
    }

}
