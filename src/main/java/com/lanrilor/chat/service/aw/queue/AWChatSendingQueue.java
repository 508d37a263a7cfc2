/*
 * Processing queue whose commands go to a send parser built from the web socket and the given
 * timer.
 */
package com.lanrilor.chat.service.aw.queue;

import com.lanrilor.chat.net.websocket.ChatWebSocket;
import com.lanrilor.chat.service.aw.parser.AWChatSendParser;
import com.lanrilor.chat.service.processor.ProcessingQueue;

import java.util.Timer;

public class AWChatSendingQueue extends ProcessingQueue
{
    public AWChatSendingQueue(ChatWebSocket chatwebsocket, Timer timer)
    {
        super(new AWChatSendParser(chatwebsocket, timer));
    }
}
