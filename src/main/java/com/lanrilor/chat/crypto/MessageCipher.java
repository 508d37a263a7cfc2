/*
 * Encrypts and decrypts chat message bodies and file contents with AES. encryptMessage encrypts
 * the body under the AesCipher key and wraps that key with each recipient's RSA public key into a
 * keyMap indexed by key fingerprint. decryptMessage reverses this: buildKeyRecord decrypts this
 * device's keyMap entry with the RsaCipherHolder instance and persists the result as an
 * EncryptionKey. Files use AES in OFB mode through encryptStream and decryptFile, and both stream
 * through pipeThroughCipher.
 */
package com.lanrilor.chat.crypto;

import android.content.Context;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.EncryptionKey;
import com.lanrilor.chat.net.endpoint.AWChatEndpoint;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.spongycastle.util.encoders.Base64;

public final class MessageCipher {
    /**
     * buildKeyRecord fills this with this device's public-key fingerprint on first use and reuses
     * it for every later message; nothing resets it.
     */
    private static String keyId = null;

    public static void encryptMessage(AesCipher cipher, UserMessage message, boolean hasRecipient) {
        if(hasRecipient) {
            // One wrapped copy of the same AES key is made per public key returned for the sender
            // and recipient, and a key that RsaCipher fails to encrypt for gets no entry.
            String[] recipientKeys = AWChatEndpoint.getClient().getPublicKeys(message.from, message.to);
            byte[] rawKey = cipher.secretKey.getEncoded();
            message.keyMap = new HashMap<>(recipientKeys.length);

            for(String publicKey: recipientKeys) {
                byte[] keyCipherText = RsaCipher.encryptWithPublicKey(publicKey, rawKey);
                if(keyCipherText != null) {
                    String keyCipherTextBase64 = new String(Base64.encode(keyCipherText));
                    String fingerprint = RsaCipher.fingerprint(publicKey);
                    message.keyMap.put(fingerprint, keyCipherTextBase64);
                }
            }
        } else {
            // Without a recipient the keyMap stays empty, which decryptMessage treats like a
            // missing map.
            message.keyMap = new HashMap<>();
        }

        byte[] cipherText = cipher.encryptString(message.body, "AES/CBC/PKCS7Padding");
        byte[] encrypted = new byte[0];
        try {
            // body is the IV followed by the cipher text, Base64 encoded
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(cipher.iv);
            baos.write(cipherText);
            encrypted = Base64.encode(baos.toByteArray());
            baos.close();
        } catch (IOException e) {
            // If writing fails, encrypted stays empty and the body is replaced by an empty string.
            Logger.error("Failed to encrypt message content");
            e.printStackTrace();
        }
        message.body = new String(encrypted);
    }

    private static void pipeThroughCipher(Cipher cipher, InputStream is, OutputStream out) throws IOException, BadPaddingException, IllegalBlockSizeException {
        // Create a buffer to read incoming / outgoing bytes
        byte[] buffer = new byte[10000];
        // Data moves in chunks of up to 10000 bytes, and doFinal then flushes any last block. Both
        // streams are closed here, so callers must not reuse them.
        int bytesRead = is.read(buffer);
        while(bytesRead != -1) {
            byte[] outBytes = cipher.update(buffer, 0, bytesRead);
            out.write(outBytes);
            bytesRead = is.read(buffer);
        }

        byte[] bytes = cipher.doFinal();
        out.write(bytes);

        out.close();
        is.close();
    }

