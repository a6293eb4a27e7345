/*
 * Adapts a text run to the FontSpec interface by resolving an AWT font at size 1 from the run's
 * text and style. When AWT reports a different family, it falls back to a name looked up in a
 * FontCache shared by all instances. Most size and style queries read straight from the run, while
 * the deriving methods build fresh runs and wrappers. Glyph indices, matrices and paths are only
 * held for callers to set and read.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.cache.FontInfo;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.fonts.FontSpec;
import com.aspose.tex.internal.fonts.FontRegistry;
import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.render.FontCache;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public class FontWrapper implements FontSpec
{
	/**
	 * Shared by every wrapper, so loadFont lookups reuse one cache.
	 */
	private static FontCache cache = new FontCache();
	private TextRun textRun;
	private int cacheKey;
	private Font font;
	private int[] glyphIndices;
	private BoundingBox[][] paths;
	private float[][] matrices;
	
	FontWrapper(TextRun textRun)
	{
		this.textRun = textRun;
		// Sums the hashes of text and size with the style flags, so different runs can yield the
		// same key.
		cacheKey = textRun.getText().hashCode() + new Float(textRun.getSize()).hashCode() +
			textRun.getStyleFlags();
		
		// Any exception from creating or looking up the font is ignored, leaving font null or the
		// substitute AWT chose.
		try
		{
			font = new Font(textRun.getText(), textRun.getStyleFlags(), 1);
			// A family that differs from the requested name means AWT substituted another font, so
			// loadFont retries with the cached font's name.
			if (!font.getFamily().equals(textRun.getText()))
				loadFont(textRun);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public int getFontType()
	{
		return 0;
	}

	@Override
	public int getCacheKey()
	{
		return cacheKey;
	}

	@Override
	public String getName()
	{
		if (textRun != null)
			return textRun.getText();
		if (font != null)
			return font.getName();
		
		return null;
	}

	@Override
	public String getFullName()
	{
		return null;
	}

	@Override
	public String[] getAlternativeNames()
	{
		return null;
	}

	@Override
	public HashMap<String, PageKey> getGlyphSources()
	{
		return null;
	}

	@Override
	public TextRun getTextRun()
	{
		return textRun;
	}

	@Override
	public Font getAwtFont()
	{
		return font;
	}

	@Override
	public AffineTransform getTransform()
	{
		return null;
	}

	@Override
	public float getLineSpacing()
	{
		return textRun.getSize();
	}

	@Override
	public int getStyle()
	{
		return textRun.getStyleFlags();
	}

	public float[][] getMatrices()
	{
		return matrices;
	}

	public void setMatrices(float[][] matrices)
	{
		this.matrices = matrices;
	}

	public int[] getGlyphIndices() 
	{
		return glyphIndices;
	}

	public void setGlyphIndices(int[] glyphIndices)
	{
		this.glyphIndices = glyphIndices;
	}

	public BoundingBox[][] getPaths()
	{
		return paths;
	}

	public void setPaths(BoundingBox[][] paths)
	{
		this.paths = paths;
	}
	
	@Override
	public FontSpec deriveFont(float quantity)
	{
		FontWrapper fontWrapper = new FontWrapper(new TextRun(quantity, textRun.getStyleFlags(), textRun.getKey()));
		// Reuses this wrapper's AWT font in place of the one the constructor resolved for the new
		// run.
		fontWrapper.font = font;
		
		return fontWrapper;
	}
	
	@Override
	public FontSpec deriveFont(int style)
	{
		// Only the style changes; text and size are kept for the registry lookup.
		TextRun tr = FontRegistry.getInstance().getFont(textRun.getText(),
			textRun.getSize(), style);
		
		return new FontWrapper(tr);
	}

	@Override
	public FontSpec deriveFont(float size, int style)
	{
		TextRun tr = FontRegistry.getInstance().getFont(textRun.getText(),
			size, style);
		
		return new FontWrapper(tr);
	}
	
	@Override
	public FontSpec deriveFont(AffineTransform transform)
	{
		// The transform is ignored, and the result matches copy().
		return copy();
	}
	
	@Override
	public float getCharWidth(char c)
	{
		return textRun.getCharWidth(c);
	}
	
	public BoundingBox glyphPath(char c, float x, float y)
	{
		return null;
	}

	@Override
	public FontSpec copy()
	{
		// The new wrapper rebuilds its font and leaves glyph indices, matrices and paths unset.
		TextRun tr = new TextRun(textRun.getSize(), textRun.getStyleFlags(),
			textRun.getKey());
		
		return new FontWrapper(tr);
	}
	
	private void loadFont(TextRun tr)
	{
		FontInfo tf = cache.find(tr);
		font = new Font(tf.getFontName(), tr.getStyleFlags(), 1);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

	@Override
	public Shape getGlyphOutline(char c, float x, float y)
	{
		return this.glyphPath(c, x, y);
	}
}
