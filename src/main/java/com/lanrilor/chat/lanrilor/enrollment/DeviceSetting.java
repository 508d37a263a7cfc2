/*
 * Holds one name/value pair from the enrollment status JSON array, filled in by Gson by field
 * name.
 */
package com.lanrilor.chat.lanrilor.enrollment;

public class DeviceSetting {
    public String DeviceSetting;
    public String SettingValue;
}
