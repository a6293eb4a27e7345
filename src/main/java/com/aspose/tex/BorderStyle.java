/*
 * Holds a border width in scaled points and writes it as points, optionally in braces.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.FloatHelper;

class BorderStyle extends ContentNode
{
	private final int width;

	BorderStyle(int width)
	{
		this.width = width;
	}

	int getWidth()
	{
		return this.width;
	}

	@Override
	void write(TeXPrinter printer, boolean braced)
	{
		StringBuilder sb = new StringBuilder();
		if (braced)
			sb.append('{');
		// Divides by 65536, so 98304 becomes 1.5 before formatting.
		sb.append(FloatHelper.format(this.width / (float)(1 << 16)));
		if (braced)
			sb.append('}');
		// Turns any locale decimal comma into a dot.
		printer.printRawString(sb.toString().replace(',', '.'));
	}
}
