/*
 * SAX handler that copies parm elements into the given Settings map, taking the first attribute
 * value as the key and the second as the value.
 */
package com.lanrilor.chat.lanrilor.settings.app;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class SettingsXmlHandler extends DefaultHandler
{
	private Settings settings;

	public SettingsXmlHandler(final Settings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final void startElement(final String nameSpace, final String elementName, final String qName, final Attributes attrs)
	{
		// The match ignores case, so Parm and PARM count too; attributes are read by position, not
		// by name, so their order in the XML decides key and value.
		if (qName.equalsIgnoreCase("parm"))
		{
			// Elements with fewer than two attributes are skipped, attributes past the second are
			// ignored, and Settings.put drops keys outside SettingKeys.
			if (attrs != null && attrs.getLength() >= 2)
			{
				String key = attrs.getValue(0);
				String  value = attrs.getValue(1);
				settings.put(key, value);
			}
		}
	}
}
