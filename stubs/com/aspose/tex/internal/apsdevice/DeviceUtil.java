package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.SaveOptions2;

import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the maker's paged PDF/image export pipeline, which is not part of this project:
 * only the conversion of PDF save options to page options is done; writing PDF files, rendering
 * page images and measuring device output throw.
 */
public class DeviceUtil
{
	private static final String MESSAGE = "PDF and image export of XPS documents needs the paged export engine, which is not part of this project.";
	
	public static SaveOptions2 toPageOptions(PdfSaveOptions options)
	{
		return options.toPageOptions();
	}
	
	public static SaveOptions2 toPageOptions(ImageSaveOptions options)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	/**
	 * A pipeline task that writes the rendered pages as PDF.
	 */
	public static Object createWriter(OutputStream output, PdfSaveOptions options)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	/**
	 * A pipeline task that renders the pages to image bytes into result[0], adding their length to
	 * length[0].
	 */
	public static Object renderPages(ImageSaveOptions options, byte[][][][] result, long[] length)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	public static void writePages(PageNode[] pages, OutputStream output, PdfSaveOptions options)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	public static void collectPages(List<List<PageNode>> pages, List<List<byte[]>> result, ImageSaveOptions options, int outputLevel)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
	
	/**
	 * The number of bytes the device has written.
	 */
	public static long getSize(DeviceSurface device)
	{
		throw new UnsupportedOperationException(MESSAGE);
	}
}
