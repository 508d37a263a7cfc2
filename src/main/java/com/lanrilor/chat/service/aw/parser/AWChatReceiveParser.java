package com.lanrilor.chat.service.aw.parser;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.lanrilor.settings.app.SettingsEnums;
import com.lanrilor.chat.crypto.AesCipher;
import com.lanrilor.chat.crypto.MessageCipher;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.database.provider.ConversationEventEnums;
import com.lanrilor.chat.net.endpoint.AWChatEndpoint;
import com.lanrilor.chat.net.stomp.Stomp;
import com.lanrilor.chat.net.stomp.StompCommand;
import com.lanrilor.chat.net.stomp.StompFrame;
import com.lanrilor.chat.net.stomp.UserMessageNack;
import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;
import com.lanrilor.chat.net.stomp.dto.Presence;
import com.lanrilor.chat.net.stomp.dto.PresenceRequest;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.chat.net.stomp.dto.UserMessageAck;
import com.lanrilor.chat.net.websocket.ChatWebSocket;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.service.aw.queue.AWChatSendingQueue;
import com.lanrilor.chat.service.processor.CommandParser;
import com.lanrilor.chat.service.processor.QueueCommand;
import com.lanrilor.chat.service.processor.QueueCommandPriority;
import com.lanrilor.chat.service.processor.UnknownCommandException;
import com.lanrilor.chat.util.ArrayUtil;
import com.lanrilor.core.WifiUtil;
import com.lanrilor.util.Logger;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers of command for the LanriLor service.
 */
public class AWChatReceiveParser extends CommandParser {


     /**
      * Used to start sending once the server confirms the STOMP connection.
      */
     private final ChatWebSocket mWebSocket;

     /**
      * Carries websocket frames; mAPISendingQueue carries commands that need a separate API call.
      */
     private final AWChatSendingQueue mSendingQueue;

     private final AWChatSendingQueue mAPISendingQueue;

     private final AppPreferences mConfig;

     private final Context mContext;

     private final Gson gson;

     /**
      * Authentication failures since the last CONNECTED frame, which resets it to 0.
      */
     private int mOAuthFailCount;


    /**
     * Constructs an AWChatReceiverParser which processes the incoming Stomp Frames, ensures the
     * received messages are acknowledged and stores new messages.
     *
     * @param webSocket - the current websockets instance
     * @param sendQueue - the send queue for all the messages
     * @param apiQueue  - the send queue for the messages that need a separate API call
     */
    public AWChatReceiveParser(final ChatWebSocket webSocket, final AWChatSendingQueue sendQueue, final AWChatSendingQueue apiQueue){

        mWebSocket = webSocket;

        mSendingQueue = sendQueue;

        mAPISendingQueue = apiQueue;

        mConfig = AppPreferences.getInstance();

        mContext = ChatApplication.getAppContext();

        gson = new Gson();
    }


    /**
     * @see CommandParser
     */

