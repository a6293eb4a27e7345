/*
 * For each row, the source row is read into the row buffer. Each pixel with non-zero alpha has its
 * overlay and bottom layers looked up, is blended into the layer and is written back. Each row
 * then ends with a flag telling whether anything was written. Unlike the masked filter, the source
 * alpha is used unchanged.
 */
package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.imaging.RasterData;
import com.aspose.tex.internal.util.ArrayFactory;

/**
 * Blends the source raster into the layer in RGB, pixel by pixel.
 */
class PlainRasterFilter extends RasterFilter {
    public PlainRasterFilter(BlendingRenderer.BlendRegion settings,
                             BlendingRenderer.PixelBuffer layer,
                             BlendingRenderer.PixelBuffer[] layers,
                             boolean composite,
                             int stride,
                             RasterData source) {
        super(settings.copy(), layer, layers, composite, stride, source);
    }

    /**
     * Blends a range of raster data; row and column bounds are inclusive.
     */
    @Override
    public void filterRange(int y1, int y2, int x1, int x2) {
        for (int i = y1; i <= y2; i++) {
            byte[] srcData = BlendingRenderer.readPixels(this.source, this.rowBuffer, i);
            boolean rowModified = false;
            for (int j = x1; j <= x2; j++) {
                // Pixels are four bytes with alpha last, so column 5 covers bytes 20 to 23 and its
                // alpha is byte 23.
                int index = j * 4;
                // Fully transparent source pixels leave the layer unchanged.
                if (ArrayFactory.toInt(Byte.valueOf(srcData[index + 3]), 6) == 0) {
                    continue;
                }

                rowModified = true;
                // One-element arrays serve as out parameters that findLayers fills.
                BlendingRenderer.PixelBuffer[] overlayLayer = new BlendingRenderer.PixelBuffer[1];
                BlendingRenderer.PixelBuffer[] opaquePixel = new BlendingRenderer.PixelBuffer[1];
                this.findLayers(j, i, overlayLayer, opaquePixel);
                // The overlay layer must point at row i before blendPixel reads from it.
                overlayLayer[0].setCurrentRow(i);
                this.blendPixel(index, overlayLayer[0], opaquePixel[0], index, srcData);
                this.writePixel(index, i);
            }

            // Runs for every row, including rows where every pixel was skipped, and passes whether
            // any pixel was written.
            this.finishRow(rowModified, i);
        }
    }
}
