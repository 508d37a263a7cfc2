/*
 * Binds Java to native crypto code. Loading the class loads the coredevice library, and the
 * declared native methods expose ciphers, hashes, key generation, certificates, CMS and S/MIME.
 * LoadLibraries picks OpenSSL libraries by os.arch, copies them from assets into the app files
 * directory through InstallVersionedLibraries and copyFileStream, loads them, and reports a
 * LibLoadState. OpenSSLCryptUtil calls LoadLibraries before creating the one wrapper it uses.
 * Instances hold no per-object fields; the constructor only records the context in a static field.
 */
package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class OpenSSLWrapper
{
    static { System.loadLibrary("coredevice"); }

    /**
     * Set by both the constructor and LoadLibraries; the last call wins.
     */
    private static Context mAppContext = null;

    public OpenSSLWrapper(Context appContext)
    {
        OpenSSLWrapper.mAppContext = appContext;
    }

    /**
     * Copies an asset into app files only if the target is absent. An existing file is never
     * replaced, so a newer asset has no effect while the old copy remains. Failures are logged
     * and any partial copy is removed, so the later System.load has to cope with a missing file.
     */
    static void InstallVersionedLibraries(Context appContext, String source, String dest)
    {
        AssetManager mgr = appContext.getAssets();

        // getFileStreamPath and openFileOutput resolve the same name in the app files directory,
        // so this check sees earlier copies.
        File lib = appContext.getFileStreamPath(dest);
        if(lib.exists()) {
            Log.i("AW", dest+" already exists");
            return;
        }

        Log.i("AW", "Loading "+dest);
        try (InputStream is = mgr.open(source);
             OutputStream os = appContext.openFileOutput(dest, Context.MODE_APPEND)) {
            copyFileStream(is, os);
        } catch(Exception e) {
            Log.e("AW", "Load Versioned Library exception: "+e);
            lib.delete();
        }
    }

    /**
     * Every native method is synchronized on the wrapper instance, so calls through one object
     * never overlap, even apart from the lock OpenSSLCryptUtil holds. JNI binds each method to a
     * loaded native library on its first call.
     */
    public synchronized native int                   awFipsModeSet(int nFips);
    public synchronized native int                   awFipsMode();
    public synchronized native int                   awSizeofInt();
    public synchronized native long                  awGetErrorCode();
    public synchronized native String                awGetErrorMessage(long code);
    public synchronized native int                   awFileDecryptUsingKeyIV(String sInputFile, String sOutputFile, String wrappedSessionKeyPath
            , byte[] tSignerInfo, byte[] tSignature);

    public synchronized native int                   awCreateDeviceIdentity(String pubCertPath, String caCertPath,  String rootCACertPath, String password);
    public synchronized native boolean               awValidateX509Certificate(String certPath, String rootCertPath);
    public synchronized native int                   awGenAndSaveRsaKeys(String certFullPath, String wrapperFullPath, String password);
    public synchronized native byte[]                awByteCipher(byte []binput, String id, int direction);
    public synchronized native byte[]                awByteCipherMasterkey(byte []binput, byte[] id, byte[] password, int direction);

    public synchronized native int                   awNewGenAndSaveRsaKeys(String certFullPath, String wrapperFullPath, byte tSignerInfo[], byte tEncKey[]);
    public synchronized native int                   awUpdateRSAProtection(String oldCertPath, String certPath, String password);
    public synchronized native int                   awNewUpdateRSAProtection(String oldCertPath, String certPath, byte tSignerInfo[], byte []tOldEncKeyIV, String newStringPin);
    public synchronized native byte[]                awGetPubKeyOfGeneratedX509(byte[] x509);

    public synchronized native int                   awFileCipher(String sInputPath, String sOutputPath, String id, int direction);
    public synchronized native int                   awFileEncrypt(String sInputPath, String sOutputPath, String pubCertPath);
    public synchronized native int                   awFileDecrypt(String sInputPath, String sOutputPath, String wrappedSessionKeyPath, String password);
    public synchronized native byte[]                awFileReturnKeyAndIV(String sInputPath, String wrappedSessionKeyPath, byte[] tSignerInfo, byte[] tSignature);
    public synchronized native byte[]                awGenerateRandomByteArray(int nLength, byte [] tArr);
    public synchronized native byte[]                awFileChunkDecrypt(String xmlSessionKeyPath, byte[] tSignerInfo, byte[] tSignature, long offset, int bytesToDecrypt);
    public synchronized native byte[]                awGenerateFileHash(String filePath, String algorithm);
    public synchronized native byte[]                awGenerateHMACSHA1(byte [] filePath, byte[] key);
    public synchronized native byte[]                awGenerateSHA1(byte [] tMsg);
    public synchronized native byte[]                awGenAWSECKeyHash(byte [] convertedKey, String algorithm);
    public synchronized native byte[]                awDecryptAWSEC(byte [] passwordHash, byte [] passwordBytes, byte[] initVector, int padding, String mode);
    public synchronized native byte[]                awVerifySignatureAndGetMessage(byte [] signedData, String wrappedKeyPath, String certPath);
    public synchronized native byte[]                awCreateSignedCmsPKC12(byte [] data, String wrappedKeyPath, String certPath);

    public synchronized native byte[]                awDecryptAndVerifySMIME(byte [] message, byte[] cacerts, byte[] pkcs12);
    public synchronized native byte[]                awVerifySignatureAndGetMessageSMIME(byte [] message, byte[] cacerts, byte[] wrappedKeyBytes, String certFilePath);
    public synchronized native byte[]                awDecryptEnvelopedCms(byte [] tEnvelopeBytes,  String wrappedKeyPath, String keyHashString);

    public synchronized native byte[]                awGenerateSeedHash(byte [] text, String algorithm);
    public synchronized native byte[]                awDecryptSegKey(String privKeyWrapperPath, byte [] tSignerId, byte [] encSegKey );
    public synchronized native byte[]                awSMIMESign(byte []data, byte[] secKey, byte [] rootCert);
    public synchronized native byte[]                awEncryptSMIME(byte []data, Object target);
    public synchronized native byte[]                awCreateSignedCms(byte [] data, String wrappedKeyPath, String pubCertPath, String rootCaPath);
    public synchronized native byte[]                awCreateEnvelopedCms(byte [] data,  String pubCertPath);

    public static LibLoadState LoadLibraries(Context appContext, boolean isFipsForced)
    {
        mAppContext = appContext;
        LibLoadState status;
        try{

            Properties systemProps = System.getProperties();
            String prop = systemProps.getProperty("os.arch", "Could not find") ;

            // libcrypto
            //
            File libcryptoFile = new File(appContext.getFilesDir().getAbsolutePath() + "/libcrypto.so.1.0.0");

            // armv7 and aarch64 both take the FIPS set and report ARMV7_SUCCESS. The FIPS
            // libcrypto is installed under the plain name libcrypto.so.1.0.0 and loaded by
            // absolute path, then fips_main is loaded. For example, os.arch "aarch64" takes this
            // branch.
            if (prop.contains("armv7") || prop.contains("aarch64")){
                InstallVersionedLibraries(appContext, "libcrypto_fips.so.1.0.0", "libcrypto.so.1.0.0");
                System.load(libcryptoFile.getAbsolutePath());
                System.loadLibrary("fips_main");
                status = LibLoadState.ARMV7_SUCCESS;

            }else if(isFipsForced){
                // A forced FIPS request on any other architecture loads nothing and reports
                // failure.
                status = LibLoadState.ARMV7_FAILURE;

            }else {
                File libsslFile = new File(appContext.getFilesDir().getAbsolutePath() + "/libssl.so.1.0.0");

                prop = systemProps.getProperty("os.arch", "Could not find") ;
                // armv6, and x86 or i686, each get their own libcrypto and libssl pair. Any other
                // architecture returns OPENSSL_FAILURE at once, before anything is loaded.
                if (prop.contains("armv6")) {
                    InstallVersionedLibraries(appContext, "libcrypto_armv6.so.1.0.0", "libcrypto.so.1.0.0");
                    InstallVersionedLibraries(appContext, "libssl_armv6.so.1.0.0", "libssl.so.1.0.0");
                } else if (systemProps.getProperty("os.arch", "Could not find").contains("x86")
                        || systemProps.getProperty("os.arch", "Could not find").contains("i686")) {
                    InstallVersionedLibraries(appContext, "libcrypto_x86.so.1.0.0", "libcrypto.so.1.0.0");
                    InstallVersionedLibraries(appContext, "libssl_x86.so.1.0.0", "libssl.so.1.0.0");
                } else {
                    return LibLoadState.OPENSSL_FAILURE;
                }

                // libcrypto is loaded before libssl because libssl links against it; SSL_main
                // loads last.
                System.load(libcryptoFile.getAbsolutePath());
                System.load(libsslFile.getAbsolutePath());
                System.loadLibrary("SSL_main");
                status = LibLoadState.OPENSSL_SUCCESS;
            }

        } catch (Exception | UnsatisfiedLinkError except){
            // Any Exception or UnsatisfiedLinkError becomes LIB_LOAD_EXCEPTION, for example
            // System.load on a copy that failed and was deleted.
            Log.e("AW", "Load Library exception: "+except);
            status = LibLoadState.LIB_LOAD_EXCEPTION;
        }
        return status;
    }


    public static void copyFileStream(InputStream is, OutputStream os)
            throws IOException
    {
        // Copies 4096 bytes at a time until read returns -1. Neither stream is closed here; the
        // callers shown close them with try-with-resources.
        byte[] buf = new byte[4096];

        while (true)
        {
            int read = is.read(buf);

            if (read == -1)
            {
                break;
            }

            os.write(buf, 0, read);
        }

    }
}
