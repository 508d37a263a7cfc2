/*
 * Stores typed settings as strings in Configuration records. Each setter turns its value into text
 * and saves it. Each getter asks Configuration for the text, passing its default as text, then
 * parses the result back to the requested type.
 */
package com.lanrilor.chat;

import com.lanrilor.chat.database.content.Configuration;

public class PreferenceStore {

    protected static int getPref(String name, int defValue) {
        // For example, "443" stored under lanrilorPort yields 443. A non-numeric stored value
        // makes parseInt throw NumberFormatException.
        Integer result = Integer.parseInt(getPref(name, String.valueOf(defValue)));
        return result != null ? result : defValue;
    }

    protected static long getPref(String name, long defValue) {
        // Same pattern as the int getter but with Long.parseLong; e.g. stored "0" reads as 0L.
        Long result = Long.parseLong(getPref(name, "" + defValue));
        return result != null ? result : defValue;
    }

    protected static String getPref(String name, String defValue) {
        // A null default is replaced by "" before the lookup.
        return Configuration.getConfigValue(name, defValue == null ? "" : defValue);
    }

    protected static boolean getPref(String name, boolean defValue) {
        // parseBoolean is true only for "true" in any letter case; any other text gives false.
        return Boolean.parseBoolean(getPref(name, String.valueOf(defValue)));
    }

    protected static void setPref(String name, int value) {
        setPref(name, "" + value);
    }

    protected static void setPref(String name, long value) {
        setPref(name, "" + value);
    }

    protected static void setPref(String name, String value) {
        // Each write builds a new Configuration for the name and value.
        Configuration conf = new Configuration(name, value);
        conf.save();
    }

    protected static void setPref(String name, boolean value) {
        setPref(name, String.valueOf(value));
    }
}
