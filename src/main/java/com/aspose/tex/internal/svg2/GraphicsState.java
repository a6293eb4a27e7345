/*
 * Per-element drawing state. Clip id, mask id and miter limit start at -1, while opacities, dash
 * offset and stroke width start at 1.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.graphics.Rgba;

class GraphicsState {
    public Rgba fill = Rgba.DEFAULT;
    public boolean visible = false;
    public int clipId = -1;
    public int maskId = -1;
    public float[] dashArray = new float[0];
    public float miterLimit = -1;
    public float opacity = 1;
    public float dashOffset = 1;
    public float strokeWidth = 1;
    public float fillOpacity = 1;
}
