/*
 * Figure options whose createRenderer returns a new SVG figure renderer, adding no settings of
 * their own.
 */
package com.aspose.tex.plugins;

import com.aspose.tex.SvgFigureRenderer;

public class SvgFigureRendererOptions extends FigureRendererOptions {
    public String getOperationName() {
        return "Render a LaTeX figure in SVG";
    }

    com.aspose.tex.FigureRenderer createRenderer() {
        return new SvgFigureRenderer();
    }
}
