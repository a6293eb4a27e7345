package com.aspose.tex.internal.device;

import java.awt.RenderingHints;

/**
 * The rendering hints a surface draws with; starts without any hint.
 */
public class PaintMode extends RenderingHints {
    public PaintMode() {
        super(null);
    }
}
