package com.aspose.tex.internal.ops;

import com.aspose.tex.internal.text.StringIndex;

/**
 * The table of PDF content operator names; indexOf gives a name's position.
 */
public class OperatorNames extends StringIndex
{
	public OperatorNames(String... names)
	{
		super(names);
	}
}
