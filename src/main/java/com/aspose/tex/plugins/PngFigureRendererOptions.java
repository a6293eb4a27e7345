/*
 * Figure options that render to PNG. They add a resolution setting that defaults to 300, and
 * setResolution stores any value without a range check.
 */
package com.aspose.tex.plugins;

import com.aspose.tex.IRasterRendererOptions;
import com.aspose.tex.PngFigureRenderer;

public class PngFigureRendererOptions extends FigureRendererOptions implements IRasterRendererOptions {
    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }

    private int resolution = 300;

    public String getOperationName() {
        return "Render a LaTeX figure in PNG";
    }

    /**
     * Each call returns a new PNG figure renderer.
     */
    com.aspose.tex.FigureRenderer createRenderer() {
        return new PngFigureRenderer();
    }
}
