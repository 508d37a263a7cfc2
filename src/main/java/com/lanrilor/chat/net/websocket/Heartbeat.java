/*
 * Tracks STOMP heart-beat timing for one connection and runs two tasks on a shared Timer: one
 * enqueues outgoing beats, and the other reports a close when the server stays quiet too long. The
 * intervals start at client defaults; setServerHeartbeat raises them to the server's values, and
 * start() then schedules the tasks. pinged() records the time of the last server traffic, which
 * the incoming task checks against.
 */
package com.lanrilor.chat.net.websocket;

import com.lanrilor.chat.net.websocket.weberknecht.WebSocketEventHandler;
import com.lanrilor.chat.service.aw.queue.AWChatSendingQueue;

import java.util.Timer;

public class Heartbeat {

    private final Timer mScheduler;
    volatile boolean isBeating = false;
    final AWChatSendingQueue mSendingQueue;
    final WebSocketEventHandler mWebSocketHandler;

    /** Timer task runs the STOMP Heartbeat service. */
    private OutgoingHeartbeatTask outTask;
    private IncomingHeartbeatTask inTask;
    /**
     * Period actually used for sending; before setServerHeartbeat runs it is 240000 ms, and
     * afterwards it is 5000 ms below the agreed outgoing interval.
     */
    private long mActualOutgoingInterval = 240000L;
    private long mAgreedUponOutgoingInterval = 300000L;
    long mAgreedUponIncomingInterval = 600000L;
    long mLastHeartBeatFromServer = -1L;

    public Heartbeat(Timer scheduler, AWChatSendingQueue sendingQueue, WebSocketEventHandler eventHandler) {
        mScheduler = scheduler;
        mSendingQueue = sendingQueue;
        mWebSocketHandler = eventHandler;
    }

    private void stopTimerTasks() {

        if(outTask != null) {
            outTask.cancel();
            outTask = null;
        }

        if(inTask != null) {
            inTask.cancel();
            inTask = null;
        }
    }

    public long getIncomingInterval() {
        return mAgreedUponIncomingInterval;
    }
    public long getOutgoingInterval() {
        return mAgreedUponOutgoingInterval;
    }

    public boolean isBeating() {
        return isBeating;
    }

    public void pinged() {
        mLastHeartBeatFromServer = System.currentTimeMillis();
    }

    public void setIncomingInterval(long interval) {
        mAgreedUponIncomingInterval = interval;
    }

    public void setOutgoingInterval(long interval) {
        mAgreedUponOutgoingInterval = interval;
    }

    public void setServerHeartbeat(long serverHeartbeatOut, long serverHeartbeatIn) {
        // Each side takes the larger of the client and server values: with defaults 300000/600000,
        // the server values "10000,600000" give outgoing 600000, sent every 595000 ms, and
        // incoming 600000; a server 0 keeps the default.
        mAgreedUponOutgoingInterval = Math.max(mAgreedUponOutgoingInterval, serverHeartbeatIn);
        mActualOutgoingInterval = mAgreedUponOutgoingInterval - 5000;
        mAgreedUponIncomingInterval = Math.max(mAgreedUponIncomingInterval, serverHeartbeatOut);
    }

    public void start() {
        // Resetting the timestamp first means a stale value from an earlier connection cannot
        // trigger an immediate close.
        mLastHeartBeatFromServer = System.currentTimeMillis();
        isBeating = true;

        if(mScheduler != null) {
            // Old tasks are cancelled and new ones are created because a TimerTask cannot be
            // scheduled twice and start() runs once per connection.
            stopTimerTasks();
            outTask = new OutgoingHeartbeatTask(this);
            inTask = new IncomingHeartbeatTask(this);
            mScheduler.scheduleAtFixedRate(outTask, mActualOutgoingInterval, mActualOutgoingInterval);
            mScheduler.scheduleAtFixedRate(inTask, mAgreedUponIncomingInterval,mAgreedUponIncomingInterval);
        }
    }

    public void stop() {
        isBeating = false;
        stopTimerTasks();
    }
}
