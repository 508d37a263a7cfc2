/*
 * Keeps string and binary values by key and converts them to and from flat plist XML. parse adds
 * entries through a SAX handler that pairs each key element with the string or data element after
 * it. serialize and toXml write the entries back as one dict in insertion order. get throws
 * PlistException for an absent key instead of returning null, so a key stored with a null value
 * can be told apart from a missing key.
 */
package com.lanrilor.plist;

import android.util.Base64;
import android.util.Xml;

import com.lanrilor.core.Base64Data;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * A flat XML plist dictionary whose values are strings (&lt;string&gt;) or binary data (&lt;data&gt;,
 * as {@link Base64Data}).
 */
public final class PlistDictionary {
    /**
     * LinkedHashMap keeps the order in which keys were first added; putting an existing key again
     * replaces its value but keeps its position.
     */
    private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        entries.put(key, value);
    }

    public void put(String key, Base64Data value) {
        entries.put(key, value);
    }

    public Object get(String key) throws PlistException {
        if (!entries.containsKey(key)) {
            throw new PlistException("No value for key " + key);
        }
        return entries.get(key);
    }

    /**
     * Adds the key/value pairs of the plist XML document; other elements are skipped.
     */
    public void parse(String xml) throws SAXException {
        try {
            // Each call runs a new SAX parser over the whole string. Entries already present stay,
            // and a key that appears again is overwritten.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
                private final StringBuilder text = new StringBuilder();
                private String key;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    // Clearing at each start tag leaves only the text of the element now being
                    // read, not whitespace or text from before it.
                    text.setLength(0);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // Example: for <key>a</key><string>x</string>, the first end tag stores key
                    // "a" and the second puts a→"x" and clears the pending key. A value element
                    // with no pending key is ignored, and a second key element replaces a pending
                    // one.
                    if (qName.equals("key")) {
                        key = text.toString();
                    } else if (key != null && qName.equals("string")) {
                        entries.put(key, text.toString());
                        key = null;
                    } else if (key != null && qName.equals("data")) {
                        // Decoding with DEFAULT accepts base64 split across lines. Malformed
                        // base64 throws IllegalArgumentException, which the catch below wraps in a
                        // SAXException.
                        entries.put(key, new Base64Data(Base64.decode(text.toString(), Base64.DEFAULT)));
                        key = null;
                    }
                    text.setLength(0);
                }
            });
        } catch (SAXException e) {
            // SAX errors pass through unchanged. Parser setup errors, I/O errors and decode errors
            // are all wrapped, so the caller handles a single checked type.
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Writes the &lt;dict&gt; element with its entries.
     */
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "dict");
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            serializer.startTag("", "key").text(entry.getKey()).endTag("", "key");
            if (entry.getValue() instanceof Base64Data) {
                // NO_WRAP writes the base64 as one line with no inserted newlines, which decodes
                // back through parse above.
                String data = Base64.encodeToString(((Base64Data) entry.getValue()).getBytes(), Base64.NO_WRAP);
                serializer.startTag("", "data").text(data).endTag("", "data");
            } else {
                // String.valueOf writes a stored null as the text "null".
                serializer.startTag("", "string").text(String.valueOf(entry.getValue())).endTag("", "string");
            }
        }
        serializer.endTag("", "dict");
    }

    /**
     * The &lt;dict&gt; element as XML text, without an XML declaration.
     */
    public String toXml() {
        try {
            // No startDocument call is made, which is why the output has no XML declaration. A
            // StringWriter does not fail on write, so an IOException here is rethrown unchecked.
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serialize(serializer);
            serializer.flush();
            return writer.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
