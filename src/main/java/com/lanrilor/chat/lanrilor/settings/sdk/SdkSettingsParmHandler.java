package com.lanrilor.chat.lanrilor.settings.sdk;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that stores every 'parm' element of the settings XML in the
 * given settings.
 */

final class SdkSettingsParmHandler extends DefaultHandler {

    private SdkSettings settings;

    public SdkSettingsParmHandler(SdkSettings settings) {
        super();
        this.settings = settings;
    }

    /**
     * Only qName is compared, ignoring case, so <PARM> also matches. The namespace URI and local
     * name are not checked.
     */
    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        // A 'parm' element carries its name and value as its first two
        // attributes, e.g. <parm name="..." value="..." />.
        // Elements without at least two attributes are skipped.

        if ((qName.equalsIgnoreCase("parm"))
                && (attributes != null)
                && (attributes.getLength() >= 2)) {
            // Grab the attributes.
            String name = attributes.getValue(0);
            // Attributes are read by position, not by name. A parm that lists value before name
            // stores the two swapped.
            String value = attributes.getValue(1);
            this.settings.put(name, value);
        }
    }

}
