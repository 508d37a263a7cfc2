/*
 * Holds one STOMP-over-WebSocket chat connection together with its three queue monitors and its
 * heartbeat. connect() obtains an OAuth token and opens a WebSocket whose events come back through
 * ChatWebSocketEventForwarder. onOpen starts the monitors on the executors and sends a STOMP
 * CONNECT frame, and startSending, given the server's reply frame, marks the session
 * authenticated, clears and resumes both sending queues and starts the heartbeat with the
 * negotiated intervals. onText feeds incoming frames to the receiving queue, while callers add
 * outgoing commands to either the API or the regular sending queue, and both queues share one
 * Timer with the heartbeat. onClose resets the flags, marks contacts offline, fails in-progress
 * messages and transfers, and retries connect() while fewer than maxConnectionAttempt attempts
 * have run.
 */
package com.lanrilor.chat.net.websocket;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.lanrilor.oauth.OAuthTokenFetchTask;
import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.net.stomp.Stomp;
import com.lanrilor.chat.net.stomp.StompFrame;
import com.lanrilor.chat.net.websocket.weberknecht.WebSocket;
import com.lanrilor.chat.net.websocket.weberknecht.WebSocketEventHandler;
import com.lanrilor.chat.net.websocket.weberknecht.WebSocketException;
import com.lanrilor.chat.service.ConnectionServiceCallback;
import com.lanrilor.chat.service.aw.parser.AWChatSendingCommand;
import com.lanrilor.chat.service.aw.queue.AWChatReceivingQueue;
import com.lanrilor.chat.service.aw.queue.AWChatSendingQueue;
import com.lanrilor.chat.service.processor.QueueCommand;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.chat.util.ConnectivityUtil;
import com.lanrilor.chat.util.UrlUtils;
import com.lanrilor.util.Logger;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.net.URI;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatWebSocket {
    /**
     * Limit for reconnectionAttemptCounter: onClose retries only while the counter is below 3, and
     * stopRetrying sets it to 3 to end retries.
     */
    public static final int maxConnectionAttempt = 3;

    private final ConnectionServiceCallback mConnectionCallbacks;
    /**
     * One thread runs the receiving queue monitor submitted in onOpen.
     */
    private final ExecutorService mReceivingExecutorService = Executors
    .newSingleThreadExecutor(new ThreadFactoryBuilder()
    .setNameFormat("WebSocket Receiving Executor Service")
    .build());
    /**
     * Two threads host the API and regular sending queue monitors submitted in onOpen.
     */
    private final ExecutorService mSendingExecutorService = Executors
    .newScheduledThreadPool(2,new ThreadFactoryBuilder()
    .setNameFormat("WebSocket Sending Executor Service")
    .build());
    private final AWChatReceivingQueue mReceivingQueueMonitor;
    private final AWChatSendingQueue mSendingQueueMonitor;
    private final AWChatSendingQueue mAPISendingQueueMonitor;
    private final WebSocketEventHandler mWebSocketHandler = new ChatWebSocketEventForwarder(this);
    /**
     * Set just before the socket connects and cleared by startSending, onClose or a failed
     * attempt; while true, getConnectionState can report CONNECTING and connect() does nothing.
     */
    private volatile boolean isConnecting = false;
    /**
     * Counts connect attempts since the last completed STOMP handshake; startSending resets it to
     * 0.
     */
    public volatile int reconnectionAttemptCounter = 0;
    /**
     * Set by invalidateOAuthToken; the next connect() passes it to the first token fetch and then
     * clears it, so it affects one attempt only.
     */
    private volatile boolean mInvalidateOAuthToken = false;
    /**
     * True from startSending until onClose; CONNECTED requires both this flag and an open socket.
     */
    private volatile boolean isAuthenticated = false;
    private final Heartbeat mHeartbeat;
    /**
     * Shared by both sending queues and the heartbeat; after shutdown cancels it, no task can be
     * scheduled on it again.
     */
    private Timer mTimer;
    /**
     * Replaced with a new WebSocket on every connect() attempt; null until the first one.
     */
    private WebSocket mConnection;

    public ChatWebSocket(ConnectionServiceCallback connectionCallbacks) {
        mConnectionCallbacks = connectionCallbacks;
        mTimer = new Timer();

        mAPISendingQueueMonitor = new AWChatSendingQueue(this, mTimer);
        mSendingQueueMonitor = new AWChatSendingQueue(this, mTimer);
        // Both sending queues start stopped; startSending clears and resumes them once the STOMP
        // session is up.
        mAPISendingQueueMonitor.stop();
        mSendingQueueMonitor.stop();

        mReceivingQueueMonitor = new AWChatReceivingQueue(this, mSendingQueueMonitor,
                mAPISendingQueueMonitor);
        // Beats go onto the regular sending queue, and a lapsed server heartbeat is reported
        // through the same forwarder the socket uses, so it ends in onClose like a real close.
        mHeartbeat = new Heartbeat(mTimer, mSendingQueueMonitor, mWebSocketHandler);
    }

    /**
     * True only when the network is up and the stored preferences say the user is authenticated
     * and wants to be connected; connect() and onClose both check it.
     */
    private boolean shouldConnect() {
        return ConnectivityUtil.isNetworkAvailable(ChatApplication.getAppContext())
        && AppPreferences.getInstance().isUserAuthenticated()
        && AppPreferences.getInstance().getUserWantsToBeConnected();
    }

    /**
     * Adds the command to the priority queue.
     * 
     * @param command
     *            Websocket request
     */

    public void addAPISendCommand(AWChatSendingCommand command) {
        // API commands use a queue of their own, apart from the chat traffic added through
        // addWebsocketSendCommand.
        mAPISendingQueueMonitor.addRequest(command);
    }

    public void addFrameToRecevingQueue(String frame) {
        // Wraps the raw STOMP text in a QueueCommand for the receiving monitor thread.
        mReceivingQueueMonitor.addRequest(new QueueCommand(frame));
    }

    /**
     * Adds the command to the priority queue.
     * 
     * @param command
     *            Websocket request
     */

    public void addWebsocketSendCommand(AWChatSendingCommand command) {
        mSendingQueueMonitor.addRequest(command);
    }

    /** Initiates connection to the chat server */
    public synchronized void connect() {
        boolean shouldConnect = shouldConnect();

        // Only logs when already connected, already connecting or shouldConnect is false; the
        // method is synchronized, so two callers cannot both pass this check.
        if (getConnectionState() != ConnectionState.CONNECTED && !isConnecting && shouldConnect) {
            mConnectionCallbacks.onAttemptConnect();
            try {
                // The first fetch honours a pending invalidation request; if it fails, a second
                // fetch is made with true, the same flag invalidateOAuthToken requests, before
                // giving up.
                boolean validOauthToken = new OAuthTokenFetchTask(mInvalidateOAuthToken).executeTask();

                // this is attempted only once
                if (mInvalidateOAuthToken)
                mInvalidateOAuthToken = false;

                if (!validOauthToken) {

                    validOauthToken = new OAuthTokenFetchTask(true).executeTask();

                    if (!validOauthToken) {
                        Logger.info("WS: Unable to get valid Oauth token");
                        mConnectionCallbacks.onAttemptConnectFailed();
                        return;
                    }

                }
                // The configured server URL is read on every attempt, so a changed setting takes
                // effect on the next connect().
                URI url = UrlUtils.toChatSocketUri(SettingsConfig.getInstance().getChatServerUrl());
                mConnection = new WebSocket(url, null, null);
                // Socket events go to the forwarder, which calls onOpen, onText and onClose on
                // this object.
                mConnection.setEventHandler(mWebSocketHandler);
                Logger.info("WS: Attempting Connection");
                // Set before the socket connects so that getConnectionState reports CONNECTING and
                // send() lets onOpen write the CONNECT frame during the handshake.
                isConnecting = true;
                // Counted before the attempt, so a failed handshake still uses up one of the
                // maxConnectionAttempt retries.
                reconnectionAttemptCounter++;
                mConnection.connect();
                // The socket is open but STOMP is not yet authenticated; the state stays
                // CONNECTING until startSending.
                Logger.info("WS: Connected Successfully");

                // Returning skips the failure callback below, which each caught exception falls
                // through to.
                return;
            } catch (WebSocketException e) {
                isConnecting = false;

                String cannotConnectMessage = "Failed to connect with WebSocket! Reason: WebSocketException"
                +e.getMessage();
                Logger.error(cannotConnectMessage, e);

            } catch (IOException e) {
                isConnecting = false;
                String cannotConnectMessage = "Failed to connect with WebSocket!: Reason:  IOException"
                +e.getMessage();
                Logger.error(cannotConnectMessage, e);

            } catch (Exception e) {
                isConnecting = false;
                Logger.error("Failed to connect with WebSocket!", e);
            }

            mConnectionCallbacks.onAttemptConnectFailed();

        } else {

            if(getConnectionState() == ConnectionState.CONNECTED) {
                Logger.info("WS: Already Connected");
            }

            if(!shouldConnect) {
                if(!ConnectivityUtil.isNetworkAvailable(ChatApplication.getAppContext())) {
                    Logger.info("WS: Network is disconnected.");
                }
                if(!AppPreferences.getInstance().isUserAuthenticated()) {
                    Logger.info("WS: User is authenticated.");
                }
                if(!AppPreferences.getInstance().getUserWantsToBeConnected()) {
                    Logger.info("WS: User does not want to be connected.");
                }
            }

            if(isConnecting) {
                Logger.info("WS: Is already connecting.");
            }
        }
    }

    /** Disconnects from the chat server */
    public void disconnect() {

        // Without a socket, only the disconnected callback runs.
        if (mConnection != null) {

            // The STOMP DISCONNECT frame is sent only over an authenticated session; otherwise the
            // socket is simply closed.
            if (getConnectionState() == ConnectionState.CONNECTED) {
                String unsubscribeId = "77";
                StompFrame disconnectMessage = Stomp.getDisconnectFrame(unsubscribeId);
                send(disconnectMessage.toRawFrame());
            }

            mConnection.close();
        }

        if (mConnectionCallbacks != null) {
            mConnectionCallbacks.onDisconnected();
        }
    }

    /**
     * Invoked upon failure to do connection action.
     */
    public void failedToConnect() {
        // Reports failure through the same callback that connect() uses.
        mConnectionCallbacks.onAttemptConnectFailed();
    }

    /**
     * Example: socket open, isAuthenticated false and isConnecting true gives CONNECTING; with
     * isConnecting false it gives DISCONNECTED; with no socket it is always DISCONNECTED.
     */
    public ConnectionState getConnectionState() {
        if (mConnection != null) {

            if (isAuthenticated && mConnection.isConnected()) {
                return ConnectionState.CONNECTED;

            } else if (isConnecting) {
                return ConnectionState.CONNECTING;
            }
        }

        return ConnectionState.DISCONNECTED;
    }

    public void invalidateOAuthToken() {
        mInvalidateOAuthToken = true;
    }

    /** Called when chat websocket loses connection */
    public void onClose() {
        Logger.info("Websocket Connection Lost. ");
        // Both flags are cleared first, so getConnectionState reports DISCONNECTED and the
        // connect() below is not refused as already connecting.
        isAuthenticated = false;
        isConnecting = false;
        // Mark all the users Offline
        Contact.markAllOffline();
        // Set Message Status as Failed
        ConversationEvent.markInProgressAsFailed();
        // Set filetransfer status as failed.
        FileTransfer.failInProgress();

        AppPreferences.getInstance().setLastArchiveAccessTime(System.currentTimeMillis());

        try {
            // Stops the heartbeat and drops queued outgoing commands; an error here is logged so
            // that the reconnect decision below still runs.
            stopSending();
        } catch (Exception e) {
            Logger.info("Websocket error during onClose", e);
        }

        // retry connection while attempts remain
        if (shouldConnect() && reconnectionAttemptCounter < maxConnectionAttempt) {
            // With the counter at 2, one more token fetch and connect() are tried; at 3, or when
            // the token fetch fails, the listener is told of the disconnect instead.
            try {
                if(new OAuthTokenFetchTask().executeTask()) {
                    connect();
                } else {
                    mConnectionCallbacks.onDisconnected();
                }
            } catch (WebSocketException e) {
                e.printStackTrace();
                mConnectionCallbacks.onDisconnected();
            }
        } else {
            mConnectionCallbacks.onDisconnected();
        }
    }

    /** Called when chat websocket connects. */
    public void onOpen() {
        Logger.info("Websocket Connection Open.");
        try {
            // All three monitors start as soon as the socket opens, but the sending queues stay
            // stopped until startSending resumes them.
            mReceivingExecutorService.submit(mReceivingQueueMonitor);
            mSendingExecutorService.submit(mAPISendingQueueMonitor);
            mSendingExecutorService.submit(mSendingQueueMonitor);
        } catch (Exception e) {
            Logger.info("Failed to start Receiving Executor Service", e);
        }

        // The CONNECT frame offers the heartbeat's current agreed intervals; the server's reply is
        // handled in startSending.
        StompFrame connectFrame = Stomp.getConnectFrame( mHeartbeat.getOutgoingInterval(), mHeartbeat.getIncomingInterval() );
        send( connectFrame.toRawFrame() );
    }

    /**
     * Called when chat websocket receives a message.
     */
    public void onText(String message) {
        Logger.debug("Got text: " + message);
        if (message != null) {
            // On receiving message reset the incomming heartbeat to avoid periodic disconnects
            mHeartbeat.pinged();

            // Texts shorter than 4 characters have already refreshed the server timestamp above
            // but are otherwise dropped.
            if (message.length() >= 4) {
                // Shorter messages are not queued as frames.
                addFrameToRecevingQueue(message);
            }
        }
    }

    /**
     * Send a message over the chat websocket.
     */
    public void send(byte[] data) {

        // Writes while connecting as well as when connected, so that onOpen can send CONNECT
        // before authentication; when disconnected, data is silently dropped.
        if (getConnectionState() != ConnectionState.DISCONNECTED) {
            mConnection.send(data);
        }
    }

    public void shutdown() {
        // Interrupts the monitor threads and cancels the shared Timer; afterwards, onOpen's
        // submissions are rejected and only logged.
        mReceivingExecutorService.shutdownNow();
        mSendingExecutorService.shutdownNow();

        mTimer.cancel();
        mTimer.purge();
    }

    /** Called when chat websocket receives a STOMP Connected Frame. */
    public void startSending(StompFrame frame) {

        // The handshake is complete: the state becomes CONNECTED and the retry budget resets.
        isConnecting = false;
        isAuthenticated = true;
        reconnectionAttemptCounter = 0;
        mConnectionCallbacks.onConnected();

        try {
            mSendingExecutorService.submit(mSendingQueueMonitor);
        } catch (Exception e) {
            Logger.info("Failed to start Receiving Executor Service", e);
        }

        // Clear any pending commands that are in queue
        mSendingQueueMonitor.clear();
        // Resumed only after clearing, so only commands added from now on are sent.
        mSendingQueueMonitor.resume();
        mAPISendingQueueMonitor.clear();
        mAPISendingQueueMonitor.resume();

        // Parse STOMP CONNECTED response
        String heartBeatCriteria = frame.getHeader("heart-beat").getValue();
        // The header holds the server's outgoing and incoming intervals in milliseconds, e.g.
        // "10000,600000"; without a comma, the Heartbeat defaults are kept.
        if (heartBeatCriteria.contains(",")) {
            String[] components = heartBeatCriteria.split(",");
            long serverHeartbeatOut = Long.valueOf(components[0]);
            long serverHeartbeatIn = Long.valueOf(components[1]);
            mHeartbeat.setServerHeartbeat(serverHeartbeatOut, serverHeartbeatIn);
        }

        // Started after the header is applied, so the timers use the negotiated intervals.
        mHeartbeat.start();
    }

    public void stopRetrying() {

        // Holding the counter at the limit makes the next onClose skip reconnecting; a later
        // startSending resets it.
        reconnectionAttemptCounter = maxConnectionAttempt;
    }

    /** Called when chat websocket looses connection. */
    public void stopSending() {
        // Called from onClose; it stops both heartbeat timers and leaves both sending queues
        // stopped and empty until startSending.
        if(mHeartbeat != null) {
            mHeartbeat.stop();
        }

        mSendingQueueMonitor.stop();
        mSendingQueueMonitor.clear();

        mAPISendingQueueMonitor.stop();
        mAPISendingQueueMonitor.clear();
    }

    public void subscribe() {
        // Each call passes a fresh random UUID string as the frame's id.
        StompFrame subscribeMessage = Stomp.getSubscribeMessagesFrame(UUID.randomUUID().toString());
        send(subscribeMessage.toRawFrame());
    }
}
