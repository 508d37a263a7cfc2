/*
 * Processing queue whose commands go to a receive parser built from the given web socket and both
 * sending queues.
 */
package com.lanrilor.chat.service.aw.queue;

import com.lanrilor.chat.net.websocket.ChatWebSocket;
import com.lanrilor.chat.service.aw.parser.AWChatReceiveParser;
import com.lanrilor.chat.service.processor.ProcessingQueue;

public class AWChatReceivingQueue extends ProcessingQueue
{
    public AWChatReceivingQueue(ChatWebSocket chatwebsocket, AWChatSendingQueue awchatsendingqueue, AWChatSendingQueue awchatsendingqueue1)
    {
        super(new AWChatReceiveParser(chatwebsocket, awchatsendingqueue, awchatsendingqueue1));
    }
}
