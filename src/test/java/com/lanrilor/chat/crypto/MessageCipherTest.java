package com.lanrilor.chat.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.net.stomp.dto.UserMessage;
import com.lanrilor.host.Host;
import com.lanrilor.host.HostRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Message bodies encrypted for the recipients' device keys (fetched from the chat server) decrypt with the device's
 * private key, then with the key stored under the key map id; files round trip through AES/OFB.
 */
@RunWith(HostRunner.class)
public class MessageCipherTest {

    @Test
    public void bodiesAndFilesDecryptToWhatWasEncrypted() throws Exception {
        Host host = Host.signedIn("alice");

        // To herself, so the recipients' keys are this device's own registered key.
        String self = AppPreferences.getInstance().getChatId();
        AesCipher sender = new AesCipher();
        sender.generateKey();
        UserMessage first = message(self, "m-1", "first message");
        MessageCipher.encryptMessage(sender, first, true);
        assertNotEquals("first message", first.body);
        assertTrue(first.keyMap.containsKey(RsaCipher.getInstance().publicKeyFingerprint()));
        assertTrue(MessageCipher.decryptMessage(new AesCipher(), first, 1));
        assertEquals("first message", first.body);

        // Later messages of the conversation carry no key map: the key stored under the key map id serves.
        AesCipher again = new AesCipher();
        again.setKey(sender.secretKey);
        UserMessage second = message(self, "m-2", "second message");
        MessageCipher.encryptMessage(again, second, false);
        assertTrue(second.keyMap.isEmpty());
        assertTrue(MessageCipher.decryptMessage(new AesCipher(), second, 1));
        assertEquals("second message", second.body);

        byte[] file = new byte[25000];
        new Random(1).nextBytes(file);
        byte[] encrypted = MessageCipher.encryptStream(sender.secretKey, sender.iv, new ByteArrayInputStream(file));
        assertEquals(file.length, encrypted.length);
        File stored = File.createTempFile("media", ".bin");
        Files.write(stored.toPath(), encrypted);
        assertArrayEquals(file, MessageCipher.decryptFile(sender.secretKey.getEncoded(), sender.iv, stored.getPath(), encrypted.length));
    }

    private static UserMessage message(String self, String id, String body) {
        UserMessage message = new UserMessage();
        message.from = self;
        message.to = self;
        message.messageId = id;
        message.keyMapId = "key-map-1";
        message.body = body;
        return message;
    }
}
