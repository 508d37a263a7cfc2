package com.lanrilor.sdk.profile;

/**
 * LoggingProfile as the agent hands it over in JSON (read and written with Gson).
 */
public class LoggingProfile {
}
