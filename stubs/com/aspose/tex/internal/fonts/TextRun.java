package com.aspose.tex.internal.fonts;

/**
 * The font engine's name for a text run ({@link com.aspose.tex.internal.drawing.TextRun}).
 */
public class TextRun extends com.aspose.tex.internal.drawing.TextRun
{
	public TextRun(float size, int styleFlags, PageKey face)
	{
		super(size, styleFlags, face);
	}
}
