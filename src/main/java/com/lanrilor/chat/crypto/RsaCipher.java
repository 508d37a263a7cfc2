/*
 * Keeps one RSA key pair for the app and performs PKCS#1 v1.5 RSA encryption, decryption and SHA-1
 * key fingerprints. The single instance, reached through getInstance, loads the pair from the
 * current User when one is stored. Otherwise it generates a 2048-bit pair and stores it back as
 * Base64 text. Static helpers take peer public keys as PEM strings: decodePem strips and rebuilds
 * the PEM armour and yields the DER bytes that encryptWithPublicKey and fingerprint work on.
 * Errors are logged and reported as null, or as an empty string from fingerprint.
 */
package com.lanrilor.chat.crypto;

import android.util.Base64;

import com.lanrilor.chat.database.content.User;

import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.spongycastle.util.io.pem.PemReader;
import org.spongycastle.util.encoders.Hex;
import org.spongycastle.util.io.pem.PemObject;

import com.lanrilor.util.Logger;

/**
 * {@link RsaCipher} is a singleton holding the app's RSA key pair. It utilizes
 * PKCS1 padding with 2048 bit keys.
 *
 * <p/>
 * This class keeps track of the APPs public and private keys and provides
 * various encryption/decryption methods.
 *
 * @see com.lanrilor.chat.crypto.AesCipher
 */
public final class RsaCipher {

    private final static String RSA = "RSA";
    public PrivateKey privateKey;
    public PublicKey publicKey;
    /**
     * Set only when a new pair is generated. It stays null when the keys are loaded from the User.
     */
    public KeyPair kp;

