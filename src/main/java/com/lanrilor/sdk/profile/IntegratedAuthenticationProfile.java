package com.lanrilor.sdk.profile;

/**
 * IntegratedAuthenticationProfile as the agent hands it over in JSON (read and written with Gson).
 */
public class IntegratedAuthenticationProfile {
}
