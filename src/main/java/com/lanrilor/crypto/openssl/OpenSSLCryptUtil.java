/*
 * Fronts the native OpenSSL wrapper with static cipher, hashing, certificate and CMS calls. The
 * private constructor loads the native libraries once, choosing the FIPS set on armv7, and creates
 * the single shared wrapper. initialize(context) must run first, because getInstance builds an
 * instance only after a context has been stored. Every wrapper call is made while holding one
 * static ReentrantLock, and most calls return false or an empty array when no wrapper was created.
 * The two cipher helpers choose between a named session key and a caller key combined with a fixed
 * seed.
 */
package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.lanrilor.core.LanriLorDevice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class to utilize OpenSSL Library using Simple function calls.
 * Class handles Loading and encryption/Decryption functionality.
 */
public final class OpenSSLCryptUtil implements OpenSSLDigester
{
    private final String nullMarker = "~~";
    private final String emptyMarker = "";

    /**
     * Direction flag that cipherWithSessionKey passes to the native cipher; encryptBase64 goes
     * through that helper. Public and mutable, so a change affects every later call.
     */
    public static int defaultCipherMode = 1;
    /**
     * Direction flag that cipherWithMasterKey passes; decryptBase64 goes through that helper.
     */
    public static int masterCipherMode = 0;

    private static OpenSSLCryptUtil instance = null;
    private static OpenSSLWrapper wrapper = null;

    private static LibLoadState loadState = null;
    /**
     * One lock serializes every native call made here across threads. Each method takes it before
     * its try block, so the finally only ever releases a lock that is held.
     */
    private static final Lock lock = new ReentrantLock();
    /**
     * Set only by the constructor, so it stays null until initialize runs; getInstance depends on
     * it.
     */
    private static Context appContext;

    /**
     * 32 bytes filled at class load, one hex digit per byte, so each value lies in 0..15. They are
     * passed as the password to awByteCipherMasterkey.
     */
    private static byte[] seedKeyBytes = new byte[32];
    private static final String sessionKeyName;

    static
    {
        //Fill seedKey
        String str = LanriLorDevice.getSeedValue("REVGQVVMVF9WRUNUT1I");
        // the concatenated result is not used
        str.concat(str);
        for(int i = 0; i < str.length(); i++)
        {
            // Each character must be a single hex digit, or parseByte throws and class
            // initialization fails; for example "a" becomes 10.
            seedKeyBytes[i] = Byte.parseByte(String.valueOf(str.charAt(i)), 16);
        }
        // The cipher helpers compare their key argument to this name.
        sessionKeyName = LanriLorDevice.getSeedValue("VEVNUF9LRVky");

    }

    /**
     * private OpenSSLCryptUtil constructor function
     *
     * This private function takes the appContext for support of loading libraries and opens a private instance of the
     * OpenSSLCryptUtil to handle openSSL calls
     * @param appContext the application appContext that is used for loading libraries
     */
    private OpenSSLCryptUtil (Context appContext) throws OpenSSLLoadException {
        // Stored before loading, so it remains even if loading throws, which lets getInstance
        // retry later.
        OpenSSLCryptUtil.appContext = appContext;

        // Libraries load and the wrapper is created only once; later constructions only replace
        // the stored context.
        if(wrapper == null) {
            Properties systemProps = System.getProperties();
            String prop = systemProps.getProperty("os.arch", "Could not find") ;
            boolean isFipsLibs = false;
            // FIPS libraries are requested when os.arch contains armv7. LoadLibraries also takes
            // its FIPS path for aarch64 without this flag.
            if (prop.contains("armv7"))
            {
                isFipsLibs = true;
            }
            loadState = OpenSSLWrapper.LoadLibraries(OpenSSLCryptUtil.appContext, isFipsLibs);

            // ARMV7_SUCCESS creates the wrapper and turns FIPS mode on with 1, and OPENSSL_SUCCESS
            // creates it without that. Any other state throws and leaves wrapper null.
            if (loadState == LibLoadState.ARMV7_SUCCESS)
            {
                wrapper = new OpenSSLWrapper(OpenSSLCryptUtil.appContext);
                wrapper.awFipsModeSet(1); //only set if in Fips mode
            }
            else if (loadState == LibLoadState.OPENSSL_SUCCESS)
            {
                wrapper = new OpenSSLWrapper(OpenSSLCryptUtil.appContext);
            }
            else
            {
                throw new OpenSSLLoadException(loadState);
            }
        }
    }

    /**
     * Get the instance created using the appContext.  This also starts the loading of the Library.
     *
     * @return            {@link OpenSSLCryptUtil} the Instance of OpenSSLCryptUtil
     */
    public static OpenSSLCryptUtil getInstance()
    {
        // Returns null until a context is stored. A construction failure is only logged, so the
        // next call tries again.
        if (instance == null && appContext != null)
        {
            try
            {
                instance = new OpenSSLCryptUtil(appContext);
            }
            catch (Exception e)
            {
                Log.d("CoreCrypto", "Failed to receive the openssl instance ");
                instance = null;
            }
        }
	    return instance;
	}

