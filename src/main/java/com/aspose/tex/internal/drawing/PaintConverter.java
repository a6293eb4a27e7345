package com.aspose.tex.internal.drawing;

import com.aspose.tex.internal.cache.ExtStroke;
import com.aspose.tex.internal.cache.PaintSource;

import java.awt.BasicStroke;

/**
 * Turns a page model stroke into a pen for the renderer. The start cap stands for both ends, and
 * dashes in line widths become user units.
 */
public class PaintConverter
{
	private static final int[] CAPS = { BasicStroke.CAP_BUTT, BasicStroke.CAP_SQUARE, BasicStroke.CAP_ROUND };
	private static final int[] JOINS = { BasicStroke.JOIN_MITER, BasicStroke.JOIN_BEVEL, BasicStroke.JOIN_ROUND };
	
	public static ExtStroke toStroke(StrokeSpec spec)
	{
		ExtStroke pen = new ExtStroke(new PaintSource(spec.getPaint()), spec.getWidth());
		pen.setLineStyle(CAPS[spec.getStartCap()], JOINS[spec.getLineJoin()], spec.getMiterLimit());
		float[] dashes = spec.getDashPattern();
		if (dashes != null && dashes.length > 0)
		{
			float unit = spec.getWidth() > 0 ? spec.getWidth() : 1;
			float[] scaled = new float[dashes.length];
			float sum = 0;
			for (int i = 0; i < dashes.length; i++)
			{
				scaled[i] = Math.max(0, dashes[i] * unit);
				sum += scaled[i];
			}
			// A pattern of zero length cannot be drawn and is treated as solid.
			if (sum > 0)
			{
				pen.setDashes(scaled, spec.getDashOffset() * unit);
			}
		}
		return pen;
	}
}
