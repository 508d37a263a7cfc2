package com.lanrilor.chat.ui;

final class DelayedRunnable
implements Runnable
{
 public DelayedRunnable(DelayedOperation paramDelayedOperation, Runnable paramRunnable)
 {
    this.operation = paramDelayedOperation;
    this.runnable = paramRunnable;
 }
 
 final DelayedOperation operation;
 private final Runnable runnable;
  
 public final void cancel()
 {
    // Asks the owning DelayedOperation to drop this wrapper, not the inner runnable.
    this.operation.cancelRunnable(this);
 }
 
 public final void run()
 {
    this.runnable.run();
 }
}
