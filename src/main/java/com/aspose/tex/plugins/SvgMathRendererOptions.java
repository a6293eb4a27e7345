/*
 * Math options whose createRenderer returns a new SVG math renderer, with no extra settings.
 */
package com.aspose.tex.plugins;

import com.aspose.tex.SvgMathRenderer;

public class SvgMathRendererOptions extends MathRendererOptions {
    public String getOperationName() {
        return "Render a LaTeX math formula in SVG";
    }

    com.aspose.tex.MathRenderer createRenderer() {
        return new SvgMathRenderer();
    }
}
