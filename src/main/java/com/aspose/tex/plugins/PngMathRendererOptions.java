/*
 * Math options that render to PNG. They add a resolution setting that starts at 300, and
 * setResolution accepts any int unchanged.
 */
package com.aspose.tex.plugins;

import com.aspose.tex.IRasterRendererOptions;
import com.aspose.tex.PngMathRenderer;

public class PngMathRendererOptions extends MathRendererOptions implements IRasterRendererOptions {
    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }

    private int resolution = 300;

    public String getOperationName() {
        return "Render a LaTeX math formula in PNG";
    }

    /**
     * Each call returns a new PNG math renderer.
     */
    com.aspose.tex.MathRenderer createRenderer() {
        return new PngMathRenderer();
    }
}
