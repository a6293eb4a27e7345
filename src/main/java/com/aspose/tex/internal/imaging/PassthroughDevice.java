package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.render.RenderSurface;

public class PassthroughDevice extends ImageDevice {
    /**
     * Overrides only to return the base graphics surface unchanged.
     */
    @Override
    public RenderSurface getGraphics() {
        return super.getGraphics();
    }

    /**
     * Gets the surface that holds the pages drawn so far.
     */
    public RenderSurface getOutput() {
        return getGraphics();
    }
}