    private RsaCipher() {

        try {
            // Stored keys are Base64 text, the public key in X.509 form and the private key in
            // PKCS#8 form, matching what the else branch saves.
            if (User.hasKeyPair()) {
                User u = User.getCurrentUser();
                String pubString = u.publicKey;
                String privString = u.privateKey;

                KeyFactory kf = KeyFactory.getInstance(RSA);
                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(Base64.decode(pubString, Base64.DEFAULT));
                this.publicKey = kf.generatePublic(pubKeySpec);

                KeyFactory kf2 = KeyFactory.getInstance(RSA);
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privString.getBytes(), Base64.DEFAULT));
                this.privateKey = kf2.generatePrivate(keySpec);

            } else {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance(RSA);
                keyGen.initialize(2048);
                kp = keyGen.genKeyPair();
                publicKey = kp.getPublic();
                privateKey = kp.getPrivate();

                // save the keypair
                try {
                    byte[] bytesPublic = publicKey.getEncoded();
                    byte[] bytesPrivate = privateKey.getEncoded();

                    String sPublic = new String(Base64.encode(bytesPublic, Base64.DEFAULT));
                    String sPrivate = new String(Base64.encode(bytesPrivate, Base64.DEFAULT));

                    // A save failure is only logged. This instance still holds the new pair in
                    // memory, but a later run that finds no stored pair generates another.
                    User.setKeyPair(sPrivate, sPublic);
                } catch (Exception e) {
                    Logger.logException("NonFipsRSA.java: Failed to save keys!", e);
                }
            }

        } catch (NoSuchAlgorithmException e) {
            Logger.logException("NonFipsRSA.java", e);
        } catch (InvalidKeySpecException e) {
            Logger.logException("NonFipsRSA.java", e);
        }
    }

    /**
     * Package-private so RsaCipherHolder can build the single instance while the no-argument
     * constructor stays private. The byte is ignored.
     */
    RsaCipher(byte unused) {
        this();
    }

    /**
     * The holder's field is created when RsaCipherHolder is first initialised, which the JVM does
     * once, so every call returns the same object.
     */
    public static RsaCipher getInstance() {
        return RsaCipherHolder.instance;
    }

    public static String fingerprint(String key) {
        try {
            byte[] decoded = decodePem(key);

            // Needs a registered "BC" provider; without it, NoSuchProviderException is printed and
            // an empty string is returned. SHA-1 gives 20 bytes, so the result is 40 hex
            // characters.
            MessageDigest md = MessageDigest.getInstance("SHA-1", "BC");
            md.update(decoded);

            byte[] resultBytes = md.digest();

            byte[] hexpairs = Hex.encode(resultBytes);

            String hexstr = new String(hexpairs);
            return hexstr;

        } catch (IOException e) {
            Logger.logException("NonFipsRSA.java", e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        return "";
    }

    // Encrypts the keyset with a public key given as a PEM string
    public static byte[] encryptWithPublicKey(String publicKey, byte[] data) {
        byte[] ciphertext = null;
        try {
            byte[] keyBytes = decodePem(publicKey);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance(RSA);
            PublicKey publicK = kf.generatePublic(spec);

            // Encrypt the message
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key (256 bytes) accepts at most
            // 245 bytes of data. Longer input throws IllegalBlockSizeException, which is logged
            // and leaves the result null.
            ciphertext = cipher.doFinal(data);

        } catch (InvalidKeySpecException e) {
            Logger.logException("NonFipsRSA.java: Failed to encrypt keyset!", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException("NonFipsRSA.java: Failed to encrypt keyset!", e);
        } catch (IOException e) {
            Logger.logException("NonFipsRSA.java: Failed to encrypt keyset!", e);
        } catch (NoSuchPaddingException e) {
            Logger.logException("NonFipsRSA.java: Failed to encrypt keyset!", e);
        } catch (InvalidKeyException e) {
            Logger.logException("NonFipsRSA.java: Failed to encrypt keyset!", e);
        } catch (IllegalBlockSizeException e) {
            Logger.logException("NonFipsRSA.java: Failed to encrypt keyset!", e);
        } catch (BadPaddingException e) {
            Logger.logException("NonFipsRSA.java: Failed to encrypt keyset!", e);
        }

        return ciphertext;
    }

    /**
    * Takes a non-PEM standard public key as a string, and returns a PEM
    * standard key for use in RSA encryption.
    */
    public static String toPemPublicKey(String publicKey) {
        // No newline is added after the body. For "ABC\n" the result is the BEGIN line, "ABC", the
        // END line and a blank line. For "ABC" the footer lands on the body's line, which
        // decodePem still accepts because it strips the markers.
        String newPublicKey = "-----BEGIN PUBLIC KEY-----\n" + publicKey + "-----END PUBLIC KEY-----\n\n";
        return newPublicKey;
    }

    /**
    * Takes a Base64-encoded public key in PEM format and returns a byte[]
    * representation of the key that can be used to generate an RSAKey.
    */
    private static byte[] decodePem(String publicKey) throws IOException {
        String prefix = "-----BEGIN PUBLIC KEY-----\n";
        String suffix = "-----END PUBLIC KEY-----";

        // Removing both markers wherever they occur and then trimming lets input with or without
        // armour, or with the footer on the body's last line, be rebuilt into one well-formed
        // block.
        publicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----", "");
        publicKey = publicKey.replace("-----END PUBLIC KEY-----", "");
        publicKey = publicKey.trim();

        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(publicKey).append("\n").append(suffix);
        String key = sb.toString();

        StringReader reader = new StringReader(key);
        PemReader pem = new PemReader(reader);
        PemObject parsed = pem.readPemObject();
        pem.close();

        // PemReader has already Base64-decoded the body, so these are the DER key bytes.
        return parsed.getContent();
    }

    // RSA decryption with private key and PKCS1 padding. Returns null on failure.
    public byte[] decrypt(byte[] message) {
        byte[] deciphered = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Every exception is caught and gives null, including a null privateKey or input
            // longer than the key's modulus.
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            deciphered = cipher.doFinal(message);
        } catch (Exception e) {
            Logger.logError("NonFipsRSA.java RSA decryption failed.");
            return null;
        }
        return deciphered;
    }

    public String publicKeyFingerprint() {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Rebuilding the key from its modulus and exponent and re-encoding it gives the
            // standard X.509 encoding, whatever the class of the original key object.
            RSAPublicKeySpec pub = (RSAPublicKeySpec) keyFactory.getKeySpec(publicKey, RSAPublicKeySpec.class);
            PublicKey newPublicKey = keyFactory.generatePublic(pub);
            byte[] testEncoded = newPublicKey.getEncoded();
            String b64String = new String(Base64.encode(testEncoded, Base64.DEFAULT));
            // Round-trips through Base64 and PEM so the hashed bytes are the same DER that
            // fingerprint would hash for this key's PEM string. The SHA-1 here uses the default
            // provider.
            String key = RsaCipher.toPemPublicKey(b64String);
            byte[] decodedKey = RsaCipher.decodePem(key);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(decodedKey);

            byte[] fingerprintBytes = md.digest();

            byte[] hexEncoded = Hex.encode(fingerprintBytes);
            String hexFingerprint = new String(hexEncoded);

            return hexFingerprint;

        } catch (IOException e) {
            Logger.logException("NonFipsRSA.java", e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Unlike fingerprint, failure here returns null, not an empty string.
        return null;
    }

}
