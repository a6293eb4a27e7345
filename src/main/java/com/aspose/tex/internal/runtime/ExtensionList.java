/*
 * Gives StringSwitchMap's string-to-position lookup another name, passing the list through
 * unchanged.
 */
package com.aspose.tex.internal.runtime;

/**
 * StringSwitchMap under another name.
 */
public class ExtensionList extends com.aspose.tex.internal.runtime.StringSwitchMap
{
	public ExtensionList(String... values)
	{
		super(values);
	}
}
