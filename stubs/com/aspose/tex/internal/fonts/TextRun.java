package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the text run of the maker's font engine: its name for a
 * {@link com.aspose.tex.internal.drawing.TextRun}.
 */
public class TextRun extends com.aspose.tex.internal.drawing.TextRun
{
	public TextRun(float size, int styleFlags, PageKey face)
	{
		super(size, styleFlags, face);
	}
}