    @Override
    public void parse(final QueueCommand receivedFrame) {

        // A payload that Stomp.read cannot turn into a frame is dropped silently, and so is a
        // frame without a command.
        StompFrame frame = Stomp.read(receivedFrame.mPayload);

        if ( frame != null){

            StompCommand stompCommand = frame.getCommand();
            if( stompCommand == null )
            {
                return;
            }
            switch ( stompCommand )
            {

                case CONNECTED:

                    // Fetch the user Id
                    String userId = frame.getHeader("user-name").getValue();
                    // Stored before anything is queued, because later steps compare senders and
                    // recipients against this chat id.
                    mConfig.setChatId(userId);
                    mOAuthFailCount = 0;

                    // Create the contact.
                    if( Contact.getIdByChatId( userId ) < 0 )
                    {
                        Contact.fetchContactByChatId(userId, false);
                    }
                    // Make sure the endpoint client exists.
                    AWChatEndpoint.getClient();

                    // Start sending the queued commands.
                    mWebSocket.startSending(frame);

                    // Order matters within each queue. The public key is registered first on the
                    // API queue, and the subscription precedes presence and pending messages on
                    // the send queue.
                    addRegisterToSendQueue();

                    addSubscribeToSendQueue();

                    addPresenceToSendQueue();

                    addUserInfoFetchToSendQueue();

                    addContactRefreshToSendQueue();

                    addMessageArchiveAccessToSendQueue();

                    // Resend previous pending/failed messages
                    addUserMessageToCommandQueue();

                    addDownloadFileMessageToSendQueue();


                    break;

                case ERROR:
                    String errorHeaderMessage = frame.toString();

                    // Error due to cached OAuth token, delete it so that it doesn't get used again
                    if( errorHeaderMessage.contains("Authentication failure") ) {
                        // The count is raised before comparing. Failures 1 and 2 only invalidate
                        // the token; failure 3 also stops retrying. The token is invalidated every
                        // time, including the third.
                        if( ++mOAuthFailCount >= 3) {
                            mWebSocket.stopRetrying(); // Stop the service, user is blocked, no point wasting tries
                        }
                        mWebSocket.invalidateOAuthToken();
                    }

                    // Remove \n from the string
                    errorHeaderMessage = errorHeaderMessage.replace("\n", " ");
                    Logger.debug(errorHeaderMessage);
                    break;

                case RECEIPT:

                    // Look up the message and mark it as received by the server.

                    String serverId = frame.getHeader("receipt-id").getValue();
                    // Update the status in ConversationEvent
                    ConversationEvent conversationEvent = ConversationEvent.getByServerId(mContext, serverId);
                    // Receipt for an unknown message: close the connection.
                    if(conversationEvent == null )
                    {
                        ConnectionServiceManager.getInstance().closeConnection();
                    }
                    else
                        ConversationEvent.updateStatusById(mContext, conversationEvent.id+"", ConversationEventEnums.ConversationEventStatus.ACK_PENDING);

                    break;

                case MESSAGE:

                    // Get the message from JSON

                    String jsonBody = frame.getJsonBody();
                    
                    // Stays null when the body is not JSON or lacks a string "type", and the frame
                    // is then skipped. A type not in AWChatMessageType makes valueOf throw
                    // IllegalArgumentException, which is not caught here.
                    AWChatMessageType messageType = null;
                    try {
                        JSONObject json = new JSONObject(jsonBody);
                        String type = json.getString("type");
                        messageType = AWChatMessageType.valueOf(type);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if ( messageType == null ) break;

                    switch (messageType){

                        case USER_MESSAGE:
                            parseUserMessage(frame);
                            break;

                        case USER_MESSAGE_ACK :
                            parseUserMessageAck(jsonBody);
                            break;

                        case USER_MESSAGE_NACK :
                            parseUserMessageNack(jsonBody);
                            break;

                        case PRESENCE :
                            parsePresenceMessage(jsonBody);
                            break;

                        case PRESENCE_REQUEST :
                            addPresenceResponseToSendQueue(jsonBody);
                            break;

                        case CONTACTS_REFRESH:
                            addContactRefreshToSendQueue();
                            break;

                        default:
                        // Known message types without a case here, and unknown STOMP commands
                        // below, reach the caller as UnknownCommandException.
                        throw new UnknownCommandException();
                    }

                    break;

                default:

                    throw new UnknownCommandException();
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Methods for creating the commands to be added to the send queue
    // -----------------------------------------------------------------------------------------------------------------


    private void addContactRefreshToSendQueue() {

        AWChatSendingCommand contactRefreshMessage = new AWChatSendingCommand(AWChatMessageType.CONTACTS_REFRESH);
        mAPISendingQueue.addRequest(contactRefreshMessage);

    }

    private void addUserInfoFetchToSendQueue(){
        AWChatSendingCommand userInfoFetchMessage = new AWChatSendingCommand(AWChatMessageType.USER_INFO_FETCH);
        mAPISendingQueue.addRequest(userInfoFetchMessage);
    }

    /**
     * Method to register the users public key in the chat server
     */
    private void addRegisterToSendQueue(){
        AWChatSendingCommand pubKeyPost = new AWChatSendingCommand(AWChatMessageType.POST_PUBLIC_KEY);
        mAPISendingQueue.addRequest(pubKeyPost);
    }

    private void addSubscribeToSendQueue(){
        AWChatSendingCommand subscribeCommand = new AWChatSendingCommand(AWChatCommand.SUBSCRIBE);
        mSendingQueue.addRequest(subscribeCommand);
    }

    /**
     * method to send the users presence to the chat server
     */
    private void addPresenceToSendQueue(){
        AWChatSendingCommand statusMessage = new AWChatSendingCommand( AWChatMessageType.PRESENCE);
        mSendingQueue.addRequest(statusMessage);
    }

    /**
     * method to send the pending user messages
     */
    private void addUserMessageToCommandQueue() {
        AWChatSendingCommand sendPendingMessage = new AWChatSendingCommand( AWChatMessageType.USER_MESSAGE);
        mSendingQueue.addRequest(sendPendingMessage);
    }

    /**
     * method to queue the file download command
     */
    private void addDownloadFileMessageToSendQueue(){
        AWChatSendingCommand downloadMediaFile = new AWChatSendingCommand( AWChatMessageType.DOWNLOAD_FILE);
        mAPISendingQueue.addRequest(downloadMediaFile);

    }

    /**
     * Method to access the message archive
     */
    private void addMessageArchiveAccessToSendQueue(){
        AWChatSendingCommand messageArchiveAccess = new AWChatSendingCommand( AWChatMessageType.ACCESS_MESSAGE_ARCHIVE);
        mAPISendingQueue.addRequest(messageArchiveAccess);

    }

    // -----------------------------------------------------------------------------------------------------------------
    // Methods for parsing the received data from the server
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * method to extract the message details and as per the message create the content values to enter into the database
     * @param frame - the frame of USER_MESSAGE Type
     */
    private void parseUserMessage(final StompFrame frame) {
        // Frames from this device are echoes of our own sends. For those, only the stored
        // timestamp is updated.
        String device =  frame.getHeader("device").getValue();

        if(device.equals(ChatApplication.getDeviceUid())) {
            parseEchoUserMessage(frame);
            return;
        }

        UserMessage userMessage = null;
        String jsonBody = frame.getJsonBody();

        // Get the Body of the JSON
        userMessage = gson.fromJson(jsonBody, UserMessage.class);

        long mContactId;

        String myJid = mConfig.getChatId();
        // Chat ids are compared ignoring case. A message from this user on another device is filed
        // under the recipient's conversation, and a received one under the sender's.
        boolean fromCurrentUser = userMessage.from.equalsIgnoreCase(myJid);
        if(fromCurrentUser)
        {
            if(userMessage.to.equalsIgnoreCase(myJid))
            {
                // Message sent to myself, ignore it.
                return;
            }
            mContactId = Contact.getIdByChatId(userMessage.to);
            // A negative id means the contact is not known locally, so it is fetched.
            if (mContactId < 0){
                mContactId = Contact.fetchContactByChatId(userMessage.to, false);
            }
        }
        else if(userMessage.to.equalsIgnoreCase(myJid)) {
            mContactId = Contact.getIdByChatId(userMessage.from);
            if (mContactId < 0) {
                mContactId = Contact.fetchContactByChatId(userMessage.from, true);
            }
        } else {
            // Received a message when not part of the conversation, ignore it.
            return;
        }

        long conversationId = Conversation.getConversationKey(mContext, mContactId);
        // Negative means there is no conversation with this contact yet.
        if(conversationId < 0) {
            conversationId = Conversation.createPair(mContext, mContactId);
        }

        // A message id already stored is not inserted twice. The conversation is still marked
        // active below.
        if(ConversationEvent.getByServerId(mContext, userMessage.messageId) == null){

            boolean hasMedia = !ArrayUtil.isEmpty(userMessage.media);
            AesCipher decrypter = new AesCipher();
            boolean decryptionSuccess;
            try {
                // Decrypt the message
                decryptionSuccess = MessageCipher.decryptMessage(decrypter, userMessage, conversationId);
            } catch (Exception ex) {
                Logger.debug("Message Decryption Failed");
                String displayMessage = mContext.getResources().getString(R.string.undecryptable_message);
                userMessage.body = displayMessage;
                decryptionSuccess = false;
            }

            //This field is populated only for a locally generated user message text, no other message would have this field
            if(userMessage.timeStamp == null) {
                if(decryptionSuccess) {
                    createAndSendUserAckMessage(userMessage);
                } else {
                    // After a failed decryption, a frame without resubmit-reason is NACKed to the
                    // sending device and not stored. With a reason it is stored, with the
                    // placeholder body if decryption threw.
                    String resubmit = frame.getHeader("resubmit-reason").getValue();
                    if(resubmit.length() <= 0) {
                        createAndSendUserNackMessage(frame.getHeader("device").getValue(), userMessage);
                        return;
                    }
                }
                // sent-time is ISO 8601 UTC with milliseconds and a literal Z, and becomes epoch
                // milliseconds as a string. An unparseable value falls back to the current time;
                // an empty one leaves timeStamp null.
                String timeStamp = frame.getHeader("sent-time").getValue();
                if(timeStamp != null && timeStamp.length() > 0) {
                    SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    iso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        Date d = iso8601DateFormat.parse(timeStamp);
                        userMessage.timeStamp = String.valueOf(d.getTime());
                    } catch (ParseException e) {
                        userMessage.timeStamp = String.valueOf(System.currentTimeMillis());
                        Logger.debug("Failed to parse timestamp from message: "+timeStamp);
                    }
                }
            } else if(!decryptionSuccess) {
                // A locally generated message that fails decryption is dropped.
                return;
            }

            // Nothing is stored for a blank body without media, and the conversation is not marked
            // active.
            if(userMessage.body.trim().equals("") && !hasMedia) {
                return;
            }

            long conversationEventId = -1;
            // Own messages from another device are stored as ACK_PENDING. Received messages are
            // stored as SUCCESS.
            if(fromCurrentUser) {
                conversationEventId = ConversationEvent.insertMessageWithIds(mContext, conversationId, userMessage.body, ConversationEventEnums.ConversationEventStatus.ACK_PENDING, userMessage.media, userMessage.timeStamp, userMessage.messageId);
            } else {
                conversationEventId = ConversationEvent.insertReceivedMessage(mContext, conversationId, mContactId, userMessage, ConversationEventEnums.ConversationEventStatus.SUCCESS);
            }

            boolean automaticDownload = true;

            /*
             * Multimedia restriction from the app settings:
             * Enabled  : no restriction
             * Disabled : no automatic download
             * WifiOnly : automatic download only over Wi-Fi
             * Over mobile data, no automatic download if it is not allowed or the message is archived.
             */
            if (hasMedia) {

                SettingsEnums.MultimediaEnum multimediaRestriction;

                // The setting is stored as a MultimediaEnum ordinal, so reordering that enum
                // changes what stored values mean.
                multimediaRestriction = SettingsEnums.MultimediaEnum.values()[SettingsConfig.getInstance().getMultimediaRestriction()];

                switch (multimediaRestriction) {

                    case Disabled:
                        automaticDownload = false;
                    case WifiOnly:
                        if (!WifiUtil.isWifiConnected(mContext)) {
                            automaticDownload = false;
                        }
                        break;

                    case Enabled:
                        break;
                }

                // This applies on top of the setting. On mobile data without Wi-Fi, a download
                // needs the telecom preference, and the message's archived header must not be
                // "true".
                if (WifiUtil.isNetworkConnected(mContext) && !WifiUtil.isWifiConnected(mContext)) {
                    if (!AppPreferences.getInstance().getAutomaticDownloadsOverTelecom()
                            || frame.getHeader("archived").getValue().equalsIgnoreCase("true")) {
                        automaticDownload = false;
                    }
                }
            }

            // Media rows are created only after successful decryption, because each FileTransfer
            // takes its AES key from the decrypter.
            if(hasMedia && decryptionSuccess) {

                long[] mediaIds = new long[userMessage.media.length];

                int nextMediaIndex = 0;

                final AWChatEndpoint chatEndpoint = AWChatEndpoint.getClient();

                for (String resourceId : userMessage.media) {

                    final FileTransfer transfer =
                            new FileTransfer(resourceId,
                                    userMessage.from,
                                    conversationEventId +"",
                                    decrypter.secretKey.getEncoded());

                    Uri mediaInsertedUri = transfer.insert2(mContext);

                    // mediaIds keeps the order of userMessage.media. Each id is the last path
                    // segment of the inserted row's URI.
                    mediaIds[nextMediaIndex++] = Long.valueOf(mediaInsertedUri.getLastPathSegment());

                    if (automaticDownload) {

                        // The record is saved as IN_PROGRESS before downloading and saved again
                        // after the download.
                        transfer.fileTransferStatus = ConversationEventEnums.FileTransferStatus.IN_PROGRESS.name();

                        transfer.updateRecord(mContext);

                        chatEndpoint.downloadFile(mContext, transfer);
                        transfer.updateRecord(mContext);

                        // Check that the downloaded file can be decrypted
                        byte[] testDecryption = MessageCipher.decryptFile(transfer.aesKey, transfer.iv, transfer.localUri, transfer.contentLength);

                        // Returning here skips updateMedia and setActive. The event's media ids
                        // are left unset and the conversation is not marked active.
                        if (testDecryption.length <= 0) {
                            // Mark the message as not decrypted
                            ConversationEvent.markAsNotDecrypted(conversationEventId);
                            return;
                        }
                    }
                }

                ConversationEvent.updateMedia(mContext, conversationEventId + "", mediaIds);

            }
        }

        Conversation.setActive(conversationId, true);
    }

    /**
     * method to extract the message details for the messages sent using the sync echo feature
     * @param frame - the frame of USER_MESSAGE type
     */
    private void parseEchoUserMessage(StompFrame frame) {
        // Only updates the time of an event already stored under this message id. An empty or
        // unparseable sent-time leaves it unchanged.
        String timeStamp = frame.getHeader("sent-time").getValue();

        if(timeStamp != null && timeStamp.length() > 0) {
            SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            iso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date d = iso8601DateFormat.parse(timeStamp);
                long timeStampMillis = d.getTime();

                UserMessage userMessage = gson.fromJson(frame.getJsonBody(), UserMessage.class);

                ConversationEvent messageEvent = ConversationEvent.getByServerId(mContext, userMessage.messageId);

                ContentValues contentValues = new ContentValues();
                contentValues.put("time_stamp", timeStampMillis);

                ConversationEvent.updateById(mContext, ConversationEvent.conversationUri, messageEvent.id, contentValues);
            } catch (ParseException e) {
                Logger.debug("Failed to parse timestamp from echo message: "+timeStamp);
            }
        }
    }

    /**
     * method to create an ACK message to send as a receipt
     * @param userMessage - the user message for which ack needs to be created
     */
    private void createAndSendUserAckMessage(final UserMessage userMessage){

        // Addressed to the sender with the server message id, at ACKNOWLEDGE priority.
        AWChatSendingCommand awChatSendingCommand = new AWChatSendingCommand( AWChatMessageType.USER_MESSAGE_ACK, userMessage.from, userMessage.messageId, QueueCommandPriority.ACKNOWLEDGE);

        //if the user message is sent by the current user, do not send ACK
        if(!userMessage.from.contentEquals(AppPreferences.getInstance().getChatId())){
            mSendingQueue.addRequest(awChatSendingCommand);
        }
    }

    /**
     * method to create a NACK message to send as a receipt
     * @param device - the device ID of the sender
     * @param userMessage - the user message for which noack needs to be created
     */
    private void createAndSendUserNackMessage(final String device,
                                              final UserMessage userMessage){

        // The sender's device goes into the NACK so that only that device resends; see
        // parseUserMessageNack.
        AWChatSendingCommand awChatSendingCommand = new AWChatSendingCommand( AWChatMessageType.USER_MESSAGE_NACK, userMessage.from, device, userMessage.messageId, QueueCommandPriority.ACKNOWLEDGE);

        //if the user message is sent by the current user, do not send NACK
        if(!userMessage.from.contentEquals(AppPreferences.getInstance().getChatId())){
            mSendingQueue.addRequest(awChatSendingCommand);
        }
    }

    /**
     * method to parse the users presence and update in the database
     * @param jsonBody - the body of the json from the user message
     */
    private void parsePresenceMessage(final String jsonBody){
        Presence presence = null;
        presence = gson.fromJson(jsonBody, Presence.class);

        // When this user's own presence comes back as OFFLINE, presence is sent again. Other
        // users' presence updates their contact.
        if(presence.from.equalsIgnoreCase(mConfig.getChatId())){
            // message for current user so if the status is OFFLINE, send the presence again
            if(presence.status == Status.OFFLINE ) {
                addPresenceToSendQueue();
            }
        } else {
            Contact.updatePresence(mContext,presence);
        }
    }

    /**
     * method to parse the users presence request message
     * @param jsonBody - the body of the json from the user message
     */
    private void addPresenceResponseToSendQueue(final String jsonBody){
        final PresenceRequest request = gson.fromJson(jsonBody, PresenceRequest.class);
        // The response goes only to the requester, at NORMAL priority.
        final AWChatSendingCommand statusMessage = new AWChatSendingCommand( AWChatMessageType.PRESENCE, request.from, QueueCommandPriority.NORMAL);
        mSendingQueue.addRequest(statusMessage);
    }

    /**
     * method to parse the users ack message
     * @param jsonBody - the body of the json from the user message
     */
    private void parseUserMessageAck(final String jsonBody){
        UserMessageAck userMessageAck = null;

        userMessageAck = gson.fromJson(jsonBody, UserMessageAck.class);

        // Moves the matching message to SUCCESS, past the ACK_PENDING set when its RECEIPT
        // arrived.
        ConversationEvent.updateStatusByServerId(mContext, userMessageAck.messageId, ConversationEventEnums.ConversationEventStatus.SUCCESS);

    }

    /**
     * method to parse the users nack message
     * @param jsonBody - the body of the json from the user message
     */
    private void parseUserMessageNack(final String jsonBody){
        UserMessageNack userMessageNack = null;

        userMessageNack = gson.fromJson(jsonBody, UserMessageNack.class);

        String deviceId = userMessageNack.deviceId;
        final String currentDeviceId = ChatApplication.getDeviceUid();
        // Only the device named in the NACK resends; other devices of the same user ignore it.
        // Device ids are compared ignoring case.
        if (deviceId.equalsIgnoreCase(currentDeviceId)) {
             AWChatSendingCommand resendMessage = new AWChatSendingCommand( AWChatMessageType.RESEND_USER_MESSAGE, userMessageNack.from, userMessageNack.messageId, QueueCommandPriority.NORMAL);

            mSendingQueue.addRequest(resendMessage);
        }

    }

}
