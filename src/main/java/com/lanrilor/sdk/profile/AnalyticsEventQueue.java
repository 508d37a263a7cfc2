package com.lanrilor.sdk.profile;

/**
 * AnalyticsEventQueue as the agent hands it over in JSON (read and written with Gson).
 */
public class AnalyticsEventQueue {
}
