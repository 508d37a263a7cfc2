package com.lanrilor.sdk.profile;

/**
 * ApplicationProfile as the agent hands it over in JSON (read and written with Gson).
 */
public class ApplicationProfile {
}
