/*
 * Turns queued send commands into actions on the chat WebSocket and the chat REST endpoint. The
 * public parse casts each command and dispatches on its connection command. SEND commands are
 * dispatched again on their message type, to helpers that send STOMP frames, replay the message
 * archive, move files, refresh contacts and register the public key. Outgoing user messages are
 * read from the unsent-event cursor, encrypted per conversation and sent as frames. Each is then
 * marked in progress with a timeout on the shared Timer, or marked failed when the socket is not
 * connected. The conversations set is state kept across calls and decides whether a conversation's
 * next message is encrypted with the add-key flag set.
 */
package com.lanrilor.chat.service.aw.parser;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.lanrilor.settings.app.SettingsEnums;
import com.lanrilor.chat.lanrilor.usersearch.AWUser;
import com.lanrilor.chat.lanrilor.usersearch.ChatIdSearchMessage;
import com.lanrilor.chat.lanrilor.usersearch.ModifyUserMessage;
import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;
import com.lanrilor.chat.lanrilor.usersearch.UserSearchMessage;
import com.lanrilor.chat.lanrilor.usersearch.UserSearchResult;
import com.lanrilor.chat.crypto.AesCipher;
import com.lanrilor.chat.crypto.MessageCipher;
import com.lanrilor.chat.crypto.RsaCipher;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.content.EncryptionKey;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.database.content.User;
import com.lanrilor.chat.database.provider.ConversationEventEnums;
import com.lanrilor.chat.net.endpoint.AWChatEndpoint;
import com.lanrilor.chat.net.endpoint.MDMEndpoint;
import com.lanrilor.chat.net.endpoint.dto.AWChatMessageResource;
import com.lanrilor.chat.net.stomp.Stomp;
import com.lanrilor.chat.net.stomp.StompCommand;
import com.lanrilor.chat.net.stomp.StompFrame;
import com.lanrilor.chat.net.stomp.UserMessageNack;
import com.lanrilor.chat.net.stomp.dto.AWChatMessageType;
import com.lanrilor.chat.net.stomp.dto.Presence;
import com.lanrilor.chat.net.stomp.dto.Status;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.chat.net.stomp.dto.UserMessageAck;
import com.lanrilor.chat.net.websocket.ChatWebSocket;
import com.lanrilor.chat.service.processor.CommandParser;
import com.lanrilor.chat.service.processor.QueueCommand;
import com.lanrilor.chat.service.processor.QueueCommandPriority;
import com.lanrilor.chat.service.processor.UnknownCommandException;
import com.lanrilor.chat.util.ArrayUtil;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.core.WifiUtil;
import com.lanrilor.util.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.UUID;

import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.util.encoders.Base64;

public class AWChatSendParser extends CommandParser {

    public AWChatSendParser(ChatWebSocket wsClient, Timer scheduler) {
        this.mWebSocket = wsClient;
        this.mScheduler = scheduler;
    }

    /**
     * Every failure is caught here and logged with the payload, not rethrown. This includes a
     * command that is not an AWChatSendingCommand and the UnknownCommandException thrown for an
     * unhandled command or message type.
     */
    @Override
    public void parse(QueueCommand commandToBeParsed) {
        try {
            AWChatSendingCommand command = (AWChatSendingCommand) commandToBeParsed;
            parse(command);
        } catch (Exception e) {
            Logger.error("AWChatSendParser: Error parsing " + commandToBeParsed.mPayload, e);
        }
    }

    private final ChatWebSocket mWebSocket;

    /**
     * Shared across messages: each sent message schedules its own one-shot MessageTimeoutTask on
     * it.
     */
    private final Timer mScheduler;

    /**
     * Cached once because sendPresenceFrame indexes it by the ordinal returned from
     * Contact.getSelfPresenceStatus.
     */
    private final Status[] statues = Status.values();

    /**
     * Holds the conversation ids, as boxed longs, that have already had a message encrypted with
     * the add-key flag. It lives as long as this parser, so a new parser sets the flag again for
     * each conversation's first message.
     */
    private final Set conversations = new HashSet();

