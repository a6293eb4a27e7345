package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.render.BaseSaveOptions;

/**
 * Stand-in for the image export options of the maker's paged export pipeline, which is not part
 * of this project (see {@link DeviceUtil}): the page selection, the pages per output file and the
 * output level it groups pages by, and the file extension and image format code each format's
 * options name.
 */
public abstract class ImageSaveOptions extends BaseSaveOptions
{
	private int[] pageNumbers;
	private int pagesPerFile;
	private int outputLevel;
	
	public int[] getPageNumbers()
	{
		return pageNumbers;
	}
	
	public int getPagesPerFile()
	{
		return pagesPerFile;
	}
	
	public int getOutputLevel()
	{
		return outputLevel;
	}
	
	abstract String getExtension();
	
	abstract int getFormatCode();
}