    /**
     * A key equal to sessionKeyName goes to awByteCipher by name. Any other key has its
     * platform-charset bytes combined with seedKeyBytes in awByteCipherMasterkey. Runs in
     * defaultCipherMode.
     */
    private static byte[] cipherWithSessionKey(byte[] data, String key)
    {
        byte[] result;

        lock.lock();
        try
        {

            if (key.equals(sessionKeyName))
            {   //use session key
                result = wrapper.awByteCipher( data, key, defaultCipherMode);
            }
            else
            {
                result = wrapper.awByteCipherMasterkey( data, key.getBytes(), seedKeyBytes, defaultCipherMode);
            }

        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    /**
     * Same key choice as cipherWithSessionKey, but in masterCipherMode.
     */
    private static byte[] cipherWithMasterKey(byte[] data, String key)
    {
        byte[] result;

        lock.lock();
        try
        {
            if (!key.equals(sessionKeyName))
            {
                result = wrapper.awByteCipherMasterkey( data, key.getBytes(), seedKeyBytes, masterCipherMode);
            }
            else
            {   //use session key
                result = wrapper.awByteCipher(data, key, masterCipherMode);
            }
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    public static boolean validateCert(String issuer, String fullUserCertPath)
    {
        Log.d("OpenSSLCryptUtil", "validateCert() start.");

        lock.lock();
        boolean wasValidated = false;
        try
        {
            // Returns false when no wrapper was created; otherwise returns the native result.
            if (wrapper == null)
            {
                return false;
            }

            wasValidated = wrapper.awValidateX509Certificate(issuer, fullUserCertPath);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "validateCert() end.");
            lock.unlock();
        }

        return wasValidated;
    }

    public static void initialize(Context context) throws OpenSSLLoadException
    {
        // Always builds a new instance, but skips library loading if the wrapper already exists.
        // If loading fails, the exception propagates and the previous instance is kept.
        instance = new OpenSSLCryptUtil(context);
    }

    /**
     * This function allows the base64 decode of an input and decrypt using a master key hash
     *
     * @param inputString the string to be encrypted after base64 decoding
     * @param keyHash the key hash to be used for decryption
     * @return A string representing the decryption of the input string
     */
    public static String decryptBase64(String inputString, String keyHash)
    {
        // A null or empty input or key gives an empty string rather than null. Otherwise the
        // Base64 text is decoded, run through the cipher in masterCipherMode, and turned into a
        // String with the platform charset.
        String decryptedOutput;

        //checking if the input strings are invalid
        if(inputString == null || inputString.length() == 0) { decryptedOutput = ""; } //Invalid input
        else if(keyHash == null || keyHash.length() == 0) { decryptedOutput = ""; } //Invalid input
        else
        {
            //obtaining the base64decoded input String and decrypting all bytes with the master cipher
            byte[] base64DecodedInputString =  Base64.decode(inputString, Base64.DEFAULT);
            byte[] decryptedFallback = cipherWithMasterKey(base64DecodedInputString, keyHash);
            decryptedOutput = new String(decryptedFallback);
        }
        return decryptedOutput;
    }

    /**
     * This function allows the encryption of an input string and encoding with base64.
     *
     * @param inputString the string to be encrypted
     * @param keyHash the key hash to be used for encryption
     * @return A string representing the base64 encoding of the encryption using the keyHash for input string
     */
    public static String encryptBase64(String inputString, String keyHash)
    {
        // There are no null checks here, so inputString and keyHash must be non-null.
        // Base64.DEFAULT output includes line breaks and a trailing newline.
        byte[] encryptedFallback = cipherWithSessionKey(inputString.getBytes(), keyHash);
        return Base64.encodeToString(encryptedFallback, Base64.DEFAULT);
    }

    public static boolean createDeviceIdentity(String pubCertPath, String caCertPath, String rootCACertPath, String password)
    {
        Log.d("OpenSSLCryptUtil", "generateX509Certificate() start.");

        lock.lock();
        boolean anySuccess = false;
        try
        {
            if (wrapper == null)
            {
                return anySuccess;
            }
            // Only a native result of exactly 1 counts as success.
            anySuccess = wrapper.awCreateDeviceIdentity(pubCertPath, caCertPath, rootCACertPath, password) == 1 ? true : false;

        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateX509Certificate() end.");
            lock.unlock();
        }

        return anySuccess;
    }

    public static byte[] createEnvelopedCms(byte[] data, String pubCertPath)
    {
        Log.d("OpenSSLCryptUtil", "createEnvelopedCms() start.");

        lock.lock();
        byte[] returnValue = new byte[0];
        try
        {
            if (wrapper == null)
            {
                return new byte[0];
            }

            returnValue = wrapper.awCreateEnvelopedCms(data, pubCertPath);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "createEnvelopedCms() end.");
            lock.unlock();
        }

        return returnValue;
    }

    public static byte[] decryptEnvelopedCms( byte [] tEnvelopeBytes, String wrappedKeyPath, String password)
    {
        Log.d("OpenSSLCryptUtil", "decryptEnvelopedCms() start.");

        lock.lock();
        byte[] returnValue = new byte[0];
        try
        {
            if (wrapper == null)
            {
                return new byte[0];
            }

            returnValue = wrapper.awDecryptEnvelopedCms( tEnvelopeBytes,  wrappedKeyPath, password);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "decryptEnvelopedCms() end.");
            lock.unlock();
        }

        return returnValue;
    }


    public static byte[] createSignedCms(byte [] data, String  wrappedKeyPath, String  pubCertPath, String  password) {
        Log.d("OpenSSLCryptUtil", "createSignedCms() start.");

        lock.lock();
        byte[] returnValue = new byte[0];
        try
        {
            if (wrapper == null)
            {
                return new byte[0];
            }

            returnValue = wrapper.awCreateSignedCms(data, wrappedKeyPath, pubCertPath, password);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "createSignedCms() end.");
            lock.unlock();
        }

        return returnValue;
    }

