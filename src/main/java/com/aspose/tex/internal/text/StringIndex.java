/*
 * Gives StringSwitchMap's string-to-position lookup another name in the text package.
 */
package com.aspose.tex.internal.text;

/**
 * StringSwitchMap under another name.
 */
public class StringIndex extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public StringIndex(String... values)
	{
		super(values);
	}
}
