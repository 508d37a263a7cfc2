/*
 * Holds the single AppPreferences instance, created when this class is first initialized.
 */
package com.lanrilor.chat;

final class InstanceHolder {
    static final AppPreferences INSTANCE = new AppPreferences();
}
