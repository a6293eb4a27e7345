package com.aspose.tex;

import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.ImageDevice;
import com.aspose.tex.rendering.SaveOptions;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a LaTeX math formula as a PNG image, at the resolution of raster options.
 */
public final class PngMathRenderer extends MathRenderer
{
    @Override
    Device createDevice()
    {
        return new ImageDevice(false);
    }

    @Override
    SaveOptions createSaveOptions(MathRendererOptions options)
    {
        return PngFigureRenderer.createPngOptions(options);
    }

    @Override
    Size2D executeTex(TeXOptions options, Device device, OutputStream outputStream) throws IOException
    {
        return PngFigureRenderer.writeLastPage((ImageDevice)device, options, outputStream);
    }
}
