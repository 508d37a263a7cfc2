package com.lanrilor.chat.service.processor;

public class QueueCommand
    implements Comparable
{

    public QueueCommandPriority mPriority;
    public String mPayload;
    /**
     * Payload stays null here.
     */
    public QueueCommand()
    {
        mPriority = QueueCommandPriority.NORMAL;
    }

    public QueueCommand(String s)
    {
        mPriority = QueueCommandPriority.NORMAL;
        mPayload = s;
    }

    public QueueCommand(String s, QueueCommandPriority queuecommandpriority)
    {
        mPriority = queuecommandpriority;
        mPayload = s;
    }

    /**
     * Compares this priority to the argument's, so the queue takes the constant declared first
     * first. Equal priorities come out in no fixed order.
     */
    public int compareTo(QueueCommand queuecommand)
    {
        return mPriority.compareTo(queuecommand.mPriority);
    }

    public int compareTo(Object obj)
    {
        return compareTo((QueueCommand)obj);
    }
}
