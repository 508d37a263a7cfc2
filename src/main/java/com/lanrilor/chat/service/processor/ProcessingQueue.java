/*
 * Buffers commands in a priority queue and hands them one at a time to a single parser from
 * call(). call() runs until its thread is interrupted. Between stop() and resume(), addRequest
 * drops new commands. Commands already queued stay, because stop() does not clear the queue, and
 * they are still parsed.
 */
package com.lanrilor.chat.service.processor;

import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;

public abstract class ProcessingQueue
    implements Callable
{
    protected PriorityBlockingQueue<QueueCommand> mCommandQueue;
    /**
     * While true, addRequest silently discards new commands. It starts out false.
     */
    protected boolean isBlocked;
    protected CommandParser mParser;

    public ProcessingQueue(CommandParser commandparser)
    {
        mCommandQueue = new PriorityBlockingQueue();
        isBlocked = false;
        mParser = commandparser;
    }

    public void addRequest(QueueCommand queuecommand)
    {
        if(!isBlocked)
            mCommandQueue.add(queuecommand);
    }

    /**
     * Returns only when interrupted: take() blocks on an empty queue, and catching every other exception keeps one bad
     * command from ending the loop.
     */
    public String call()
    {
        do
        {
            try
            {
                mParser.parse(mCommandQueue.take());
            }
            catch(InterruptedException interrupted)
            {
                // Restores the interrupt flag that take() cleared, so whatever runs this callable
                // can still see the interrupt.
                Thread.currentThread().interrupt();
                return null;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                Logger.e(exception.getMessage());
            }
        } while(true);
    }

    public void clear()
    {
        mCommandQueue.clear();
    }

    public PriorityBlockingQueue<QueueCommand> getRelayRequestQueue()
    {
        return mCommandQueue;
    }

    public void resume()
    {
        isBlocked = false;
    }

    public void stop()
    {
        isBlocked = true;
    }
}
