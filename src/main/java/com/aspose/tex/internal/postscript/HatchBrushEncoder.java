/*
 * Paints a hatch brush as one 8x8 ARGB tile, background first and then foreground lines chosen by
 * style, and returns the tile encoded as PNG bytes.
 */
package com.aspose.tex.internal.postscript;

import com.aspose.tex.internal.drawing.HatchBrush;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Draws one 8x8 tile of a hatch brush and encodes it as PNG.
 */
final class HatchBrushEncoder
{
	private static final int SIZE = 8;
	
	private HatchBrushEncoder()
	{
	}
	
	static byte[] encode(HatchBrush brush)
	{
		BufferedImage tile = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = tile.createGraphics();
		g.setColor(brush.getBackColor());
		g.fillRect(0, 0, SIZE, SIZE);
		g.setColor(brush.getForeColor());
		int style = brush.getStyle();
		// Styles 0 to 3 draw one line each, style 4 draws both the top and left edges, and style 5
		// draws both diagonals; any other style leaves a plain background tile.
		if (style == 0 || style == 4)
		{
			g.drawLine(0, 0, SIZE - 1, 0);
		}
		if (style == 1 || style == 4)
		{
			g.drawLine(0, 0, 0, SIZE - 1);
		}
		if (style == 2 || style == 5)
		{
			// With SIZE 8 this runs from (0,0) to (7,7), corner to corner.
			g.drawLine(0, 0, SIZE - 1, SIZE - 1);
		}
		if (style == 3 || style == 5)
		{
			g.drawLine(SIZE - 1, 0, 0, SIZE - 1);
		}
		// Drawing is finished, so the graphics context is released before encoding.
		g.dispose();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(tile, "png", output);
		}
		catch (IOException e)
		{
			// ImageIO.write declares IOException, which is rethrown unchecked so encode needs no
			// throws clause.
			throw new UncheckedIOException(e);
		}
		return output.toByteArray();
	}
}
