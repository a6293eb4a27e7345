package com.aspose.tex.internal.util;

/**
 * StringSwitchMap under another name.
 */
public class StringSwitchMap extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public StringSwitchMap(String... values)
	{
		super(values);
	}
}
