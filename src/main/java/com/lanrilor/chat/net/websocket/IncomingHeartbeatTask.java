/*
 * Periodically checks whether the server has been silent for at least the agreed incoming interval
 * and, if so, reports a close through the event handler; it cancels itself once beating stops.
 */
package com.lanrilor.chat.net.websocket;

import java.util.TimerTask;

final class IncomingHeartbeatTask extends TimerTask {

    final Heartbeat heartbeat;

    IncomingHeartbeatTask(Heartbeat h) {
        this.heartbeat = h;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("Incoming Heartbeat");
        if (heartbeat.isBeating) {
            long disconnectTime = heartbeat.mLastHeartBeatFromServer + heartbeat.mAgreedUponIncomingInterval;
            if(System.currentTimeMillis() >= disconnectTime) {
                heartbeat.mWebSocketHandler.onClose();
            }
        } else {
            this.cancel();
        }
    }
}
