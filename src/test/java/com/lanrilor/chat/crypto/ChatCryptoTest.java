/*
 * Checks that ChatCrypto.init succeeds and that the object clearDerivedKey returns encrypts and
 * decrypts a string, and returns the same 36-character value from isKeyEscrowed on each call.
 */
package com.lanrilor.chat.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The crypto load of the login chain: ChatCrypto's store encrypts and decrypts and keeps the database key. */
@RunWith(HostRunner.class)
public class ChatCryptoTest {

    @Test
    public void initLoadsTheCryptoAndItsRoundTripsComeBackEqual() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ChatCrypto.init(app));

        String encrypted = ChatCrypto.clearDerivedKey().encryptString("secret text");
        // The ciphertext must differ from the input, and decrypting it through a fresh
        // clearDerivedKey call must give the input back.
        assertNotEquals("secret text", encrypted);
        assertEquals("secret text", ChatCrypto.clearDerivedKey().decryptString(encrypted));
        String databaseKey = ChatCrypto.clearDerivedKey().isKeyEscrowed();
        assertEquals(36, databaseKey.length());
        // A second call returns the same value, so it is kept rather than made anew on each call.
        assertEquals(databaseKey, ChatCrypto.clearDerivedKey().isKeyEscrowed());
    }
}
