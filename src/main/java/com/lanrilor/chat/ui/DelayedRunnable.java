/*
 * Wraps a runnable for a DelayedOperation. Running the wrapper runs the wrapped runnable, and
 * cancel() asks the operation to drop this wrapper.
 */
package com.lanrilor.chat.ui;

final class DelayedRunnable
implements Runnable
{
 public DelayedRunnable(DelayedOperation operation, Runnable runnable)
 {
    this.operation = operation;
    this.runnable = runnable;
 }
 
 final DelayedOperation operation;
 private final Runnable runnable;
  
 public final void cancel()
 {
    this.operation.cancelRunnable(this);
 }
 
 public final void run()
 {
    this.runnable.run();
 }
}
