package com.aspose.tex.internal.fonts;

import com.aspose.tex.internal.drawing.TextRun;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

/**
 * A font as a device uses it: its names, its text run and AWT font, its metrics and outlines,
 * and derived fonts.
 */
public interface FontSpec extends Cloneable
{
	int getFontType();
	
	/**
	 * A key for caching per-font data; different fonts may share one.
	 */
	int getCacheKey();
	
	String getName();
	
	String getFullName();
	
	String[] getAlternativeNames();
	
	/**
	 * The faces the font draws glyphs from, by name.
	 */
	HashMap<String, PageKey> getGlyphSources();
	
	TextRun getTextRun();
	
	Font getAwtFont();
	
	AffineTransform getTransform();
	
	float getLineSpacing();
	
	int getStyle();
	
	FontSpec deriveFont(float size);
	
	FontSpec deriveFont(int style);
	
	FontSpec deriveFont(float size, int style);
	
	FontSpec deriveFont(AffineTransform transform);
	
	float getCharWidth(char c);
	
	FontSpec copy();
	
	Object clone() throws CloneNotSupportedException;
	
	/**
	 * The outline of a character placed at (x, y).
	 */
	Shape getGlyphOutline(char c, float x, float y);
}
