package com.lanrilor.net.securechannel;

import android.util.Base64;
import android.util.Xml;

import com.lanrilor.core.Base64Data;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.util.DeviceIdentity;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

/**
 * A message used to initiate a handshake with the server.
 */
final class HandshakeMessage {

    /**
     * The pseudo-random challenge that was sent to the server for
     * authentication.
     */
    private final String challenge = UUID.randomUUID().toString();

    /**
     * The message's contents.
     */
    private PlistDictionary plist;

    /**
     * Prevents instantiation of a new HandshakeMessage.
     */
    private HandshakeMessage() {
        // Prevent instantiation.
    }

    /**
     * Creates a new HandshakeMessage based on the current device identity.
     * 
     * @param bundleId The device agent's bundle ID.
     * @param identity The current device identity.
     * @return the new HandshakeMessage.
     */
    static HandshakeMessage create(String bundleId, DeviceIdentity identity) {
        HandshakeMessage message = new HandshakeMessage();
        message.plist = new PlistDictionary();
        try {
            RandomAccessFile raf = new RandomAccessFile(identity.certificatePath, "r");
            byte[] certData = new byte[(int) raf.length()];
            raf.read(certData);
            message.plist.put("certificate", new Base64Data(certData));
            Logger.debug("Device certificate:\r\n" + Base64.encodeToString(certData, Base64.NO_WRAP));
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        message.plist.put("version", "1.0");
        message.plist.put("bundleId", bundleId);
        message.plist.put("challenge", message.challenge);
        return message;
    }

    /**
     * Gets the pseudo-random challenge that was sent to the server for
     * authentication.
     * 
     * @return the challenge.
     */
    final String getChallenge() {
        return challenge;
    }

    /**
     * Serializes the message into an enveloped byte array to be sent to the
     * server.
     * 
     * @param uid The device's UID.
     * @param serverCertPath The path to the server certificate to be used for
     *            encryption.
     * @return the message as a byte array.
     */
    public final byte[] serialize(String uid, String serverCertPath) {
        if (uid == null || uid.length() == 0) {
            return new byte[0];
        }

        if (serverCertPath == null) {
            return new byte[0];
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "plist");
            PlistDictionary plist = new PlistDictionary();
            plist.put("uid", uid);
            plist.put("deviceType", String.valueOf(5));
            byte[] encryptedData = null;

            String xmlMsg = "<plist>" + this.toString() + "</plist>";
            Logger.debug("Unecrypted message:\r\n" + xmlMsg);
            Logger.debug("\n xmlMsg length" + xmlMsg.length());
            File serverCert = new File(serverCertPath);

            if (xmlMsg != null && xmlMsg.length() > 0 && serverCert.exists()) {
                OpenSSLCryptUtil.getInstance();
                encryptedData = OpenSSLCryptUtil.createEnvelopedCms(xmlMsg.getBytes(), serverCertPath);
            }

            if (encryptedData != null && encryptedData.length != 0) {
                plist.put("payload", new Base64Data(encryptedData));
            }
            plist.serialize(serializer);
            serializer.endTag("", "plist");
            serializer.endDocument();
        } catch (IOException e) {
            Logger.debug("There was a problem serializing the XML.", e);
        }
        String packet = writer.toString();
        Logger.debug("Sending to server:\r\n" + packet);
        return packet.getBytes();
    }

    @Override
    public final String toString() {
        return plist.toXml();
    }
}
