/*
 * Talks to the chat server's HAL-style REST API through the HTTP helper it extends. The first
 * getClient call fetches the /api document and keeps its link hrefs in a static field. The other
 * calls build their request URLs from those links, so getClient must run before them. Each method
 * sets the inherited mUrl, mQuery, mHeaders and mBody, sends one request (findMessages sends one
 * per page), then reads mStatusCode and mResponseData. That state lives in instance fields, and
 * mQuery and added headers stay set after a call, so one instance carries one request at a time.
 * Media goes up encrypted through uploadFile and comes back through downloadFile, with its IV in a
 * header.
 */
package com.lanrilor.chat.net.endpoint;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.crypto.MessageCipher;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.database.provider.ConversationEventEnums;
import com.lanrilor.chat.net.endpoint.dto.AWChatApiResource;
import com.lanrilor.chat.net.endpoint.dto.AWChatContactsResource;
import com.lanrilor.chat.net.endpoint.dto.AWChatKeymapResource;
import com.lanrilor.chat.net.endpoint.dto.AWChatMessageArchiveResource;
import com.lanrilor.chat.net.endpoint.dto.AWChatMessageResource;
import com.lanrilor.chat.net.endpoint.dto.AWChatPublicKeySetResource;
import com.lanrilor.chat.net.endpoint.dto.AWChatUserResource;
import com.lanrilor.chat.net.endpoint.dto.DeviceInfo;
import com.lanrilor.chat.util.MediaFileUtils;
import com.lanrilor.chat.util.UrlUtils;
import com.lanrilor.util.Logger;
import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class AWChatEndpoint extends ChatServerHttpClient {
    /**
     * Link hrefs from the /api document, shared by all instances; null until a getApi call in
     * getClient returns a result.
     */
    private static AWChatApiResource apiResource = null;
    private static final String URL_ENCODING = "UTF-8";

    /**
     * Every instance starts with the same three headers: the OAuth token, the OAuth server URL and
     * a host header built as host:port from settings. The token is read here at construction, so a
     * token changed later reaches only instances made after the change.
     */
    private AWChatEndpoint() {
        super();
        AppPreferences.getInstance();
        String chatHost = SettingsConfig.getInstance().getChatServerHost() + ":" +
                SettingsConfig.getInstance().getChatServerPort();

        BasicHeader oAuthHeader = new BasicHeader("Authorization", AppPreferences.getOauthToken());
        BasicHeader oAuthServerHeader = new BasicHeader("Authorization-Url", AppPreferences.getOauthServerUrl());
        BasicHeader hostHeader = new BasicHeader("host", chatHost);
        mHeaders = new HeaderGroup();
        mHeaders.addHeader(oAuthHeader);
        mHeaders.addHeader(oAuthServerHeader);
        mHeaders.addHeader(hostHeader);
    }

    public static AWChatApiResource getApiResource() {
        return apiResource;
    }

    /**
     * Discovery runs only while apiResource is null. The first call uses a throwaway instance to
     * fetch /api, and if that returns null the next call tries again. Every call then returns a
     * new instance, so per-request fields and added headers never carry over between callers.
     */
    public static AWChatEndpoint getClient() {
        if (apiResource == null) {
            Logger.debug("Discovering chat server APIs");
            AWChatEndpoint client = new AWChatEndpoint();
            apiResource = client.getApi();
        }

        return new AWChatEndpoint();
    }

    /**
     * Fetches fileTransfer.fileUrl, writes the body to a new media file and records the result on
     * fileTransfer. The status becomes SUCCESS on 200 and FAILED on any other status. On an
     * IOException the status is left as it was, and the return is null unless the file was created
     * before the failure.
     */
    public File downloadFile(Context context, FileTransfer fileTransfer) {
        File mediaFile = null;
        try {
            CloseableHttpClient client = getHttpClient();
            HttpGet getReq = new HttpGet(fileTransfer.fileUrl);
            mUrl = fileTransfer.fileUrl;
            // Keeps the shared header group so the finally block can put it back. The copy below
            // drops both auth headers, so the OAuth token and its server URL are sent only to
            // chat-server URLs.
            HeaderGroup headers = mHeaders;
            if (!isChatServerUrl(fileTransfer.fileUrl)) {
                mHeaders = new HeaderGroup();
                for (Header h : headers.getAllHeaders()) {
                    if (!h.getName().equalsIgnoreCase("Authorization")
                            && !h.getName().equalsIgnoreCase("Authorization-Url")) {
                        mHeaders.addHeader(h);
                    }
                }
            }
            // The finally restores mHeaders and closes the client even when execute throws, so
            // later requests on this instance still carry the auth headers.
            try {
                execute(client, getReq);
            } finally {
                mHeaders = headers;
                client.close();
            }
            if (mStatusCode == HttpStatus.SC_OK) {
                String mimeType = getHeaderValue("Content-Type");
                // Reverses the media type built in uploadFile:
                // "image/vnd.lanrilor.chat.encryptedmedia+jpeg" becomes "image/jpeg".
                mimeType = mimeType.replace("vnd.lanrilor.chat.encryptedmedia+", "");

                // The IV is passed on as the raw Base64 text the server sent, or null if the
                // header is missing; getHeaderValue matches the name case-sensitively.
                String ivStr = getHeaderValue("aw.crypto.iv");

                mediaFile = MediaFileUtils.createMediaFile(mimeType);
                Files.write(mResponseData, mediaFile);

                fileTransfer.applyDownloadedFile(mediaFile, mimeType, ivStr);
                fileTransfer.fileTransferStatus = ConversationEventEnums.FileTransferStatus.SUCCESS.name();
            } else {
                fileTransfer.fileTransferStatus = ConversationEventEnums.FileTransferStatus.FAILED.name();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaFile;
    }

    /**
     * A prefix check against the configured server URL with a slash forced on the end, so a server
     * ending in "/x" does not match a file URL under "/xy". A null on either side counts as not
     * the chat server, so the auth headers are dropped.
     */
    private static boolean isChatServerUrl(String fileUrl) {
        String serverUrl = SettingsConfig.getInstance().getChatServerUrl();
        if (fileUrl == null || serverUrl == null) {
            return false;
        }
        return fileUrl.startsWith(serverUrl.endsWith("/") ? serverUrl : serverUrl + "/");
    }

    /**
     * Collects archived messages for an optional time range and correspondent, 25 per page. Each
     * null argument drops its query parameter. The list holds AWChatMessageResource objects in the
     * order the server returns them.
     */
    public ArrayList findMessages(Date start, Date end, String user) {
        AWChatMessageArchiveResource message_archive = null;
        mUrl = UrlUtils.trimAfterDelimiters(apiResource.messages);
        BasicHeader hal_header = new BasicHeader("Accept", "application/hal+json");
        mHeaders.addHeader(hal_header);

        String start_date = null;
        String end_date = null;

        // Dates go out in UTC with milliseconds and a literal Z; an instant one millisecond past a
        // UTC midnight is written with the time part 00:00:00.001Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (start != null) {
            start_date = sdf.format(start);
        }
        if (end != null) {
            end_date = sdf.format(end);
        }
        int count = 0;
        ArrayList message_list = new ArrayList();
        // Page through the archive while the server reports a next link
        do {
            // Reset on each pass so that a non-200 page, which leaves it null, ends the loop.
            message_archive = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (start_date != null) {
                params.add(new BasicNameValuePair("start", start_date));
            }
            if (end_date != null) {
                params.add(new BasicNameValuePair("end", end_date));
            }
            if (user != null) {
                params.add(new BasicNameValuePair("correspondent", user));
            }
            // Pages are numbered from 0 and count alone picks the page. The href in the next link
            // is read only to decide whether to go on; it is never requested.
            params.add(new BasicNameValuePair("page", String.valueOf(count++)));
            params.add(new BasicNameValuePair("size", "25"));
            // mQuery stays set after this method returns, and sendGet appends it to any later GET
            // on this instance.
            mQuery = URLEncodedUtils.format(params, URL_ENCODING);
            String ret = sendGet();
            if (mStatusCode == HttpStatus.SC_OK) {
                message_archive = new AWChatMessageArchiveResource();
                try {
                    JsonElement nextElement = ((JsonObject) new JsonParser().parse(ret)).get(
                            "_links").getAsJsonObject().get("next");
                    if (nextElement != null) {
                        JsonObject next = nextElement.getAsJsonObject();
                        message_archive.next = next.get("href").getAsString();
                    }
                    JsonElement embedded = ((JsonObject) new JsonParser().parse(ret)).get(
                            "_embedded");
                    // A page without _embedded ends the whole search at once and returns what
                    // earlier pages collected.
                    if (embedded == null) {
                        return message_list;
                    }
                    JsonArray messages = embedded.getAsJsonObject().get("messages").getAsJsonArray();
                    for (JsonElement message : messages) {
                        AWChatMessageResource message_resource = new AWChatMessageResource();
                        JsonObject messageObject = message.getAsJsonObject();
                        // The keyMap link, body, from, to, messageId, destination and timestamp
                        // are required. A missing one throws NullPointerException, which is caught
                        // below. media is optional and may be JSON null.
                        JsonElement keyMap = messageObject.get(
                                "_links"
                        ).getAsJsonObject().get("keyMap");
                        message_resource.keyMap = keyMap.getAsJsonObject().get("href").getAsString();
                        JsonElement media = messageObject.get("media");
                        if (media != null && !media.isJsonNull()) {
                            message_resource.media = media.getAsString();
                        }
                        message_resource.body = messageObject.get("body").getAsString();
                        message_resource.from = messageObject.get("from").getAsString();
                        message_resource.to = messageObject.get("to").getAsString();
                        message_resource.messageId = messageObject.get("messageId").getAsString();
                        message_resource.destination = messageObject.get("destination").getAsString();
                        message_resource.timestamp = messageObject.get("timestamp").getAsString();
                        message_list.add(message_resource);
                    }
                } catch (NullPointerException npe) {
                    // A missing field stops this page where it is and keeps the messages added so
                    // far. The loop goes on only if the next link was read before the failure.
                    Logger.debug("");
                }
            }
        }
        while (message_archive != null && message_archive.next != null);

        return message_list;
    }

    /**
     * Needs a 200 carrying all six links: devices, conversations, contacts, messages, keyMaps and
     * publicKeys. Any other status returns null. A missing link throws NullPointerException out of
     * this method and out of getClient.
     */
    public AWChatApiResource getApi() {
        mUrl = SettingsConfig.getInstance().getChatServerUrl() + "/api";
        BasicHeader hal_header = new BasicHeader("Accept", "application/hal+json");
        mHeaders.addHeader(hal_header);
        String ret = sendGet();
        if (mStatusCode == HttpStatus.SC_OK) {
            AWChatApiResource api_resource = new AWChatApiResource();
            JsonObject json = new JsonParser().parse(ret).getAsJsonObject();
            JsonObject links = json.get("_links").getAsJsonObject();
            api_resource.devices = links.get("devices").getAsJsonObject().get("href").getAsString();
            api_resource.conversations = links.get("conversations").getAsJsonObject().get("href").getAsString();
            api_resource.contacts = links.get("contacts").getAsJsonObject().get("href").getAsString();
            api_resource.messages = links.get("messages").getAsJsonObject().get("href").getAsString();
            api_resource.keyMaps = links.get("keyMaps").getAsJsonObject().get("href").getAsString();
            api_resource.publicKeys = links.get("publicKeys").getAsJsonObject().get("href").getAsString();
            return api_resource;
        }
        return null;
    }

    /**
     * Returns the user field of each entry under _embedded.users, or an empty array on any non-200
     * status.
     */
    public String[] getContacts() {
        String[] contacts = {};
        mUrl = apiResource.contacts;
        BasicHeader hal_header = new BasicHeader("Accept", "application/hal+json");
        mHeaders.addHeader(hal_header);
        String ret = sendGet();
        if (mStatusCode == HttpStatus.SC_OK) {
            AWChatContactsResource contacts_resource = new AWChatContactsResource();
            JsonObject json = new JsonParser().parse(ret).getAsJsonObject();
            JsonObject embedded = json.get("_embedded").getAsJsonObject();
            JsonArray users = embedded.get("users").getAsJsonArray();
            contacts_resource.users = new Gson().fromJson(users.toString(),
                    AWChatUserResource[].class);
            contacts = new String[contacts_resource.users.length];
            for (int i = 0; i < contacts.length; i++) {
                contacts[i] = contacts_resource.users[i].user;
            }
        }
        return contacts;
    }

    /**
     * Looks up one channel's key map by appending the channel to the keyMaps link. A null channel
     * returns null and a non-200 status returns an empty map. The keyMap field holds JSON as a
     * string, so it is parsed a second time into a Map.
     */
    public Map getKeyMap(String channel) {
        if (channel == null) {
            return null;
        }
        mUrl = UrlUtils.trimAfterDelimiters(apiResource.keyMaps) + channel;
        BasicHeader hal_header = new BasicHeader("Accept", "application/hal+json");
        mHeaders.addHeader(hal_header);
        String ret = sendGet();
        Map key_map = null;
        if (mStatusCode == HttpStatus.SC_OK) {
            AWChatKeymapResource key_map_resource = new AWChatKeymapResource();
            JsonObject json = new JsonParser().parse(ret).getAsJsonObject();
            String keyMap = json.get("keyMap").getAsString();
            key_map_resource.keyMap = new Gson().fromJson(keyMap, Map.class);
            key_map = key_map_resource.keyMap;
        } else {
            key_map = new HashMap();
        }
        return key_map;
    }

    /**
     * Sends from and to as query parameters and returns the strings in the keys array. If either
     * argument is null it returns null without a request; a non-200 status returns an empty array.
     */
    public String[] getPublicKeys(String from, String to) {
        String[] public_keys = {};
        if (from == null || to == null) {
            return null;
        }
        mUrl = UrlUtils.trimAfterDelimiters(apiResource.publicKeys);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("from", from));
        params.add(new BasicNameValuePair("to", to));
        mQuery = URLEncodedUtils.format(params, URL_ENCODING);
        BasicHeader hal_header = new BasicHeader("Accept", "application/hal+json");
        mHeaders.addHeader(hal_header);
        String ret = sendGet();
        if (mStatusCode == HttpStatus.SC_OK) {
            AWChatPublicKeySetResource public_key_resource = new AWChatPublicKeySetResource();
            JsonObject json = new JsonParser().parse(ret).getAsJsonObject();
            JsonArray publicKeys = json.get("keys").getAsJsonArray();
            public_key_resource.keys = new Gson().fromJson(publicKeys, String[].class);
            public_keys = public_key_resource.keys;
        }
        return public_keys;
    }

    /**
     * Makes a group known to the chat server with its members' chat ids. Returns the id the server
     * gives it, or null without the API links or on any status other than 201.
     */
    public String createConversation(String[] members) {
        if (apiResource == null) {
            return null;
        }
        mUrl = apiResource.conversations;
        mHeaders.addHeader(new BasicHeader("Content-Type", "application/json"));
        // The body is {"members":[...]} with the ids in the order given, encoded with the platform
        // default charset. The Content-Type header stays in mHeaders for later requests on this
        // instance.
        JsonObject conversation = new JsonObject();
        conversation.add("members", new Gson().toJsonTree(members));
        mBody = conversation.toString().getBytes();
        String ret = sendPost();
        if (mStatusCode == HttpStatus.SC_CREATED) {
            return new JsonParser().parse(ret).getAsJsonObject().get("id").getAsString();
        }
        return null;
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    /**
     * Posts the device name as versioned device JSON. Only 200 counts as success, whereas
     * createConversation and uploadFile expect 201.
     */
    public boolean registerDevice(String name) {
        mUrl = apiResource.devices;
        Header header = new BasicHeader("Content-Type", "application/vnd.lanrilor.chat.device-v1+json");
        mHeaders.addHeader(header);
        DeviceInfo device_info = new DeviceInfo(name);
        mBody = new Gson().toJson(device_info).getBytes();
        sendPost();
        return mStatusCode == HttpStatus.SC_OK;
    }

    /**
     * Encrypts the local file with aesKey and iv, posts it to the server's /files path and returns
     * the server URL joined to the Location header. It returns null when the file is missing or
     * the status is not 201.
     */
    public String uploadFile(SecretKey aesKey, byte[] iv, FileTransfer fileTransfer) {
        String[] fileParts = fileTransfer.mimeType.split("/");
        String url = SettingsConfig.getInstance().getChatServerUrl();
        // The mime type must contain a slash, or fileParts[1] throws. "image/jpeg" is sent as
        // "image/vnd.lanrilor.chat.encryptedmedia+jpeg", which downloadFile strips back.
        Header header = new BasicHeader("Content-Type", fileParts[0]+ "/vnd.lanrilor.chat.encryptedmedia+"+ fileParts[1]);
        mHeaders.addHeader(header);

        try {
            // Base64.DEFAULT ends the text with a newline, which trim removes before the value
            // goes into a header. A 16-byte IV, for example, becomes 24 characters.
            mHeaders.addHeader(new BasicHeader("aw.crypto.iv", new String(Base64.encode(iv, Base64.DEFAULT), URL_ENCODING).trim()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mUrl = url + "/files";

        try {
            File file = new File(fileTransfer.localUri);

            if (!file.exists()){
                return null;
            }

            // A file stored encrypted is first decrypted whole into memory with its own key and
            // IV, then encrypted again with the key and IV given here. The server gets the same
            // cipher form in both branches.
            if(fileTransfer.isEncrypted){
                byte[] bytes = MessageCipher.decryptFile(fileTransfer.aesKey, fileTransfer.iv, fileTransfer.localUri, fileTransfer.contentLength);
                mBody = MessageCipher.encryptStream(aesKey, iv, new ByteArrayInputStream(bytes));
            }else {
                InputStream stream = new FileInputStream(file);
                mBody = MessageCipher.encryptStream(aesKey, iv, stream);
            }

            sendPost();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        String href = null;
        if (mStatusCode == HttpStatus.SC_CREATED) {
            // Location is joined straight onto the server URL, so it is expected as a path. A
            // Location starting with "/" gives a URL that isChatServerUrl accepts, so downloadFile
            // later sends the auth headers for it.
            href = url + getHeaderValue("Location");
        }
        return href;
    }
}
