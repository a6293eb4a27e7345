package com.aspose.tex.internal.blend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of marked content with its property dictionary (e.g. "Type").
 */
public class ContentNode extends GroupNode
{
	private final Properties dictionary = new Properties();
	
	public Properties getDictionary()
	{
		return dictionary;
	}
	
	/**
	 * The property dictionary of marked content.
	 */
	public static class Properties extends LinkedHashMap<String, Object>
	{
		/**
		 * The value as text, or null when the key is absent.
		 */
		public String getString(String key)
		{
			Object value = get(key);
			return value == null ? null : value.toString();
		}
	}
}
