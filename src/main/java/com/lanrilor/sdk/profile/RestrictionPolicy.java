package com.lanrilor.sdk.profile;

/**
 * RestrictionPolicy as the agent hands it over in JSON (read and written with Gson).
 */
public class RestrictionPolicy {
}
