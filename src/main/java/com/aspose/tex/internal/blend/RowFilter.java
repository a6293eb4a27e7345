/*
 * Blends source raster rows into the result layer: for every visible source pixel, findLayers
 * picks the top and backdrop layers, mixPixel combines them in the working color model, and
 * writePixel stores the result before finishRow finalizes the row.
 */
package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.imaging.RasterData;
import com.aspose.tex.internal.util.ArrayFactory;

class RowFilter extends RasterFilter {
    public RowFilter(BlendingRenderer.BlendRegion settings,
                     BlendingRenderer.PixelBuffer layer,
                     BlendingRenderer.PixelBuffer[] layers,
                     boolean composite,
                     int stride,
                     RasterData source) {
        super(settings.copy(), layer, layers, composite, stride, source);
    }

    /**
     * Blends a range of raster data.
     *
     * @param y1 First row index.
     * @param y2 Last row index.
     * @param x1 First column index.
     * @param x2 Last column index.
     */
    @Override
    public void filterRange(int y1, int y2, int x1, int x2) {
        // Row and column bounds are inclusive; pixels take 4 bytes, so column 5 starts at byte 20
        // and its alpha is at byte 23.
        for (int i = y1; i <= y2; i++) {
            byte[] srcData = BlendingRenderer.readPixels(this.source, this.rowBuffer, i);
            boolean rowModified = false;
            for (int j = x1; j <= x2; j++) {
                int index = j * 4;
                int alphaIndex = index + 3;
                // Fully transparent source pixels leave the layer unchanged and don't mark the row
                // as modified.
                if (ArrayFactory.toInt(Byte.valueOf(srcData[alphaIndex]), 6) == 0) {
                    continue;
                }

                rowModified = true;
                BlendingRenderer.PixelBuffer[] overlayLayer = new BlendingRenderer.PixelBuffer[1];
                BlendingRenderer.PixelBuffer[] opaquePixel = new BlendingRenderer.PixelBuffer[1];

                this.findLayers(j, i, overlayLayer, opaquePixel);
                BlendingRenderer.PixelBuffer topLayer = overlayLayer[0];
                BlendingRenderer.PixelBuffer bottomLayer = opaquePixel[0];
                // mixPixel reads the top layer's row data at this same byte offset, so its current
                // row must be i.
                topLayer.setCurrentRow(i);
                this.mixPixel(index, topLayer, bottomLayer, index, srcData);
                this.writePixel(index, i);
            }

            // Rows with no visible source pixel skip fillRow.
            this.finishRow(rowModified, i);
        }
    }
}