    private final AppPreferences mConfig = AppPreferences.getInstance();

    final Context mContext = ChatApplication.getAppContext();

    /**
     * Fetches archived messages newer than the local history from the endpoint and rebuilds each
     * as a UserMessage. The recent ones are replayed into the receiving queue, and those not sent
     * by this user are acked.
     */
    private void accessMessageArchives() {
        final AppPreferences config = AppPreferences.getInstance();
        long startTime = ConversationEvent.getLatestTimeStamp();
        // Starts 100 ms after the newest stored event, so the search begins just past it.
        startTime += 100;
        // A value under 10000 ms is treated as no usable local history and is replaced by the last
        // archive access time. For example, a latest timestamp of 0 gives 100.
        if (startTime < 10000L) {
            startTime = AppPreferences.getLastArchiveAccessTime();
        }
        final ArrayList<AWChatMessageResource> messages = AWChatEndpoint.getClient().findMessages(new Date(startTime), null, null);
        final UserMessage[] messageToProcess = new UserMessage[messages.size()];
        final Gson gson = new Gson();
        int cnt = 0;
        StompFrame frame;
        // Walks the results backwards, so messageToProcess ends up in the reverse of the
        // endpoint's order; cnt always reaches messages.size().
        for (int i = messages.size() - 1; i >= 0; i--) {
            final AWChatMessageResource temp = messages.get(i);
            final UserMessage msg = new UserMessage();
            msg.body = temp.body;
            msg.from = temp.from;
            msg.to = temp.to;
            msg.messageId = temp.messageId;
            // Keeps only the segment after the last '/', e.g. "maps/k1" becomes "k1". With no '/',
            // lastIndexOf gives -1 and the whole string is kept.
            msg.keyMapId = temp.keyMap.substring(temp.keyMap.lastIndexOf('/') + 1);
            msg.to = temp.to;
            msg.media = temp.media != null ? new String[]{temp.media} : null;
            // Parses a UTC timestamp with milliseconds and a literal Z into epoch milliseconds,
            // stored as a string. An unparsable value leaves timeStamp null, which makes the loop
            // below skip the message.
            final SimpleDateFormat dateFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                msg.timeStamp = String.valueOf(dateFormat.parse(temp.timestamp).getTime());
            } catch (ParseException e) {
                msg.timeStamp = null;
                Logger.error("Failed to parse timestamp from message archive: " + temp.timestamp);
            }
            messageToProcess[cnt++] = msg;
        }

