/*
 * On each timer tick, enqueues a HEART_BEAT command with heartbeat priority on the regular sending
 * queue, so beats go out through the same queue as chat traffic; it cancels itself once beating
 * stops.
 */
package com.lanrilor.chat.net.websocket;

import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;
import com.lanrilor.chat.service.aw.parser.AWChatSendingCommand;
import com.lanrilor.chat.service.processor.QueueCommandPriority;

import java.util.TimerTask;

final class OutgoingHeartbeatTask extends TimerTask {

    final Heartbeat heartbeat;

    OutgoingHeartbeatTask(Heartbeat h) {
        this.heartbeat = h;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("Outgoing Heartbeat");
        if(heartbeat.isBeating) {
            heartbeat.mSendingQueue.addRequest(new AWChatSendingCommand(AWChatMessageType.HEART_BEAT, QueueCommandPriority.HEARTBEAT));
        } else {
            this.cancel();
        }
    }
}
