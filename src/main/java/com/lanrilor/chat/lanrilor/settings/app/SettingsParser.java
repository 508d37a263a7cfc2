/*
 * Turns settings XML into a Settings map with Android's SAX parser and SettingsXmlHandler. Null
 * input gives an empty map; a SAX error keeps whatever entries were read before it.
 */
package com.lanrilor.chat.lanrilor.settings.app;

import android.util.Xml;

import com.lanrilor.util.Logger;

import org.xml.sax.SAXException;

public class SettingsParser
{

	public static Settings parse(String data)
	{
		Settings result = new Settings();

		try
		{
			if (data == null)
			{
				Logger.e("SettingsDataParser: xml data is null.");
			} else
			{
				Xml.parse(data, new SettingsXmlHandler(result));
			}
		} catch (SAXException e)
		{
			Logger.e("BrowserSettingsDataParser: SAX exception:", e);
		}
		return result;
	}
}
