package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.imaging.RasterData;
import com.aspose.tex.internal.util.ArrayFactory;

/**
 * Blends the source raster into the layer in RGB, with the source alpha multiplied by the alpha
 * of the active group's raster (the mask).
 */
class MaskedRasterFilter extends RasterFilter {
    /**
     * Mask raster data.
     */
    private final RasterData mask;

    /**
     * A row buffer for reading mask pixels.
     */
    private final byte[] maskBuffer;

    public MaskedRasterFilter(BlendingRenderer.BlendRegion settings,
                              BlendingRenderer.PixelBuffer layer,
                              BlendingRenderer.PixelBuffer[] layers,
                              boolean composite,
                              int stride,
                              RasterData source,
                              RasterData mask,
                              BlendingRenderer.Layer maskLayer) {
        super(settings.copy(), layer, layers, composite, stride, source);
        this.mask = mask;
        this.maskBuffer = new byte[mask.getStride()];
    }

    /**
     * Blends a range of raster data; row and column bounds are inclusive.
     */
    @Override
    public void filterRange(int y1, int y2, int x1, int x2) {
        for (int i = y1; i <= y2; i++) {
            byte[] srcData = BlendingRenderer.readPixels(this.source, this.rowBuffer, i);
            byte[] maskData = BlendingRenderer.readPixels(this.mask, this.maskBuffer, i);
            boolean rowModified = false;
            for (int j = x1; j <= x2; j++) {
                int index = j * 4;
                int alphaIndex = index + 3;
                // The row buffer is a copy, so the masked alpha does not reach the source raster.
                int alpha = ArrayFactory.toInt(Byte.valueOf(srcData[alphaIndex]), 6)
                        * ArrayFactory.toInt(Byte.valueOf(maskData[alphaIndex]), 6) / 255;
                if (alpha == 0) {
                    continue;
                }

                srcData[alphaIndex] = (byte) alpha;
                rowModified = true;
                BlendingRenderer.PixelBuffer[] overlayLayer = new BlendingRenderer.PixelBuffer[1];
                BlendingRenderer.PixelBuffer[] opaquePixel = new BlendingRenderer.PixelBuffer[1];
                this.findLayers(j, i, overlayLayer, opaquePixel);
                overlayLayer[0].setCurrentRow(i);
                this.composePixel(index, overlayLayer[0], opaquePixel[0], srcData);
                this.writePixel(index, i);
            }

            this.finishRow(rowModified, i);
        }
    }

    /**
     * Blends one source pixel into {@link #pixel}.
     */
    protected void composePixel(int index,
                                BlendingRenderer.PixelBuffer topLayer,
                                BlendingRenderer.PixelBuffer bottomLayer,
                                byte[] palette) {
        this.blendPixel(index, topLayer, bottomLayer, index, palette);
    }
}
