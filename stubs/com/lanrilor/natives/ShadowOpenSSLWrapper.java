/*
 * Runs the wrapper's natives on the JVM alone. Both byte ciphers and the private-key file go
 * through the aes helper, which writes a random 16-byte IV followed by the CBC body and reads
 * those first 16 bytes back as the IV when decrypting. awCreateDeviceIdentity writes the DER
 * certificate and the password-wrapped key that the CMS and validation methods later read by path,
 * so a key file opens only with the password it was written with. Caught exceptions come back as
 * an empty array, 0 or false rather than being thrown.
 */
package com.lanrilor.natives;

import android.content.Context;

import com.lanrilor.crypto.openssl.LibLoadState;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.RecipientInformation;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Stand-in for the FIPS OpenSSL libraries and libcoredevice behind OpenSSLWrapper (a Robolectric
 * shadow): no library is loaded, and the natives the app calls do their work through JCE and
 * spongycastle. Byte ciphers are AES-256/CBC with the IV in front of the cipher text, keyed by
 * SHA-256 of the key id (and password); a private key is stored as PKCS#8 wrapped that way with its
 * password; certificates are written DER; CMS messages are DER.
 */
@Implements(value = OpenSSLWrapper.class, isInAndroidSdk = false)
public class ShadowOpenSSLWrapper {
    private static final BouncyCastleProvider SC = new BouncyCastleProvider();
    private static final int ENCRYPT = 1;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The stand-in needs no library, so the non-FIPS build counts as loaded. */
    @Implementation
    protected static LibLoadState LoadLibraries(Context appContext, boolean isFipsForced) {
        return LibLoadState.OPENSSL_SUCCESS;
    }

    @Implementation
    protected byte[] awByteCipher(byte[] input, String id, int direction) {
        return aes(input, bytes(id), direction == ENCRYPT);
    }

    @Implementation
    protected byte[] awByteCipherMasterkey(byte[] input, byte[] id, byte[] password, int direction) {
        byte[] material = new byte[id.length + password.length];
        System.arraycopy(id, 0, material, 0, id.length);
        System.arraycopy(password, 0, material, id.length, password.length);
        return aes(input, material, direction == ENCRYPT);
    }

    @Implementation
    protected byte[] awGenerateSeedHash(byte[] text, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Implementation
    protected byte[] awGenerateFileHash(String filePath, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(new File(filePath).toPath()));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Implementation
    protected byte[] awGenerateHMACSHA1(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** Whether the certificate is valid now and signed by the root certificate's key. */
    @Implementation
    protected boolean awValidateX509Certificate(String certPath, String rootCertPath) {
        try {
            X509Certificate cert = readCertificate(certPath);
            cert.checkValidity();
            cert.verify(readCertificate(rootCertPath).getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes an RSA key pair and a self-signed certificate for the uid, saves the certificate at
     * pubCertPath and the private key, wrapped with the password, at keyPath. Returns 1 on success.
     */
    @Implementation
    protected int awCreateDeviceIdentity(String pubCertPath, String uid, String keyPath, String password) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=" + uid);
            long now = System.currentTimeMillis();
            X509Certificate cert = new JcaX509CertificateConverter().setProvider(SC).getCertificate(
                    new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
                            new Date(now + 10L * 365 * 86400000L), name, pair.getPublic())
                            .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(SC).build(pair.getPrivate())));
            Files.write(new File(pubCertPath).toPath(), cert.getEncoded());
            Files.write(new File(keyPath).toPath(), aes(pair.getPrivate().getEncoded(), bytes(password), true));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected byte[] awCreateEnvelopedCms(byte[] data, String pubCertPath) {
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(readCertificate(pubCertPath)).setProvider(SC));
            return generator.generate(new CMSProcessableByteArray(data),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(SC).build()).getEncoded();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Implementation
    protected byte[] awDecryptEnvelopedCms(byte[] envelope, String wrappedKeyPath, String password) {
        try {
            RecipientInformation recipient = new CMSEnvelopedData(envelope).getRecipientInfos().getRecipients().iterator().next();
            return recipient.getContent(new JceKeyTransEnvelopedRecipient(readPrivateKey(wrappedKeyPath, password)).setProvider(SC));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** CMS signed data with the content enclosed, signed with the wrapped key and carrying the certificate. */
    @Implementation
    protected byte[] awCreateSignedCms(byte[] data, String wrappedKeyPath, String pubCertPath, String password) {
        try {
            X509Certificate cert = readCertificate(pubCertPath);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(SC).build())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(SC).build(readPrivateKey(wrappedKeyPath, password)), cert));
            generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
            return generator.generate(new CMSProcessableByteArray(data), true).getEncoded();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * The content of CMS signed data whose signatures verify with the signer certificate, itself
     * signed by the root; empty when either check fails.
     */
    @Implementation
    protected byte[] awVerifySignatureAndGetMessage(byte[] signedData, String signerCertPath, String rootCertPath) {
        try {
            X509Certificate signer = readCertificate(signerCertPath);
            signer.verify(readCertificate(rootCertPath).getPublicKey());
            CMSSignedData signed = new CMSSignedData(signedData);
            for (Object info : signed.getSignerInfos().getSigners()) {
                if (!((SignerInformation) info).verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SC).build(signer))) {
                    return new byte[0];
                }
            }
            return (byte[]) signed.getSignedContent().getContent();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] aes(byte[] input, byte[] keyMaterial, boolean encrypt) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyMaterial), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (encrypt) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(input);
                byte[] out = new byte[16 + body.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(body, 0, out, 16, body.length);
                return out;
            }
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(input, 0, 16));
            return cipher.doFinal(input, 16, input.length - 16);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static X509Certificate readCertificate(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    private static PrivateKey readPrivateKey(String path, String password) throws Exception {
        byte[] pkcs8 = aes(Files.readAllBytes(new File(path).toPath()), bytes(password), false);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }
}
