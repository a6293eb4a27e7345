/*
 * Holds a name and writes it as name followed by the name in braces.
 */
package com.aspose.tex;

class NameRef extends ContentNode
{
	private final String name;

	NameRef(String s)
	{
		this.name = s;
	}

	String getName()
	{
		return this.name;
	}

	@Override
	void write(TeXPrinter printer, boolean braced)
	{
		printer.printRawString("name {").printRawString(this.name).printCharCode('}');
	}
}