    /**
     * Rewrites AWDSRoot.cer from assets on every call (MODE_PRIVATE truncates)
     * and returns its file. Requires a stored context.
     */
    public static File exportRootCertificate() throws IOException {
        File exportRootCertificate = null;
        // try-with-resources closes both streams before the File is built, so the returned file is
        // fully written. It points into getFilesDir, which is where openFileOutput writes.
        try (InputStream is = appContext.getAssets().open("AWDSRoot.cer");
             OutputStream os = appContext.openFileOutput("AWDSRoot.cer", Context.MODE_PRIVATE)) {
            OpenSSLWrapper.copyFileStream(is, os);
        }

        String absolutePath = appContext.getFilesDir().getAbsolutePath();
        exportRootCertificate = new File(absolutePath + "/AWDSRoot.cer");

        return exportRootCertificate;
    }

    @Override
    public final byte[] generateFileHash(File file, OpenSSLHashAlgorithms algorithm)
    {
        Log.d("OpenSSLCryptUtil", "generateFileHash() start.");

        lock.lock();

        byte[] returnValue = null;
        try
        {
            // An empty array, not null, is returned for a missing wrapper, an unknown algorithm or
            // an empty native result.
            if (wrapper == null || algorithm == OpenSSLHashAlgorithms.UNKNOWN_ALGORITHM)
            {
                return new byte[0];
            }

            String algoName = OpenSSLHashAlgorithms.toAlgorithmName( algorithm );
            returnValue = wrapper.awGenerateFileHash(file.getAbsolutePath(), algoName);

            if (returnValue == null || returnValue.length == 0)
            {
                returnValue = new byte[0];
            }
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateFileHash() end.");
            lock.unlock();
        }

        return returnValue;
    }

    public static String generateSeedHash(String data, String hashAlgorithm)
    {
        Log.d("OpenSSLCryptUtil", "generateSeedHash() start.");

        lock.lock();
        String seedHash = null;
        try
        {
            // Unlike the other calls, this one has no wrapper null check. The data is hashed as
            // platform-charset bytes and the digest is returned in Base64.DEFAULT form, with its
            // trailing newline.
            byte[] bytes = wrapper.awGenerateSeedHash(data.getBytes(), hashAlgorithm);
            seedHash = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateSeedHash() end.");
            lock.unlock();
        }
        return seedHash;
    }

    @Override
    public final byte[] generateSha1( byte [] tMsg )
    {
        Log.d("OpenSSLCryptUtil", "generateSHA1() start.");

        lock.lock();
        byte[] returnValue = new byte[0];
        try
        {
            if (wrapper == null)
            {
                return new byte[0];
            }

            // SHA-1 is computed through the generic seed-hash native call with the algorithm name
            // "SHA-1".
            returnValue = wrapper.awGenerateSeedHash( tMsg, "SHA-1" );
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateSHA1() end.");
            lock.unlock();
        }

        return returnValue;
    }

    @Override
    public final byte[] generateHmacSha1(byte[] text, byte[] key)
    {
        Log.d("OpenSSLCryptUtil", "generateHMACSHA1() start.");

        lock.lock();
        byte[] returnValue = new byte[0];
        try
        {
            if (wrapper == null)
            {
                return new byte[0];
            }

            // Text and key are passed unchanged; an empty array comes back when there is no
            // wrapper.
            returnValue = wrapper.awGenerateHMACSHA1( text, key );
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateHMACSHA1() end.");
            lock.unlock();
        }
        return returnValue;
    }

    public static byte[] verifySignature(byte [] signedData, String wrappedKeyPath, String fullPathCertPath)
    {
        Log.d("OpenSSLCryptUtil", "verifySignatureAndGetMessage() start.");

        lock.lock();
        byte[] returnValue = new byte[0];
        try
        {
            if(wrapper == null )
            {
                return new byte[0];
            }

            // Returns the native result, or an empty array when no wrapper was created.
            returnValue = wrapper.awVerifySignatureAndGetMessage(signedData, wrappedKeyPath, fullPathCertPath);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "verifySignatureAndGetMessage() end.");
            lock.unlock();
        }

        return returnValue;
    }
}
