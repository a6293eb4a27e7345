package com.aspose.tex.internal.util;

/**
 * StringSwitchMap under another name.
 */
public class AttributeIndex extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public AttributeIndex(String... values)
	{
		super(values);
	}
}
