package com.aspose.tex.internal.util;

/**
 * StringSwitchMap under another name.
 */
public class NameSet extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public NameSet(String... values)
	{
		super(values);
	}
}
