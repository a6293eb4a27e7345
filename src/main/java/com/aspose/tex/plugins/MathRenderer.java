/*
 * Renders math formulas, given as strings, into output streams. process checks the options, and
 * renderAll walks inputs and outputs in index order with one result per pair. For each pair it
 * points the shared options' log stream at the result's memory log, creates a new renderer and
 * records the size. Since the options object is reused on every pass, the log stream must be set
 * before each render.
 */
package com.aspose.tex.plugins;

import com.aspose.tex.I161;
import com.aspose.tex.Size2D;

import java.io.OutputStream;

public class MathRenderer implements IPlugin {

    /**
     * Null options, and options whose cast to MathRendererOptions yields null, both end in an
     * IllegalArgumentException.
     */
    public ResultContainer process(IPluginOptions options) {
        if (options == null)
            throw new IllegalArgumentException("Options: Cannot not be null.");

        MathRendererOptions castOptions =  com.aspose.tex.internal.util.Cast.as(options, MathRendererOptions.class);
        if (castOptions == null)
            throw new IllegalArgumentException("Options: The MathRenderer plugin takes MathRendererOptions only.");

        return renderAll(castOptions);
    }

    private ResultContainer renderAll(MathRendererOptions options) {
        ResultContainer container = new ResultContainer();
        for (int i = 0; i < options.getInputDataCollection().size(); i++) {
            IDataSource inSource = options.getInputDataCollection().get(i);
            String input;
            // Inputs are type-checked before the output count is tested. For example, with two
            // inputs and one output, the second input must still be a string, but only one result
            // is produced.
            switch (inSource.getDataType()) {
                case String:
                    input = ((StringDataSource)inSource).getData();
                    break;
                default:
                    throw new IllegalArgumentException("options.InputDataCollection: Unsupported input DataType.");
            }

            // Rendering stops at the first input without a matching output target.
            if (i >= options.getOutputDataCollection().size())
                break;

            IDataSource outSource = options.getOutputDataCollection().get(i);
            OutputStream output;
            switch (outSource.getDataType()) {
                case Stream:
                    output = ((StreamDataSource)outSource).getData();
                    break;
                default:
                    throw new IllegalArgumentException("options.OutputDataCollection: Unsupported output DataType.");
            }

            MathRendererResult result = new MathRendererResult(output);
            container.getResultCollection().add(result);

            // Repointing the shared options' log stream on every pass, ahead of renderer creation,
            // keeps each render's log with its own result.
            options.setLogStream(result.getLog());

            com.aspose.tex.MathRenderer renderer = options.createRenderer();
            I161.lif(renderer, PluginKind.MathRenderer);
            // Each input gets a new size object, and that same instance is stored on the result
            // after render.
            Size2D.Float size = new Size2D.Float();
            renderer.render(input, result.toStream(), options, size);
            result.setSize(size);
        }

        return container;
    }
}
