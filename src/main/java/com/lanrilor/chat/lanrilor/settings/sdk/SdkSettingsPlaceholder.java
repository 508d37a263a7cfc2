/*
 * Declares an empty package-private final class with no members.
 */
package com.lanrilor.chat.lanrilor.settings.sdk;

final class SdkSettingsPlaceholder {
}
