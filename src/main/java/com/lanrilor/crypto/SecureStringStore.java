/*
 * Keeps a random master key in default shared preferences, encrypted under a key derived by PBKDF2
 * from a password and an app-specific string, and encrypts or decrypts caller strings with that
 * master key. The constructor does all setup. On first use it generates and stores the master key,
 * the salt and a hash of the derived key. Later it derives the key again and keeps it only when
 * its SHA-256 hash matches the stored one. encryptString and decryptString then decrypt the stored
 * master key on each call and hand it to the shared OpenSSLCryptUtil instance, through which every
 * cipher and hash step runs.
 */
package com.lanrilor.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A class for providing access to general encryption/decryption functionality using a key that will be securely
 * stored on the device.
 *
 */
public abstract class SecureStringStore
{
    /**
     * Last known store. The constructor reads it after generating a fresh key; in this class it is
     * only reset to null, by generateMasterKey when derivation fails.
     */
    protected static SecureStringStore activeInstance = null;
    
    protected String cachedKey;

    /**
     * Derived key as a string. It is non-null only after fresh generation, or after its hash
     * matched the stored hash, and hasDerivedKey gates every encrypt and decrypt on it.
     */
    private String derivedKey;

    private static OpenSSLCryptUtil openSslInstance = null;

    /**
     * Package-private so KeyEscrowClearTask can write to the same preferences.
     */
    SharedPreferences prefs;

    private final static String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    protected final static String MASTER_KEY = "master_encryption_key";

    /**
     * A master key is 32 characters drawn from the 62-character ALPHABET, about 32 × 5.95 ≈ 190
     * bits of randomness.
     */
    private static final int KEY_LENGTH = 32;

    /**
     * Preference key holding the Base64 form of the random salt that deriveKey uses.
     */
    private final static String VECTOR = "Vector";

    /**
     * Preference key holding the Base64 SHA-256 hash of the derived key, which later checks a
     * supplied password against.
     */
    private final static String HASHED_KEY = "hashed_dk";

	protected SecureStringStore(Context context, String password, String appSpecific)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		cachedKey = null;
		
		String masterKey = prefs.getString(MASTER_KEY, null);
		
		// An absent or empty stored master key means first use, so a new master key is generated,
		// which also sets derivedKey.
		if (masterKey == null || masterKey.length() == 0)
		{
			generateMasterKey(password, appSpecific);
		}
		
