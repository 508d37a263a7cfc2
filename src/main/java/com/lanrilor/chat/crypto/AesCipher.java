/*
 * Encrypts and decrypts byte arrays and UTF-8 strings with AES. The key is derived with PBKDF2,
 * handed in as a SecretKey, or built from raw bytes. The key and IV sit in public fields that
 * every call shares, so generateKey, setKey or setRawKey must run first. Decrypt must be given the
 * same key, IV and option string that encryption used. Failures are logged and returned as null.
 */
package com.lanrilor.chat.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.lanrilor.util.Logger;

/**
 * Non-FIPS AES cipher using either a PBKDF2-derived key or a supplied key.
 */
public final class AesCipher {

    private final String logTag = "NonFipsAes.java";
    public SecretKey secretKey;
    /**
     * Sixteen random bytes, one AES block. It is read only when the option is exactly
     * "AES/CBC/PKCS7Padding", and setRawKey does not refresh it.
     */
    public byte[] iv;

    private void generateIv() {
        SecureRandom secureRandom = new SecureRandom();
        iv = new byte[16];
        secureRandom.nextBytes(iv);
    }

    // should be used internally.  String encryption to be handled by public method(s)
    private byte[] encrypt(byte[] value, String option) {
        byte[] encrypted = null;

        try {
            Cipher c = Cipher.getInstance(option);
            // Only this exact transformation string is given the IV. Any other option is
            // initialised with the key alone, so iv plays no part there.
            if (option.equals("AES/CBC/PKCS7Padding")) {
                c.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            } else {
                c.init(Cipher.ENCRYPT_MODE, secretKey);
            }
            // If any listed exception is thrown, encrypted keeps its initial null, and that is
            // what the caller receives.
            encrypted = c.doFinal(value);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(logTag, e);
        } catch (NoSuchPaddingException e) {
            Logger.logException(logTag, e);
        } catch (InvalidKeyException e) {
            Logger.logException(logTag, e);
        } catch (IllegalBlockSizeException e) {
            Logger.logException(logTag, e);
        } catch (BadPaddingException e) {
            Logger.logException(logTag, e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.logException(logTag, e);
        }

        return encrypted;
    }

    public void generateKey() {
        try {
            SecretKeyFactory keygen = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2 with HMAC-SHA1, 100 iterations and a 256-bit length gives 32 key bytes, which
            // are then wrapped as an AES-256 key. The inputs are constant, so every call yields
            // the same key bytes and only the IV differs between calls.
            KeySpec spec = new PBEKeySpec("KEY_SEED_PLACEHOLDER".toCharArray(), "NaCl".getBytes(), 100, 256);
            SecretKey key = keygen.generateSecret(spec);
            secretKey = new SecretKeySpec(key.getEncoded(), "AES");
            // Runs only after the key is set. If derivation throws, neither secretKey nor iv
            // changes.
            generateIv();
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(logTag, e);
        } catch (InvalidKeySpecException e) {
            Logger.logException(logTag, e);
        }
    }

    public void setKey(SecretKey key) {
        this.secretKey = key;
        generateIv();
    }

    public void setRawKey(byte[] rawkey) {
        // The previous iv is kept. Key length is not checked here: anything other than 16, 24 or
        // 32 bytes fails later in Cipher.init with InvalidKeyException, which is logged and gives
        // null.
        this.secretKey = new SecretKeySpec(rawkey, "AES");
    }

    public byte[] encryptString(String message, String option) {
        byte[] encrypted = null;
        try {
            encrypted = this.encrypt(message.getBytes("UTF-8"), option);
        } catch (UnsupportedEncodingException e) {
            Logger.logException(logTag, e);
        }
        return encrypted;
    }

    /**
     * Mirrors encrypt. A wrong key or IV usually shows up as BadPaddingException, which is logged
     * and returns null.
     */
    public byte[] decrypt(byte[] value, String option) {
        byte[] decrypted = null;
        try {
            Cipher cDecrypt = Cipher.getInstance(option);
            if (option.equals("AES/CBC/PKCS7Padding")) {
                cDecrypt.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            } else {
                cDecrypt.init(Cipher.DECRYPT_MODE, secretKey);
            }
            decrypted = cDecrypt.doFinal(value);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(logTag, e);
        } catch (NoSuchPaddingException e) {
            Logger.logException(logTag, e);
        } catch (InvalidKeyException e) {
            Logger.logException(logTag, e);
        } catch (IllegalBlockSizeException e) {
            Logger.logException(logTag, e);
        } catch (BadPaddingException e) {
            Logger.logException(logTag, e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.logException(logTag, e);
        }
        return decrypted;
    }

}
