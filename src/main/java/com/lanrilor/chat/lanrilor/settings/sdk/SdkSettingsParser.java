/*
 * Parses a settings XML string into SdkSettings through an SdkSettingsParmHandler that fills the
 * given map. A null input or a SAX error is logged, and the method returns whatever the handler
 * stored before the error, never null.
 */
package com.lanrilor.chat.lanrilor.settings.sdk;

import android.util.Xml;

import com.lanrilor.util.Logger;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SdkSettingsParser extends DefaultHandler {
    public static SdkSettings parse(String xml) {
        SdkSettings sdkSettings = new SdkSettings();

        try {
            if (xml != null) {
                Xml.parse(xml, new SdkSettingsParmHandler(sdkSettings));
            } else {
                Logger.error("SdkProfileSettingsDataParser: xml data is null.");
            }
        } catch (SAXException e) {
            Logger.error("SdkProfileSettingsDataParser: SAX exception:", e);
        }
        return sdkSettings;
    }
}
