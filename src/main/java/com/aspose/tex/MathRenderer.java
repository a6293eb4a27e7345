package com.aspose.tex;

import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.rendering.SaveOptions;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a LaTeX math formula: the formula is set in display style as the body of a figure.
 */
public abstract class MathRenderer extends FigureRenderer
{
    /**
     * Renders the formula and writes the image to the stream; returns the image size.
     */
    @Override
    public Size2D render(String formula, OutputStream stream, FigureRendererOptions options)
    {
        return super.render("\\(\\displaystyle " + formula + "\\)", stream, options);
    }

    @Override
    final SaveOptions createSaveOptions(FigureRendererOptions options)
    {
        return createSaveOptions((MathRendererOptions)options);
    }

    /**
     * Creates the save options of the job.
     */
    abstract SaveOptions createSaveOptions(MathRendererOptions options);

    /**
     * Copies the whole of the source, from its start, to the stream.
     */
    static void writeSource(OutputFile source, OutputStream stream) throws IOException
    {
        source.setPosition(0);
        byte[] buffer = new byte[4096];
        for (int count; (count = source.read(buffer, 0, buffer.length)) > 0; )
            stream.write(buffer, 0, count);
    }
}