    public static boolean decryptMessage(AesCipher cipher, UserMessage message, long id) {
        boolean decrypted;
        Context context = ChatApplication.getAppContext();
        decrypted = false;
        EncryptionKey key = null;

        // The key is looked up in three steps: the keyMap carried by the message, then a stored
        // EncryptionKey for its keyMapId, then a keyMap fetched through AWChatEndpoint.
        if(message.keyMap != null && !message.keyMap.isEmpty()) {
            key = buildKeyRecord(cipher, message, id);
        }

        if(key == null) {
            key = EncryptionKey.findByKeymapId(context, message.keyMapId);

            if(key == null) {
                message.keyMap = AWChatEndpoint.getClient().getKeyMap(message.keyMapId);
                key = buildKeyRecord(cipher, message, id);
            }
        }

        if(key != null) {
            cipher.setKey(new SecretKeySpec(key.getDecodedKey(), "AES"));
            // the first 16 bytes of the decoded body are the IV, the rest is the cipher text
            byte[] encryptedBytes = Base64.decode(message.body.getBytes());
            // Fewer than 16 bytes cannot hold the IV, so the body becomes the undecryptable text.
            // A 48-byte decoded body splits below into bytes 0-15 as the IV and bytes 16-47 as 32
            // bytes of cipher text.
            if(encryptedBytes.length < 16) {
                message.body = ChatApplication.getAppContext().getResources().getString(R.string.undecryptable_message);
                return false;
            }
            // The result becomes true once a key was found and the body is long enough, before the
            // decryption itself runs.
            decrypted = true;
            byte[] ivBytes = new byte[16];
            byte[] encryptedMsg = new byte[encryptedBytes.length - 16];

            for(int i = 0; i < ivBytes.length; i++) {
                ivBytes[i] = encryptedBytes[i];
            }

            for(int i = 0; i < encryptedMsg.length; i++) {
                encryptedMsg[i] = encryptedBytes[ivBytes.length + i];
            }

            cipher.iv = ivBytes;
            byte[] plaintextBytes = cipher.decrypt(encryptedMsg, "AES/CBC/PKCS7Padding");
            message.body = new String(plaintextBytes);
        }
        else {
            message.body = ChatApplication.getAppContext().getResources().getString(R.string.undecryptable_message);
        }
        return decrypted;
    }

    // This method uses pipeThroughCipher to return a byte array.
    public static byte[] encryptStream(SecretKey secretKey, byte[] iv, InputStream is) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // OFB with no padding yields cipher text the same length as the input, and decryptFile
        // uses the same mode, so it reverses this given the same key and IV.
        Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

        // The output is staged in a temporary file, read back fully into memory, and then the file
        // is deleted.
        File encryptedFile = File.createTempFile("encrypted", ".bin");
        OutputStream outputStream = new FileOutputStream(encryptedFile);
        pipeThroughCipher(cipher, is, outputStream);

        InputStream inputStream = new FileInputStream(encryptedFile);
        byte[] encryptedStream = IOUtils.toByteArray(inputStream);
        inputStream.close();
        encryptedFile.delete();

        return encryptedStream;
    }

    public static byte[] decryptFile(byte[] messageKey, byte[] ivValue, String filename, long encryptedFileSize) {
        SecretKeySpec secretKey = new SecretKeySpec(messageKey, "AES");
        byte[] decryptedFile = null;
        // A null IV or filename returns null, while any cipher or I/O failure below returns an
        // empty array.
        if(ivValue == null || filename == null)
            return decryptedFile;

        decryptedFile = new byte[0];
        try {
            // prepare the cipher
            Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivValue));

            InputStream inputStream = new FileInputStream(new File(filename));
            // 300 bytes are used for as an offset: no harm in wasting some extra space on the byte[].
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int) (300 + encryptedFileSize));

            try {
                pipeThroughCipher(cipher, inputStream, outputStream);
            } finally {
                inputStream.close();
            }
            decryptedFile = outputStream.toByteArray();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | IOException e) {
            Logger.debug("Decrypting File Failed: " + filename);
        }
        return decryptedFile;
    }

    private static EncryptionKey buildKeyRecord(AesCipher cipher, UserMessage message, long id) {
        EncryptionKey encryptionKey = null;
        RsaCipher rsa = RsaCipherHolder.instance;

        if (keyId == null) {
            keyId = RsaCipherHolder.instance.publicKeyFingerprint();
        }

        String fingerprint = keyId;
        // The keyMap must hold an entry under this device's fingerprint; its Base64 value is
        // decoded and RSA-decrypted into the raw AES key.
        byte[] keyBytes = message.keyMap.get(fingerprint).getBytes();
        byte[] cipherTextWithPadding = Base64.decode(keyBytes);
        byte[] plaintextRawKey = rsa.decrypt(cipherTextWithPadding);
        // A failed decryption, or a key longer than 32 bytes (the AES-256 size), yields no record,
        // and null is returned.
        if((plaintextRawKey != null) && (plaintextRawKey.length <= 32)) {
            cipher.setRawKey(plaintextRawKey);
            byte[] rawKey = cipher.secretKey.getEncoded();
            byte[] b64RawKey = Base64.encode(rawKey);
            String rawKeyString = new String(b64RawKey);
            // the stored key expires after one day
            long keyLife = System.currentTimeMillis() + 86400000L;
            encryptionKey = new EncryptionKey(id + "", keyLife + "", message.keyMapId, rawKeyString);
            // Persisting the record lets later messages with the same keyMapId find it in the
            // second lookup step of decryptMessage.
            encryptionKey.insert2(ChatApplication.getAppContext());
        }
        return encryptionKey;
    }
}