        for (final UserMessage msg : messageToProcess) {
            frame = new StompFrame(StompCommand.MESSAGE,
                    new String[]{"archived:true"}, gson.toJson(msg));
            // Messages with no timestamp, or one at least 3600000 ms (one hour) older than now,
            // are neither acked nor replayed.
            if (msg.timeStamp == null || (System.currentTimeMillis() - Long.valueOf(msg.timeStamp) >= 3600000L)) {
                continue;
            }
            // The ack goes back to the sender, with the message id as payload and ACKNOWLEDGE
            // priority.
            AWChatSendingCommand sCommand = null;
            sCommand = new AWChatSendingCommand(AWChatMessageType.USER_MESSAGE_ACK, msg.from,
                    msg.messageId, QueueCommandPriority.ACKNOWLEDGE);
            // ensure that Acks are never sent for your own messages to others...
            if (!msg.from.contentEquals(AppPreferences.getInstance().getChatId())) {
                mWebSocket.addWebsocketSendCommand(sCommand);
            }
            // Hands the MESSAGE frame, carrying an archived:true header, to the socket's receiving
            // queue as raw text, so archived messages take the receive path instead of being
            // stored here.
            mWebSocket.addFrameToRecevingQueue(frame.toString());
        }
        // Stored even when nothing was replayed; it is only used as the start time when the local
        // timestamp check above falls back.
        AppPreferences.setLastArchiveAccessTime(System.currentTimeMillis());
    }

    /**
     * Downloads every unfinished file transfer, but only when the multimedia setting and the
     * current network allow it.
     */
    private void downloadPendingFiles() {
        boolean canDownload = false;
        // The stored setting is an ordinal into MultimediaEnum. An out-of-range value throws here
        // and ends the command through the catch in parse.
        final SettingsEnums.MultimediaEnum settingValue = SettingsEnums.MultimediaEnum.values()[SettingsConfig.getInstance().getMultimediaRestriction()];
        final boolean isWifiOn = WifiUtil.isWifiConnected(mContext);

        // Enabled always allows downloads on Wi-Fi, and off Wi-Fi follows the
        // automatic-downloads-over-telecom preference. WifiOnly requires Wi-Fi, and any other
        // value leaves canDownload false.
        switch (settingValue) {
            case Enabled: {
                if (isWifiOn) {
                    canDownload = true;
                } else {
                    canDownload = AppPreferences.getInstance().getAutomaticDownloadsOverTelecom();
                }
                break;
            }
            case WifiOnly: {
                if (isWifiOn) {
                    canDownload = true;
                }
                break;
            }
            default: {
                break;
            }
        }

        if (canDownload) {
            final ArrayList<FileTransfer> unfinishedFiles = FileTransfer.getUnfinished(mContext);
            final AWChatEndpoint endPoint = AWChatEndpoint.getClient();
            for (FileTransfer ft : unfinishedFiles) {
                // The status is saved as IN_PROGRESS before the download. The record is saved
                // again afterwards so any fields downloadFile changed on ft are stored.
                ft.fileTransferStatus = ConversationEventEnums.FileTransferStatus.IN_PROGRESS.name();
                ft.updateRecord(mContext);
                endPoint.downloadFile(mContext, ft);
                ft.updateRecord(mContext);
            }
        }
    }

    /**
     * Looks up the given chat ids and returns them as OptionalSourceContact entries, leaving out
     * this user's own chat id. Returns null when aContactList is null or when the fallback's first
     * search gets no response.
     */
    private Set getMDMContactInfo(String[] aContactList) {
        Set contactList = null;

        if (aContactList != null) {
            UserSearchResult search = null;
            try {
                ChatIdSearchMessage searchMessage = new ChatIdSearchMessage(aContactList);
                searchMessage.send();
                search = searchMessage.mResponse;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Starts empty, so a failed search with no usable fallback yields an empty set rather
            // than null.
            AWUser[] users = new AWUser[]{};
            if (search != null && search.Users != null) {
                users = search.Users;
            } else {
                // Used when the id search yields no users. The first request only supplies Total,
                // and the second repeats the search with that number, e.g. a Total of 42 sends
                // "42".
                UserSearchMessage search0 = new UserSearchMessage("0");
                UserSearchResult response = null;
                try {
                    search0.send();
                    response = search0.mResponse;
                    if (response == null) {
                        return null;
                    }
                    int count = response.Total;
                    search0 = new UserSearchMessage("" + count);
                    search0.send();
                    response = search0.mResponse;
                    if (response != null && response.Users != null) {
                        users = response.Users;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            // Sized from the requested ids, but filled from whatever users the search returned.
            contactList = new HashSet(aContactList.length);
            AppPreferences config = AppPreferences.getInstance();
            long userKey = AppPreferences.getUserId();
            String selfCid = mConfig.getChatId();
            for (final AWUser user : users) {
                if (!user.ChatId.equals(selfCid)) {
                    final Contact contactData = new Contact();
                    contactData.userKey = userKey;
                    contactData.chatId = user.ChatId;
                    contactData.firstName = user.FirstName;
                    contactData.lastName = user.LastName;
                    contactData.capitalizeNames();
                    contactList.add(new OptionalSourceContact(OptionalSourceContact.Source.Recent_Contacts, contactData, user.Image));
                }
            }
        }

        return contactList;
    }

    /**
     * CONNECT is accepted and does nothing. Any command not listed throws UnknownCommandException,
     * which the public parse logs.
     */
    private void parse(AWChatSendingCommand command) {
        switch (command.mCommand) {
            case CONNECT:
                break;
            case SUBSCRIBE:
                mWebSocket.subscribe();
                break;
            case DISCONNECT:
                mWebSocket.disconnect();
                break;
            case SEND:
                sendChatMessage(command);
                break;
            default:
                throw new UnknownCommandException();
        }
    }

    /**
     * Registers this device's public key, in PEM form, with the endpoint unless the user is
     * already marked registered. getInstance is called only when no key pair exists yet, before
     * the key is read. A false result from registerDevice leaves the user unregistered, so a later
     * POST_PUBLIC_KEY command tries again.
     */
    private void postPublicKey() {
        if (!User.isRegistered()) {
            if (!User.hasKeyPair()) {
                RsaCipher.getInstance();
            }
            String key = User.getPublicKey();
            if (key != null && key.length() > 0) {
                key = RsaCipher.toPemPublicKey(key);
                if (AWChatEndpoint.getClient().registerDevice(key)) {
                    User.markRegistered();
                }
            }
        }
    }

    /**
     * An empty or missing contact list from the endpoint leaves the stored contacts unchanged.
     */
    private void refreshContacts() {
        String[] contacts = AWChatEndpoint.getClient()
                .getContacts();
        if (!ArrayUtil.isEmpty(contacts)) {
            updateContacts(getMDMContactInfo(contacts));
        }
    }

    /**
     * The payload selects the event to resend. Only the first row of the query is sent, with the
     * resend flag set, and the cursor is closed either way.
     */
    private void resendUserMessage(AWChatSendingCommand command) {
        final Cursor unsentMsg = ConversationEvent.queryResend(command.mPayload);
        if (unsentMsg != null) {
            try {
                if (unsentMsg.moveToNext()) {
                    sendPendingMessage(unsentMsg, true);
                }
            } finally {
                unsentMsg.close();
            }
        }
    }

    /**
     * Send errors are logged and swallowed, and a null socket drops the bytes without any message.
     */
    private void send(byte[] frameBytes) {
        if (mWebSocket != null) {
            try {
                mWebSocket.send(frameBytes);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Each message type maps to exactly one helper; a type not listed throws
     * UnknownCommandException.
     */
    private void sendChatMessage(AWChatSendingCommand command) {
        switch (command.mMessageType) {
            case USER_MESSAGE:
                sendPendingUserMessages();
                break;
            case USER_MESSAGE_ACK:
                sendUserMessageAckFrame(command);
                break;
            case USER_MESSAGE_NACK:
                sendUserMessageNackFrame(command);
                break;
            case RESEND_USER_MESSAGE:
                resendUserMessage(command);
                break;
            case PRESENCE:
                sendPresenceFrame(command);
                break;
            case CONTACTS_REFRESH:
                refreshContacts();
                break;
            case POST_PUBLIC_KEY:
                postPublicKey();
                break;
            case DOWNLOAD_FILE:
                downloadPendingFiles();
                break;
            case UPLOAD_PROFILE_IMAGE:
                uploadProfileImage();
                break;
            case USER_INFO_FETCH:
                updateUserInfo();
                break;
            case ACCESS_MESSAGE_ARCHIVE:
                accessMessageArchives();
                break;
            case HEART_BEAT:
                sendHeartBeat();
                break;
            default:
                throw new UnknownCommandException();
        }
    }

    /**
     * A lone newline is the STOMP heart-beat, sent outside any frame.
     */
    private void sendHeartBeat() {
        send("\n".getBytes());
    }

    /**
     * Returns one URL per file transfer of the message, in stored order. Transfers already at
     * SUCCESS reuse their URL and the rest are uploaded, and an upload that fails puts null in its
     * slot. With no transfers the result is an empty array.
     */
    private String[] sendPendingFileTransfer(String key, UserMessage msg,
                                             AesCipher cipher) {
        String[] urls = new String[]{};
        final FileTransfer[] fileTransfers = FileTransfer.getByMessageKey(mContext, "" + key);
        if (fileTransfers != null && fileTransfers.length > 0) {
            urls = new String[fileTransfers.length];
            int cnt = 0;
            for (final FileTransfer fileTransfer : fileTransfers) {
                // valueOf throws if the stored status is not a FileTransferStatus name.
                if (ConversationEventEnums.FileTransferStatus.valueOf(fileTransfer.fileTransferStatus) == ConversationEventEnums.FileTransferStatus.SUCCESS) {
                    urls[cnt++] = fileTransfer.fileUrl;
                } else {
                    urls[cnt++] = uploadFile(msg, fileTransfer, cipher);
                }
            }
        }
        return urls;
    }

    /**
     * Builds, encrypts and sends one unsent message from the cursor's current row. Columns read
     * through a guarded index are optional. The key, message_id, conversation_id,
     * conversation_type and has_media_flag columns are required.
     */
    private void sendPendingMessage(Cursor unsentMsg, boolean resend) {
        final UserMessage msg = new UserMessage();
        int idx = unsentMsg.getColumnIndex("server_id");
        if (idx >= 0) {
            msg.messageId = unsentMsg.getString(idx);
        }
        msg.from = AppPreferences.getInstance().getChatId();
        idx = unsentMsg.getColumnIndex("server_destination_id");
        if (idx >= 0) {
            msg.to = unsentMsg.getString(idx);
        }
        idx = unsentMsg.getColumnIndex("keymap_id");
        if (idx >= 0) {
            msg.keyMapId = unsentMsg.getString(idx);
        }
        idx = unsentMsg.getColumnIndex("content");
        if (idx >= 0) {
            msg.body = unsentMsg.getString(idx);
        }
        final String key = unsentMsg.getString(unsentMsg.getColumnIndex("key"));
        final String eventRecordId = unsentMsg.getString(unsentMsg.getColumnIndex("message_id"));
        final long conversationId = unsentMsg.getLong(unsentMsg.getColumnIndex("conversation_id"));
        final Conversation.ConversationType convType = Conversation.ConversationType.valueOf(unsentMsg.getString(unsentMsg.getColumnIndex("conversation_type")));
        final boolean hasMedia = unsentMsg.getInt(unsentMsg.getColumnIndex("has_media_flag")) == 1;

        final AesCipher cipher = new AesCipher();
        // A stored Base64 key is reused. Otherwise a new AES key is generated under a fresh random
        // keyMapId and saved for the conversation, with an expiry DAY_IN_MILLIS (86400000 ms)
        // after now.
        if (key != null && key.length() > 0) {
            cipher.setKey((SecretKeySpec)
                    new SecretKeySpec(
                            Base64.decode(key.getBytes()),
                            "AES"
                    )
            );
        } else {
            cipher.generateKey();
            msg.keyMapId = UUID.randomUUID().toString();
            String keyValue = new String(Base64.encode(cipher.secretKey.getEncoded()));
            String expiration = "" + (System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
            final EncryptionKey encryptionKey =
                    new EncryptionKey("" + conversationId,
                            expiration,
                            msg.keyMapId,
                            keyValue);
            encryptionKey.insert2(ChatApplication.getAppContext());
        }
        // The flag is true only for the first message of a conversation sent through this parser;
        // a resend sets it for the encryption regardless.
        boolean addKeyToFrame = !conversations.contains(conversationId);
        if (addKeyToFrame) {
            conversations.add(conversationId);
        }
        MessageCipher.encryptMessage(cipher, msg, addKeyToFrame || resend);
        if (hasMedia) {
            msg.media = sendPendingFileTransfer(eventRecordId, msg, cipher);
            // Only the first URL is checked. An empty result or a null first URL marks the event
            // FAILED and returns before any frame is sent.
            if (msg.media.length <= 0 || msg.media[0] == null) {
                ConversationEvent.updateStatusById(mContext, eventRecordId, ConversationEventEnums.ConversationEventStatus.FAILED);
                return;
            }
        }
        StompFrame frame = null;
        // PAIR and GROUP use different frame builders. Any other type sends no frame but still has
        // its status updated below.
        switch (convType) {
            case PAIR:
                frame = Stomp.getUserMessageFrame(msg, resend);
                break;
            case GROUP:
                frame = Stomp.getConversationMessageFrame(msg, resend);
                break;
        }
        if (frame != null) {
            sendStompFrame(frame);
        }
        // The status depends on the socket state after sending. If CONNECTED, the event becomes
        // IN_PROGRESS and a MessageTimeoutTask for it runs on the shared Timer after 20000 ms;
        // otherwise it is marked FAILED.
        if (mWebSocket.getConnectionState()
                == ConnectionState.CONNECTED) {
            ConversationEvent.updateStatusById(mContext, eventRecordId, ConversationEventEnums.ConversationEventStatus.IN_PROGRESS);
            mScheduler.schedule(new MessageTimeoutTask(AWChatSendParser.this, eventRecordId), 20000L);
        } else {
            ConversationEvent.updateStatusById(mContext, eventRecordId, ConversationEventEnums.ConversationEventStatus.FAILED);
        }
    }

    /**
     * Sends every unsent event in cursor order. A failure on one row is printed and the loop moves
     * to the next, and the cursor is closed in all cases.
     */
    private void sendPendingUserMessages() {
        Cursor unsentMesgs = null;
        try {
            unsentMesgs = ConversationEvent.queryUnsent(mContext);
            if (unsentMesgs != null && unsentMesgs.getCount() > 0) {
                while (unsentMesgs.moveToNext()) {
                    try {
                        sendPendingMessage(unsentMesgs, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (unsentMesgs != null) {
                unsentMesgs.close();
            }
        }
    }

    private void sendPresenceFrame(AWChatSendingCommand command) {
        Presence aPresence = new Presence();
        aPresence.from = mConfig.getChatId();
        // The self presence value is an ordinal into Status, e.g. 0 selects its first constant.
        aPresence.status = statues[Contact
                .getSelfPresenceStatus()];
        // The command's payload is passed to the frame builder together with the presence.
        sendStompFrame(Stomp.getPresenceFrame(aPresence,
                command.mPayload));

    }

    private void sendStompFrame(StompFrame f) {
        send(f.toRawFrame());
    }

    /**
     * Acknowledges the message whose id is in the payload, addressed to mRecipient.
     */
    private void sendUserMessageAckFrame(AWChatSendingCommand command) {
        UserMessageAck aAck = new UserMessageAck();
        aAck.messageId = command.mPayload;
        aAck.from = mConfig.getChatId();
        sendStompFrame(Stomp.getAckFrame(aAck, command.mRecipient));
    }

    /**
     * Like the ack, plus the device id taken from the command.
     */
    private void sendUserMessageNackFrame(AWChatSendingCommand command) {
        UserMessageNack aNack = new UserMessageNack();
        aNack.messageId = command.mPayload;
        aNack.from = mConfig.getChatId();
        aNack.deviceId = command.mDeviceId;
        sendStompFrame(Stomp.getNackFrame(aNack, command.mRecipient));
    }

    /**
     * Merges the fetched contacts into the stored ones in one batch, then records their profile
     * image URLs. Matching stored contacts are updated with the current user key and the rest are
     * inserted.
     */
    private void updateContacts(final Collection<OptionalSourceContact> contacts) {
        if (contacts == null) {
            Logger.error("No contacts to update!");
            return;
        }
        // Copied before the loop below removes matched entries from contacts, so the image step
        // still sees every fetched contact.
        Collection<OptionalSourceContact> cloned = new HashSet<>(
                contacts);
        final ArrayList operations =
                new ArrayList<>();
        String[] fields = new String[]{"_id", "chat_id",
                "first_name", "last_name",
                "nick_name", "user_key"};
        final List<Contact> contactList = Contact.queryAll(fields, true);

        // With no stored contacts, everything fetched is inserted.
        if (contactList.size() <= 0) {
            operations.addAll(Contact
                    .buildInsertOperations(contacts));
        } else {
            long userKey = AppPreferences.getUserId();
            for (Contact aContact : contactList) {
                for (OptionalSourceContact aUpdated : contacts) {
                    // Matches by Contact.equals. The break right after remove stops iterating the
                    // changed collection, which avoids a concurrent-modification error.
                    if (aUpdated.contact.equals(aContact)) {
                        contacts.remove(aUpdated);
                        aContact.userKey = userKey;
                        operations.add(Contact.buildUpdateOperation(aContact));
                        break;
                    }
                }
            }
            // Whatever was not matched is inserted.
            operations.addAll(Contact.buildInsertOperations(contacts));
        }
        Contact.saveBatch(operations);

        for (OptionalSourceContact updated : cloned) {
            // URLs are set only when non-empty and only for contacts whose id lookup after the
            // save is positive.
            if (updated.imageUrl != null && !updated.imageUrl.equals("")) {
                long id = Contact.getIdByChatId(updated.contact.chatId);
                if (id > 0) {
                    ProfileImage.setFileTransferUrl(id, updated.imageUrl);
                }
            }
        }
        // Notifies observers of the profile image cache once, after all URLs are set.
        mContext.getContentResolver().notifyChange(ProfileImage.CACHE_URI, null);
    }

    private void updateUserInfo() {
        MDMEndpoint.updateMdmInfoWithUsername(AppPreferences.getInstance().getChatId(), Contact.getSelfId(), true);
    }

    /**
     * Uploads one file transfer and returns its URL, or null when the local file does not exist or
     * the upload returns nothing. The status moves to IN_PROGRESS first and ends at SUCCESS only
     * when the endpoint's last status code is 201, otherwise at FAILED. A returned URL is stored
     * even in the FAILED case.
     */
    private String uploadFile(UserMessage msg, FileTransfer fileTransfer,
                              AesCipher cipher) {
        String result = null;
        File file = new File(fileTransfer.localUri);
        if (!file.exists()) {
            return result;
        }
        FileTransfer.updateFileTransferStatus(mContext, "" + fileTransfer.id
                , ConversationEventEnums.FileTransferStatus.IN_PROGRESS.name());
        final AWChatEndpoint endpoint = AWChatEndpoint.getClient();
        // Uses the message cipher's key with an IV of the file's own, sent in the upload's header.
        final AesCipher fileCipher = new AesCipher();
        fileCipher.setKey(cipher.secretKey);
        result = endpoint.uploadFile(fileCipher.secretKey, fileCipher.iv, fileTransfer);
        if (result != null) {
            FileTransfer.updateFileUrl(mContext, "" + fileTransfer.id
                    , result);
        }
        if (endpoint.mStatusCode == 201) {
            FileTransfer.updateFileTransferStatus(mContext, "" + fileTransfer.id
                    , ConversationEventEnums.FileTransferStatus.SUCCESS.name());
        } else {
            FileTransfer.updateFileTransferStatus(mContext, "" + fileTransfer.id
                    , ConversationEventEnums.FileTransferStatus.FAILED.name());
        }

        return result;
    }

    /**
     * Any failure is logged and dropped; nothing retries the upload.
     */
    private void uploadProfileImage() {
        try {
            // The self profile data is Base64-encoded into a string payload.
            String payload = new String(Base64.encode(ProfileImage
                    .getSelfProfileData()));
            new ModifyUserMessage(payload).send();
        } catch (Exception e) {
            Logger.error("AWChatSendParser: Error uploading profile image", e);
        }
    }
}
