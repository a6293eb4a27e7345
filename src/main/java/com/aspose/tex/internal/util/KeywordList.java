package com.aspose.tex.internal.util;

/**
 * StringSwitchMap under another name.
 */
public class KeywordList extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public KeywordList(String... values)
	{
		super(values);
	}
}
