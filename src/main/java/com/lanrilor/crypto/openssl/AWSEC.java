/*
 * Declares constants for an encryption scheme: a seed value looked up once, padding types and hash
 * algorithm types, each pairing an integer code with a text label.
 */
package com.lanrilor.crypto.openssl;

import com.lanrilor.core.LanriLorDevice;

final public class AWSEC {
    /**
     * Fetched by name from the device seed lookup when the class is first initialized.
     */
    private static final String seedValue = LanriLorDevice.getSeedValue("VEVNUF9IRUFERVI");

    public enum AWSECPaddingType
    {
        PKCS7     (1, "PKCS7"),
        ZeroByte  (2, "NO PADDING"),
        X923	  (3, "X923");

        private final int code;
        private final String label;

        AWSECPaddingType(int intVal, String value)
        {
            this.code = intVal;
            this.label = value;
        }
    }

    public enum AWSECHashAlgorithmType
    {
        @SuppressWarnings("unused")
	SHA256      (69, "SHA-256"),
        @SuppressWarnings("unused")
        SHA512      (81, "SHA-512"),
        @SuppressWarnings("unused")
	KECCAK      (175, "keccak"),
        @SuppressWarnings("unused")
	BCRYPT      (181, "bcrypt");

        private final int code;
        private final String label;

        AWSECHashAlgorithmType(int intVal, String value)
        {
            this.code = intVal;
            this.label = value;
        }
    }
}
