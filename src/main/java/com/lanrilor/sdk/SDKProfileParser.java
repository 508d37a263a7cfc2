/*
 * Reads settings XML with SAX and turns each parm under a typed characteristic into a "type.name"
 * -> value entry. Construct it with the XML text, call parse() once, then read getSettingsDataMap.
 */
package com.lanrilor.sdk;

import android.util.Xml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.lanrilor.util.Logger;

/**
 * Parses the XML SDK settings data that is returned by the server endpoint.
 */
public class SDKProfileParser extends DefaultHandler {
    private static final String WAP_PROVISIONING_TAG = "wap-provisioningdoc";
    private static final String CHARACTERISTIC_TAG = "characteristic";
    private static final String PARM_TAG = "parm";
    private static final String TYPE_ATTRIBUTE = "type";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String VALUE_ATTRIBUTE = "value";

    private String mXmlData;
    /**
     * Filled only during parse(); the same map object is returned to callers.
     */
    private HashMap mSettingsDataMap = new HashMap();
    /**
     * Holds the type of the most recent characteristic start tag; nothing resets it when that
     * element ends.
     */
    private String groupType = "";

    public SDKProfileParser(String settingsData) {
        mXmlData = settingsData;
    }

    public HashMap getSettingsDataMap() {
        return mSettingsDataMap;
    }

    /**
     * With null data it logs and the map stays empty. On a SAX error it logs and keeps the entries
     * added before the failure.
     */
    public void parse() {
        try {
            if (null == mXmlData)
                Logger.error("F5SettingsDataParser: xml data response not received.");
            else
                Xml.parse(mXmlData, this);
        } catch (SAXException ex) {
            Logger.error("F5SettingsDataParser: SAX exception:", ex);
        }
    }

    /**
     * Matches tag names ignoring case. For example, characteristic type="LoggingSettings" followed
     * by parm name="LoggingLevel" value="3" stores "LoggingSettings.LoggingLevel" -> "3".
     */
    public void startElement(String namespaceURI, String eltName, String qName, Attributes attrs) throws SAXException {
        super.startElement(namespaceURI, eltName, qName, attrs);

        if (eltName.equalsIgnoreCase(CHARACTERISTIC_TAG)) {
            // A characteristic without a type attribute sets this to null, so the parms that
            // follow are skipped until a typed characteristic appears.
            groupType = attrs.getValue(TYPE_ATTRIBUTE);
        } else if (eltName.equalsIgnoreCase(PARM_TAG)) {
            if (groupType != null && groupType.length() > 0) {
                String name = attrs.getValue(NAME_ATTRIBUTE);
                String value = attrs.getValue(VALUE_ATTRIBUTE);

                // A parm without a name attribute is stored under "type.null". A later parm with
                // the same name in the same type overwrites the earlier one.
                String settingName = groupType + "." + name;
                mSettingsDataMap.put(settingName, value);
            }
        }
    }
}
