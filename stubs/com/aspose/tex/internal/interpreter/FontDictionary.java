package com.aspose.tex.internal.interpreter;

import java.util.LinkedHashMap;

/**
 * Stand-in for a PostScript font dictionary: its entries by key (FontType, internalFont...).
 */
public class FontDictionary extends LinkedHashMap<String, Object>
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Gets an integer entry, such as FontType.
	 */
	public int getInt(String key)
	{
		Object value = get(key);
		if (!(value instanceof Number))
		{
			throw new IllegalArgumentException("No integer entry " + key + " in font dictionary");
		}
		return ((Number)value).intValue();
	}
}
