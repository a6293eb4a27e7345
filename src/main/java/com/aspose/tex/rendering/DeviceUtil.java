/*
 * Static pass-through methods that let code outside this package reach members of Device,
 * GlyphData and SaveOptions, several of them package-private, such as a device's output name,
 * current text context, save options and the glyph bearings. It also exposes PageReader's XPS and
 * PS page loading and factories for SvgDevice and NullDevice, so callers can load pages and obtain
 * devices without touching those package-level classes directly.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.IOutputWorkingDirectory;
import com.aspose.tex.Size2D;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.drawing.TextRun;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.List;

public class DeviceUtil
{
	public static String getOutputName(Device value)
	{
		return value.getOutputName();
	}
	
	public static void setOutputName(Device value1, String value2)
	{
		value1.setOutputName(value2);
	}
	
	public static void setCmykColor(Device self, float c, float m, float y, float k)
	{			
		// Only ObjectModelDevice instances act on the four CMYK components; for any other device
		// the call silently does nothing.
		if (self instanceof ObjectModelDevice)
		{
			((ObjectModelDevice)self).drawFrame(c, m, y, k);
		}
	}

	/**
	 * In the base Device, finishPage ignores the format string and simply calls endPage.
	 */
	public static void finishPage(Device self, String format)
	{
		self.finishPage(format);
	}
	
	public static void setCurrentContext(Device value, TextRun run)
	{
		value.setCurrentContext(run);
	}
	
	public static void setOutputDirectory(Device value1, IOutputWorkingDirectory value2)
	{
		value1.setOutputDirectory(value2);
	}
	
	public static SaveOptions getSaveOptions(Device value)
	{
		return value.getSaveOptions();
	}
	
	public static void setSaveOptions(Device value1, SaveOptions value2)
	{
		value1.setSaveOptions(value2);
	}
	
	public static void applyOption(SaveOptions value1, String value2)
	{
		value1.setFileName(value2);
	}
	
	public static void setLeftBearing(GlyphData value1, float value2)
	{
		value1.setLeftBearing(value2);
	}
	
	public static void setRightBearing(GlyphData value1, float value2)
	{
		value1.setRightBearing(value2);
	}
	
	/**
	 * Precondition: the device must implement PageCropper, otherwise the cast throws
	 * ClassCastException.
	 */
	public static void cropPage2(Device value1, int value2, Color value3, float value4)
	{
		((PageCropper)value1).cropPage(value2, value3, value4);
	}

	public static Size2D getPageSize(SaveOptions value)
	{
		return value.getPageSize();
	}
	
	/**
	 * Passes true as the selection flag, so PageReader sets no page list and returns every page it
	 * collects once the page number has passed its range check.
	 */
	public static List<PageNode> loadPages(OutputFile outputStream, int value2)  throws Exception
	{
		return loadPages(outputStream, value2, true);
	}
	
	public static List<PageNode> loadPages(OutputFile outputStream, int value2, boolean value3)  throws Exception
	{
		return PageReader.readXpsPagesWithSelection(outputStream, value2, value3);
	}
	
	public static List<PageNode> loadPsPages(OutputFile outputStream, int value2)  throws Exception
	{
		return PageReader.readPsPages(outputStream, value2);
	}

	public static SvgDevice createSvgDevice(boolean keepFonts)
	{
		return new SvgDevice(keepFonts);
	}
	
	public static OutputFile getSourceStream(SvgDevice value)
	{
		return value.getOutputSink();
	}

	public static void drawCachedImage(Device value1, Point2D destination, Dimension2D desiredSize, String cacheId, List<PageNode> source, int pageNumber)
	{
		value1.drawCachedImage(destination, desiredSize, cacheId, source, pageNumber);
	}

	/**
	 * The returned device draws nothing and reports zero pages.
	 */
	public static Device createNullDevice()
	{
		return new NullDevice();
	}
}
