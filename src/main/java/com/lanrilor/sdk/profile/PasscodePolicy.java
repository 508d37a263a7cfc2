package com.lanrilor.sdk.profile;

/**
 * PasscodePolicy as the agent hands it over in JSON (read and written with Gson).
 */
public class PasscodePolicy {
}
