package com.aspose.tex.internal.util;

/**
 * StringSwitchMap under another name.
 */
public class NameIndex extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public NameIndex(String... values)
	{
		super(values);
	}
}
