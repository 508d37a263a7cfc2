/*
 * Creates threads named after BackgroundTask plus a counter, e.g. BackgroundTask-1 and
 * BackgroundTask-2; the AtomicLong keeps numbers distinct across threads.
 */
package com.lanrilor.asynctask;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicLong threadCounter = new AtomicLong();

    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, BackgroundTask.class.getSimpleName() + "-" + threadCounter.incrementAndGet());
    }
}
