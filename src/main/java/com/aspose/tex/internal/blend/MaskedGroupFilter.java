/*
 * Reuses the masked filter's row loop, where source alpha is multiplied by the mask alpha and
 * pixels that end up fully transparent are skipped, and changes only the per-pixel step, which
 * calls mixPixel instead of blendPixel.
 */
package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.imaging.RasterData;

/**
 * The masked filter for the CMYK blending modes: pixels are mixed in CMYK like {@link RowFilter}.
 */
class MaskedGroupFilter extends MaskedRasterFilter {
    public MaskedGroupFilter(BlendingRenderer.BlendRegion settings,
                             BlendingRenderer.PixelBuffer layer,
                             BlendingRenderer.PixelBuffer[] layers,
                             boolean composite,
                             int stride,
                             RasterData source,
                             RasterData mask,
                             BlendingRenderer.Layer maskLayer) {
        // The parent constructor sizes the mask row buffer from the mask's stride, so the mask
        // must not be null.
        super(settings, layer, layers, composite, stride, source, mask, maskLayer);
    }

    @Override
    protected void composePixel(int index,
                                BlendingRenderer.PixelBuffer topLayer,
                                BlendingRenderer.PixelBuffer bottomLayer,
                                byte[] palette) {
        // The same byte offset is used for the layer and for the row buffer, which already holds
        // the masked alpha.
        this.mixPixel(index, topLayer, bottomLayer, index, palette);
    }
}
