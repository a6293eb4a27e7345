package com.aspose.tex.internal.util;

/**
 * StringSwitchMap under another name.
 */
public class NameLookup extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public NameLookup(String... values)
	{
		super(values);
	}
}
