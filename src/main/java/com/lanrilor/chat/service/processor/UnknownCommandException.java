/*
 * Unchecked exception with no message. If a parser throws it, ProcessingQueue.call() logs it and
 * keeps looping.
 */
package com.lanrilor.chat.service.processor;

public class UnknownCommandException extends RuntimeException
{
    private static final long serialVersionUID = -2370490465488785268L;

    public UnknownCommandException()
    {
    }
}
