package com.aspose.tex.internal.blend.glyphs;

import com.aspose.tex.internal.blend.FontSpec;
import com.aspose.tex.internal.fonts.GlyphEntry;

/**
 * {@link FontSpec.Builder} under the name the line layouts use.
 */
public class GlyphRunBuilder extends FontSpec.Builder
{
	public void add(FontSpec.Glyph glyph, float advance, float offsetX, float offsetY, GlyphEntry userGlyph)
	{
		addGlyph(glyph, advance, offsetX, offsetY, userGlyph);
	}
}
