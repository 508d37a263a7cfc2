package com.lanrilor.net.securechannel;

/**
 * An enumeration describing whether and how an MDM server has instructed us to
 * secure our data.
 */
public enum SecurityLevel {

    /**
     * The agent was unable to negotiate a security level.
     */
    UNKNOWN(0),

    /**
     * MDM server has instructed the agent not to secure data.
     */
    NONE(1),

    /**
     * MDM server has instructed the agent to secure sensitive data.
     */
    SIGN_AND_ENCRYPT(2);

    /**
     * The code associated with this security level.
     */
    public int value;

    /**
     * Initializes a new enumeration with the given code.
     * 
     * @param code The code associated with this security level.
     */
    private SecurityLevel(int code) {
        value = code;
    }

    /**
     * Gets a security level enumeration value based on the given security level
     * code.
     * 
     * @param code the security level code.
     * @return the security level that matches the code, or
     *         {@link SecurityLevel#UNKNOWN} if the code does not match a known
     *         security level enumeration value.
     */
    public static SecurityLevel fromCode(int code) {
        SecurityLevel level = SecurityLevel.UNKNOWN;
        switch (code) {
            case 1:
                level = SecurityLevel.NONE;
                break;
            case 2:
                level = SecurityLevel.SIGN_AND_ENCRYPT;
                break;
            default:
                level = SecurityLevel.UNKNOWN;
                break;
        }
        return (level);
    }

    /**
     * Gets a security level enumeration value based on the given string.
     * 
     * @param security the string for which to get a security level
     * @return the security level that matches the code, or
     *         {@link SecurityLevel#UNKNOWN} if the code does not match a known
     *         security level enumeration value.
     */
    public static SecurityLevel fromString(String security) {
        if (security.equalsIgnoreCase(SecurityLevel.NONE.toString())) {
            return SecurityLevel.NONE;
        }
        if (security.equalsIgnoreCase(SecurityLevel.SIGN_AND_ENCRYPT.toString())) {
            return SecurityLevel.SIGN_AND_ENCRYPT;
        }
        if (security.equalsIgnoreCase("signEncrypt")) {
            return SecurityLevel.SIGN_AND_ENCRYPT;
        }
        return SecurityLevel.UNKNOWN;
    }
}
