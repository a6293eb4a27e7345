/*
 * Splits a string on semicolons and steps through the parts with a forward-only index that starts
 * at the first part.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;

class TokenReader
{
	private String[] parts;
	private int index = 0;

	TokenReader(String s)
	{
		parts = StringUtils.split(s, ';');
	}

	String current()
	{
		// Throws once moveNext or skip has passed the last part.
		if (atEnd())
			throw new IllegalStateException("End of line.");

		return parts[index];
	}

	boolean atEnd()
	{
		return index >= parts.length;
	}

	boolean moveNext()
	{
		return skip(1);
	}

	boolean skip(int skip)
	{
		index += skip;
		if (index >= parts.length)
			return false;

		return true;
	}
}
