package com.aspose.tex.internal.drawing;

import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.fonts.GlyphEntry;

import java.awt.geom.GeneralPath;

/**
 * A glyph drawn from its own outline: a glyph template (a path node in 1/20480 em with y down,
 * like font glyph outlines) held as a glyph entry, so each use gets a fresh node.
 */
public class ImageHolder extends GlyphEntry
{
	public ImageHolder(ImageNode node)
	{
		super(new GeneralPath(node.toShape()));
	}
}
