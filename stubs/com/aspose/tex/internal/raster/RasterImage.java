package com.aspose.tex.internal.raster;

import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.io.OutputFile;

/**
 * Stand-in for the page bitmap of the maker's raster engine: a {@link RasterSurface} that also
 * shows its pixels as a {@link Bitmap} (sharing them).
 */
public class RasterImage extends RasterSurface
{
	public RasterImage(int width, int height, float dpiX, float dpiY)
	{
		super(width, height, dpiX, dpiY);
	}
	
	public Bitmap getBitmap()
	{
		return new Bitmap(getImage());
	}
	
	public void save(OutputFile stream, int format)
	{
		writeTo(stream, format);
	}
	
	public void dispose()
	{
		close();
	}
}
