/*
 * Goto action that keeps a destination name and writes it as goto with that name in braces.
 */
package com.aspose.tex;

class GotoAction extends Action
{
	private final String destination;

	GotoAction(String dest)
	{
		this.destination = dest;
	}

	String getDestination()
	{
		return this.destination;
	}

	@Override
	String getTarget()
	{
		// The target prefixes '#', so destination sec1 gives #sec1.
		return '#' + this.destination;
	}

	@Override
	void write(TeXPrinter printer, boolean braced)
	{
		printer.printRawString("goto {").printRawString(this.destination).printCharCode('}');
	}
}
