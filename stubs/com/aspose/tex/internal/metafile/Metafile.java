package com.aspose.tex.internal.metafile;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * Stand-in for the metafile of the maker's raster engine: records geometry into one JDK path
 * (non-zero winding) that is then filled or stroked as a whole.
 */
public class Metafile
{
	private Path2D content = new Path2D.Float(Path2D.WIND_NON_ZERO);
	
	public void add(Shape shape)
	{
		content.append(shape, false);
	}
	
	public Path2D getContent()
	{
		return content;
	}
	
	/**
	 * Drops the recorded geometry.
	 */
	public void dispose()
	{
		content = new Path2D.Float(Path2D.WIND_NON_ZERO);
	}
}
