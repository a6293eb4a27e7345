package com.aspose.tex.internal.runtime;

import java.util.HashMap;

/**
 * Maps each of a fixed list of strings to its position, for a switch on strings. A string listed
 * twice keeps its first position.
 */
public class StringSwitchMap
{
	private final HashMap<String, Integer> indexes = new HashMap<String, Integer>();

	public StringSwitchMap(String... values)
	{
		for (int i = 0; i < values.length; i++)
			indexes.putIfAbsent(values[i], Integer.valueOf(i));
	}

	/**
	 * The position of value in the list, or -1 if it is absent or null.
	 */
	public int indexOf(String value)
	{
		Integer index = value == null ? null : indexes.get(value);
		return index == null ? -1 : index.intValue();
	}
}
