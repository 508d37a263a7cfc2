package com.lanrilor.chat.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.host.HostRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The crypto load of the login chain on the native stand-in: ChatCrypto's store encrypts and decrypts and keeps the
 * database key, and OpenSSLCryptUtil's CMS envelope and signature (as the secure channel uses them) come back equal.
 */
@RunWith(HostRunner.class)
public class ChatCryptoTest {

    @Test
    public void initLoadsTheCryptoAndItsRoundTripsComeBackEqual() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ChatCrypto.init(app));

        String encrypted = ChatCrypto.clearDerivedKey().encryptString("secret text");
        assertNotEquals("secret text", encrypted);
        assertEquals("secret text", ChatCrypto.clearDerivedKey().decryptString(encrypted));
        String databaseKey = ChatCrypto.clearDerivedKey().isKeyEscrowed();
        assertEquals(36, databaseKey.length());
        assertEquals(databaseKey, ChatCrypto.clearDerivedKey().isKeyEscrowed());

        // As SecureChannelBootstrap makes the device identity and SecuredRequest/ChannelInfo use it.
        String cert = new File(app.getFilesDir(), "signedCert.cer").getPath();
        String key = new File(app.getFilesDir(), "certPkey.enc").getPath();
        assertTrue(OpenSSLCryptUtil.createDeviceIdentity(cert, "UID-1", key, "key-password"));
        byte[] data = "<plist><dict><key>challenge</key><string>c-1</string></dict></plist>".getBytes(StandardCharsets.UTF_8);
        byte[] envelope = OpenSSLCryptUtil.createEnvelopedCms(data, cert);
        assertTrue(envelope.length > data.length);
        assertArrayEquals(data, OpenSSLCryptUtil.decryptEnvelopedCms(envelope, key, "key-password"));
        byte[] signed = OpenSSLCryptUtil.createSignedCms(data, key, cert, "key-password");
        assertArrayEquals(data, OpenSSLCryptUtil.verifySignature(signed, cert, cert));
    }
}
