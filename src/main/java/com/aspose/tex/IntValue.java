/*
 * Holds an integer value and writes it in decimal, wrapped in braces when braced is true.
 */
package com.aspose.tex;

class IntValue extends ContentNode
{
	private final int value;

	IntValue(int value)
	{
		this.value = value;
	}

	int getValue()
	{
		return this.value;
	}

	@Override
	void write(TeXPrinter printer, boolean braced)
	{
		StringBuilder sb = new StringBuilder();
		if (braced)
			sb.append('{');
		sb.append(this.value);
		if (braced)
			sb.append('}');
		printer.printRawString(sb.toString());
	}
}
