/*
 * Base for the handler that a processing queue passes each taken command to.
 */
package com.lanrilor.chat.service.processor;

public abstract class CommandParser
{
    public CommandParser()
    {
    }

    public abstract void parse(QueueCommand command);
}
