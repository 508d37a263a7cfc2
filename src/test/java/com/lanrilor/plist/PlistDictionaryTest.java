/*
 * Round-trips a dict holding a string of XML special characters, 300 bytes of data and an empty
 * string through two writers, the XmlSerializer form wrapped in a plist element and toXml wrapped
 * by hand, and expects both to parse back to equal values. A second test parses a server-style
 * plist with an integer entry and Base64 data split over indented lines, and expects a missing key
 * to throw PlistException.
 */
package com.lanrilor.plist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Xml;

import com.lanrilor.core.Base64Data;

import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlSerializer;

/** The plist dict the secure channel writes and reads: strings and data come back as they were put. */
@RunWith(RobolectricTestRunner.class)
public class PlistDictionaryTest {

    @Test
    public void writtenDictionaryParsesBackToTheSameValues() throws Exception {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            // 7 shares no factor with 256, so the first 256 indexes give every byte value once,
            // negatives included; 40 * 7 = 280 wraps to 24.
            data[i] = (byte) (i * 7);
        }
        PlistDictionary written = new PlistDictionary();
        // Quotes, angle brackets and the ampersand have to be escaped on write and restored on
        // read.
        written.put("uid", "device <1> & \"2\"");
        written.put("payload", new Base64Data(data));
        // An empty string has to come back as "", not as a missing key.
        written.put("empty", "");

        // As HandshakeMessage.serialize writes it: a document with a plist element around the dict.
        StringWriter document = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(document);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "plist");
        written.serialize(serializer);
        serializer.endTag("", "plist");
        serializer.endDocument();

        // The same checks run on both forms of the document.
        for (String xml : new String[] {document.toString(), "<plist>" + written.toXml() + "</plist>"}) {
            PlistDictionary read = new PlistDictionary();
            read.parse(xml);
            assertEquals("device <1> & \"2\"", read.get("uid"));
            assertArrayEquals(data, ((Base64Data) read.get("payload")).getBytes());
            assertEquals("", read.get("empty"));
        }
    }

    @Test
    public void serverPlistWithOtherElementsGivesItsKeysAndAMissingKeyThrows() throws Exception {
        PlistDictionary read = new PlistDictionary();
        // The data's Base64 is split by newlines and indentation, which the parser must skip; the
        // integer entry sits among the keys without being asked for.
        read.parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>\n"
                + "  <key>version</key><integer>2</integer>\n"
                + "  <key>checkInURL</key>\n  <string>https://host/checkin</string>\n"
                + "  <key>certificate</key><data>\n  AQID\n  BA==\n</data>\n</dict></plist>");

        assertEquals("https://host/checkin", read.get("checkInURL"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, ((Base64Data) read.get("certificate")).getBytes());
        // get on an absent key throws rather than returning null.
        try {
            read.get("ack");
            throw new AssertionError("a missing key must throw PlistException");
        } catch (PlistException expected) {
        }
    }
}
