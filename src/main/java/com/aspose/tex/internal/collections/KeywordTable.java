package com.aspose.tex.internal.collections;

/**
 * StringSwitchMap whose lookup gives a keyword's index, or -1.
 */
public class KeywordTable extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public KeywordTable(String... keywords)
	{
		super(keywords);
	}

	public int lookup(String keyword)
	{
		return indexOf(keyword);
	}
}
