package com.lanrilor.chat.lanrilor.settings.sdk;

/**
 * Holds the shared SdkSettingsConfig instance, which is created when this
 * class is first used.
 */
final class SdkSettingsConfigHolder {
  /**
   * Class initialization runs once, and the JVM makes it thread-safe.
   */
  static final SdkSettingsConfig config = new SdkSettingsConfig();
}