		// derivedKey is still null when a master key already existed or generation failed. The key
		// is then re-derived and kept only if its hash equals the stored one, so a wrong password
		// leaves the store without a key.
		if (this.derivedKey == null)
		{
			// Any exception from derivation or hashing is swallowed, leaving derivedKey null so
			// encrypt and decrypt return null.
			try
			{
                String generatedDerivedKey = deriveKey(password, appSpecific);
                String generatedHash = getOpenSslUtil().generateSeedHash(generatedDerivedKey, "SHA-256");
	            String storedHash = getStoredHash();
                // Both hashes are trimmed so line terminators added by Base64.DEFAULT encoding do
                // not affect the comparison.
                if (storedHash != null && storedHash.length() != 0 && generatedHash.trim().equals(getStoredHash().trim()))
                {
	                this.derivedKey = generatedDerivedKey;
                }
                else
                {
                    clearDerivedKey();
                }
			}
			catch (Exception e){}
		}
		else
		{
		    // Reached only right after a fresh master key was generated. A previous store that
		    // still holds a key gets its keyIsEscrowed preference reset to false on a
		    // minimum-priority background thread.
		    SecureStringStore previousInstance = activeInstance;
            if(previousInstance != null && previousInstance.hasDerivedKey())
            {
                Thread clearPreviousKeyThread = new Thread(new KeyEscrowClearTask(previousInstance));
                clearPreviousKeyThread.setPriority(Thread.MIN_PRIORITY);
                clearPreviousKeyThread.start();
            }
		}
	}

    public final boolean hasKey()
    {
		if (derivedKey != null)
		{
            String pass = derivedKey;
		}
        return false;
    }

    public final String decryptString(String data)
    {
        String decryptedString = null;
		// A null data value or no derived key yields null, and so does a stored master key that is
		// missing or decrypts to empty. A failure inside decryption is logged and yields an empty
		// string instead.
		if (hasDerivedKey() && data != null)
		{
			String masterKey = decryptStoredKey();
			if (null != masterKey && masterKey.length() != 0)
                try
                {
                    decryptedString =  decryptWithKey(data, masterKey);
                }
                catch (Exception anyException)
                {
                    Log.e("OpenSSLCryptUtil", "Decode and Decrypt String failed");
                    decryptedString =  "";
                }
		}
        return decryptedString;
	}

    public final String encryptString(String data)
    {
        String encryptedString = null;
        if (!hasDerivedKey())
        {
            encryptedString = null;
        }
        else
        {
            // A master key that decrypts to null or empty, or a null data value, makes
            // encryptWithKey return null.
            String masterKey = decryptStoredKey();
            encryptedString =  encryptWithKey(data, masterKey);
        }
        return encryptedString;
	}

    private static String decryptWithKey(String data, String masterKey)
    {
        String decryptedKey = null;
        // decryptBase64 would return an empty string for these inputs; this guard makes them
        // return null instead.
        if (data != null && masterKey != null && masterKey.length() != 0)
            decryptedKey = getOpenSslUtil().decryptBase64(data, masterKey);
        return decryptedKey;
	}
	
	private synchronized boolean clearDerivedKey()
	{
		derivedKey = null;
		return isKeyEscrowed();
	}

	private synchronized boolean isKeyEscrowed()
	{
		return false;
	}

	private synchronized void generateMasterKey(String password, String appSpecific)
	{
		char[] chars = new char[ALPHABET.length()];

		// load up the chars array
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = ALPHABET.charAt(i);
		}

		SecureRandom rand = new SecureRandom();
		char[] array = new char[KEY_LENGTH];

		for (int i = 0; i < array.length; i++)
		{
			// Each character is picked independently with SecureRandom.nextInt(62).
			array[i] = chars[rand.nextInt(chars.length)];
		}

		String masterKey = new String(array);

		derivedKey = null;
		try
		{
			derivedKey = deriveKey(password, appSpecific);
		}
		catch (Exception e){}
		
		// Only a successful derivation stores anything. The hash is committed before the encrypted
		// master key, so if only the hash got written, the next store finds no master key and
		// generates a new one.
		if (hasDerivedKey())
		{
			String hashedKey = getOpenSslUtil().generateSeedHash(derivedKey, "SHA-256");
			
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(HASHED_KEY, hashedKey);
			edit.commit();
			
			// The master key is encrypted with the derived key string as its key; only this
			// encrypted form is written to preferences.
			String key = encryptWithKey(masterKey, derivedKey);
			
			edit = prefs.edit();
			edit.putString(MASTER_KEY, key);
			edit.commit();
		}
		else
		{
			activeInstance = null;
		}
	}
	
	/**
	 * Decrypt the master key from storage using the derived key.
	 * 
	 * @return a string. Null if there is no value stored or it could not be decrypted
	 */
	private String decryptStoredKey()
	{
		// Returns null when nothing is stored. Otherwise it returns whatever decryptWithKey gives,
		// which is null when derivedKey is null or empty.
		String masterKey = prefs.getString(MASTER_KEY, null);
		if (masterKey != null)
		{
			masterKey = decryptWithKey(masterKey, derivedKey);
		}
		return masterKey;
	}

	private String deriveKey(String password, String appSpecific) throws NoSuchAlgorithmException, InvalidKeySpecException 
	{
		char [] tPassword = password.toCharArray();
		
		// The first derivation creates the salt: 16 random chars whose platform-charset bytes are
		// stored in Base64 and also used directly, so later runs decode the identical bytes.
		String saltString = prefs.getString(VECTOR, "");
		byte[] tSaltArray;
		if (saltString.length() == 0)
		{
			String prevSalt = generateVector();
			String newSaltString = Base64.encodeToString(prevSalt.getBytes(), Base64.DEFAULT);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(VECTOR, newSaltString);
			edit.commit();
			tSaltArray = prevSalt.getBytes();
		}
		else
		{
			tSaltArray = Base64.decode(saltString, Base64.DEFAULT);
		}
		
		byte[] salt = buildSaltBlock(appSpecific, tSaltArray, "SALT_PLACEHOLDER");
		
		// PBKDF2-HMAC-SHA1 with 20000 iterations and a 256-bit length yields 32 bytes, which are
		// turned into a String with the platform charset.
		PBEKeySpec pbeKeySpec = new PBEKeySpec(tPassword, salt, 20000, 256);
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		byte[] encodedKey = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
		
		String keyString = encodedKey != null ? new String(encodedKey) : null; 
		return keyString;
	}
	
	/**
	 * Concatenates the UTF-8 app-specific string, the salt and the identifier, each fitted by
	 * appendPadded. For example, a 16-byte identifier keeps only its first 10 bytes, and a salt
	 * longer than 11 bytes keeps 11.
	 */
	private static byte[] buildSaltBlock(final String bundleID, byte[] salt, final String identifier)
	{
		byte[] tSaltBlock = new byte[0];
        try
        {
                byte[] bId = bundleID.getBytes("UTF-8");
                byte[] id = identifier.getBytes("UTF-8");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                appendPadded(stream, bId, 11);
                appendPadded(stream, salt, 11);
                appendPadded(stream, id, 10);
                tSaltBlock = stream.toByteArray();
        } 
        catch (UnsupportedEncodingException e)
        {
                e.printStackTrace();
        }
		
		return tSaltBlock;
	}
	
	/**
	 * Input no longer than outputSize is written whole and, if shorter than 10 bytes, padded up to
	 * 10 with bytes 0x82|i; longer input is cut to outputSize. Example: a 4-byte input adds 0x86,
	 * 0x87, 0x86, 0x87, 0x8A, 0x8B, giving 10 bytes.
	 */
	private static void appendPadded(ByteArrayOutputStream stream, byte[] input, int outputSize)
	{
		if (input.length <= outputSize)
		{
			stream.write(input, 0, input.length);
			int size = input.length;
			if (size < 10)
			{
				for (int i = size; i < 10; i++)
				{
					stream.write(0x82|i);
				}
			}
		}
		else
		{
			stream.write(input, 0, outputSize);
		}
	}
	
	/**
	 * Caches the helper on its first non-null result; while getInstance returns null, each call
	 * asks again.
	 */
	private static OpenSSLCryptUtil getOpenSslUtil() 
	{
	    if (openSslInstance == null)
        {
	        openSslInstance = OpenSSLCryptUtil.getInstance();
        }
        return openSslInstance;
    }

	private static String encryptWithKey(String input, String key)
    {
        String encryptedKey = null;
        if (input != null && key != null && key.length() != 0)
            encryptedKey = getOpenSslUtil().encryptBase64(input, key);
        return encryptedKey;
	}

	private boolean hasDerivedKey()
	{
		return derivedKey != null && derivedKey.length() > 0;
	}
	
	private String getStoredHash()
	{
		return prefs.getString(HASHED_KEY, null);
	}
	
	private static String generateVector() 
	{
		StringBuilder vector = new StringBuilder(16);
		SecureRandom rand = new SecureRandom();
		
		for (int i = 0; i < 16; i++)
		{
			// Each char is the low 16 bits of a random int with bits 0 and 7 set, so every value
			// is at least 0x81.
			vector.append((char)(rand.nextInt()|0x81));
		}
		
		return vector.toString();
	}
}
