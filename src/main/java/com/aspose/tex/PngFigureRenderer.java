package com.aspose.tex;

import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.DeviceUtil;
import com.aspose.tex.rendering.ImageDevice;
import com.aspose.tex.rendering.PngSaveOptions;
import com.aspose.tex.rendering.SaveOptions;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a LaTeX figure as a PNG image, at the resolution of raster options.
 */
public class PngFigureRenderer extends FigureRenderer
{
	/**
	 * The background comes from the crop, so the device draws none of its own.
	 */
	@Override
	Device createDevice()
	{
		return new ImageDevice(false);
	}

	@Override
	SaveOptions createSaveOptions(FigureRendererOptions options)
	{
		return PngFigureRenderer.createPngOptions(options);
	}

	@Override
	Size2D executeTex(TeXOptions options, Device device, OutputStream outputStream) throws IOException
	{
		return PngFigureRenderer.writeLastPage((ImageDevice)device, options, outputStream);
	}

	/**
	 * PNG save options with the resolution of the options when they are raster options.
	 */
	static SaveOptions createPngOptions(FigureRendererOptions options)
	{
		PngSaveOptions saveOptions = new PngSaveOptions();
		if (options instanceof IRasterRendererOptions)
			saveOptions.setResolution(((IRasterRendererOptions)options).getResolution());
		return saveOptions;
	}

	/**
	 * Writes the image of the last page to the stream and returns the page size; with no pages,
	 * nothing is written and the size is zero.
	 */
	static Size2D writeLastPage(ImageDevice device, TeXOptions options, OutputStream outputStream) throws IOException
	{
		byte[][] images = device.getResult();
		if (images.length == 0)
			return new Size2D.Float(0, 0);

		outputStream.write(images[images.length - 1]);
		return DeviceUtil.getPageSize(options.getSaveOptions());
	}
}
