package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.imaging.RasterData;
import com.aspose.tex.internal.util.ArrayFactory;

/**
 * Base raster filter that applies blending mode to source image.
 */
public abstract class RasterFilter {

    ///#region Fields

    /**
     * Blending settings.
     */
    protected BlendingRenderer.BlendRegion settings = new BlendingRenderer.BlendRegion();
    /**
     * Buffer with the current layer data.
     */
    protected BlendingRenderer.PixelBuffer layer;
    /**
     * Layers array.
     */
    protected BlendingRenderer.PixelBuffer[] layers;
    /**
     * Pixel buffer written into the result layer.
     */
    protected byte[] pixel = new byte[4];
    /**
     * True if the backdrop layers have to be searched for the blending source.
     */
    protected boolean composite;
    /**
     * Number of bytes in a working pixel.
     */
    protected int stride;
    /**
     * Source raster data.
     */
    protected RasterData source;
    /**
     * Conversion buffer.
     */
    private double[] rgb = new double[3];
    /**
     * Conversion buffer.
     */
    private double[] argb = new double[4];
    /**
     * Conversion buffer.
     */
    private double[] hsv = new double[3];
    /**
     * Buffer for the blended working pixel.
     */
    private byte[] scratch;
    /**
     * Converter applied to the RGB components.
     */
    private final RgbToArgbConverter rgbToArgb;
    /**
     * Converter applied to the four-component values.
     */
    private final ArgbToHsvConverter argbToHsv;

    ///#endregion

    ///#region Fields protected

    /**
     * A row buffer for reading source pixels.
     */
    protected byte[] rowBuffer;

    ///#endregion

    ///#region Constructor

    /**
     * Creates a new instance of raster filter.
     *
     * @param settings    Blending layer settings.
     * @param layer       Destination layer.
     * @param layers      Backdrop layers.
     * @param isComposite Indicates that the backdrop layers have to be searched.
     * @param stride      Number of bytes in a working pixel.
     * @param source      Source raster data.
     */
    protected RasterFilter(BlendingRenderer.BlendRegion
                                   settings,
                           BlendingRenderer.PixelBuffer layer,
                           BlendingRenderer.PixelBuffer[] layers,
                           boolean isComposite,
                           int stride,
                           RasterData source) {
        // The constructor sets every field from its arguments; the two color converters are
        // created once per filter.
        settings.copyTo(this.settings);
        this.layer = layer;
        this.layers = layers;
        this.composite = isComposite;
        this.stride = stride;
        // Sized to one working pixel. mixPixel blends stride bytes into it and hsvToRgb then reads
        // index 4, so stride must be at least 5.
        this.scratch = new byte[this.stride];
        this.source = source;
        // Holds one source row; RowFilter reads each row into it before filtering.
        this.rowBuffer = new byte[source.getStride()];
        this.rgbToArgb = new RgbToArgbConverter();
        this.argbToHsv = new ArgbToHsvConverter();
    }

    ///#endregion

    ///#region Methods Public

    /**
     * Filters a range of raster data.
     *
     * @param startY First row index.
     * @param endY   Last row index.
     * @param startX First column index.
     * @param endX   Last column index.
     */
    public abstract void filterRange(int startY, int endY, int startX, int endX);

    ///#endregion

    ///#region Methods Protected

    /**
     * Writes a pixel value into the result layer.
     *
     * @param index Pixel index.
     * @param y     Row index.
     */
    protected void writePixel(int index, int y) {
        // The layer must be positioned on row y before writing; index is the byte offset within
        // that row.
        this.layer.setCurrentRow(y);
        this.layer.writePixel(index, this.pixel);
    }


    /**
     * Finishes filtering the row value into the result layer.
     *
     * @param wasModified True if the row was modified.
     * @param y           Row index.
     */
    protected void finishRow(boolean wasModified, int y) {
        // A row in which no pixel was written is never committed.
        if (wasModified) {
            this.layer.fillRow(y);
        }
    }

    /**
     * Blends ARGB32 pixel value and write it into the <see cref="#pixel"/> field.
     *
     * @param index         Starting pixel index, byte precision.
     * @param topLayer      The top layer pixel buffer.
     * @param bottomLayer   The bottom layer pixel buffer.
     * @param backdropIndex The bottom layer pixel index.
     * @param palette       Source pixel data.
     */
    protected void blendPixel(int index,
                              BlendingRenderer.PixelBuffer topLayer,
                              BlendingRenderer.PixelBuffer bottomLayer,
                              int backdropIndex,
                              byte[] palette) {
        // Works on four bytes per BGRA pixel. blendChannels writes the scaled alpha back into
        // palette at index + 3, so the caller's source data changes. A null bottom layer selects
        // the path without blending.
        this.blendChannels(4, palette, index, topLayer.getRowData(),
                bottomLayer == null ? null : bottomLayer.getRowData(), backdropIndex,
                this.pixel);
    }


    /**
     * Mixes composite ARGB32 pixel value and write it into the <see cref="#pixel"/> field.
     * The pixels are blended in the working color model with inverted channels.
     *
     * @param index         Starting pixel index, byte precision.
     * @param topLayer      The top layer pixel buffer.
     * @param bottomLayer   The bottom layer pixel buffer.
     * @param backdropIndex The backdrop layer pixel index.
     * @param palette       Source pixel data.
     */
    protected void mixPixel(int index,
                            BlendingRenderer.PixelBuffer topLayer,
                            BlendingRenderer.PixelBuffer bottomLayer,
                            int backdropIndex,
                            byte[] palette) {
        // Fresh working copies: blendChannels rewrites the alpha of its source argument, so
        // converting into new arrays leaves the source row untouched. r stays null without a
        // bottom layer, which selects the path without blending.
        byte[] p = new byte[this.stride];
        byte[] q = new byte[this.stride];
        int pIndex = 0;
        byte[] r = null;
        int qIndex = 0;
        // The source pixel is read at index; the top and bottom layers share backdropIndex.
        rgbToHsv(palette, index, p);
        rgbToHsv(topLayer.getRowData(), backdropIndex, q);
        if (bottomLayer != null) {
            r = new byte[this.stride];
            rgbToHsv(bottomLayer.getRowData(), backdropIndex, r);
        }

        // Only indices 0 to 3 are inverted, e.g. 200 becomes 55; index 4 holds the alpha and is
        // left as is.
        for (int i = 0; i < 4; i++) {
            p[i] = ArrayFactory.toByte(Integer.valueOf(255
                    - ArrayFactory.toInt(Byte.valueOf(p[i]), 6)), 9);
            q[i] = ArrayFactory.toByte(Integer.valueOf(255
                    - ArrayFactory.toInt(Byte.valueOf(q[i]), 6)), 9);
            if (r != null) {
                r[i] = ArrayFactory.toByte(Integer.valueOf(255
                        - ArrayFactory.toInt(Byte.valueOf(r[i]), 6)), 9);
            }
        }

        // The working copies start at zero, so both offsets are 0 here rather than index or
        // backdropIndex.
        blendChannels(this.stride, p, pIndex, q, r, qIndex, this.scratch);
        // Undoes the inversion before converting back, so 55 returns to 200.
        for (int i = 0; i < 4; i++) {
            this.scratch[i] = ArrayFactory.toByte(Integer.valueOf(255
                    - ArrayFactory.toInt(Byte.valueOf(this.scratch[i]), 6)), 9);
        }

        // The result goes to pixel for writePixel; only its first four bytes are written.
        hsvToRgb(this.scratch, 0, this.pixel);
    }

    /**
     * Blends two pixel values.
     *
     * @param length        The number of bytes to process.
     * @param palette       The source pixel array.
     * @param paletteIndex  The source starting index.
     * @param topLayer      The top layer pixel array.
     * @param bottomLayer   The bottom layer pixel array (or null).
     * @param backdropIndex The bottom layer starting index.
     * @param target        The target layer pixel array.
     */
    void blendChannels(int length,
                       byte[] palette,
                       int paletteIndex,
                       byte[] topLayer,
                       byte[] bottomLayer,
                       int backdropIndex,
                       byte[] target) {
        int blendMode = settings.mode;
        float opacity = settings.opacity;
        // The last byte of each pixel is treated as alpha: 3 for BGRA, stride - 1 for working
        // pixels.
        int lastIndex = length - 1;
        // With no bottom layer no blend mode is applied and the result comes from copyRow. The
        // scaled alpha is stored in target before the source alpha is forced to 255.
        if (bottomLayer == null) {
            target[lastIndex] = ArrayFactory.toByte(Float.valueOf(ArrayFactory.toFloat(Byte.valueOf(palette[paletteIndex
                    + lastIndex]), 6) * opacity), 13);
            palette[paletteIndex + lastIndex] = (byte) 255;
            BlendingRenderer.copyRow(length, palette, paletteIndex, target);
            return;
        }

        // Source alpha is scaled by opacity in place, e.g. 200 at opacity 0.5 becomes 100; the
        // backup below sees this scaled value.
        palette[paletteIndex + lastIndex] = ArrayFactory.toByte(Float.valueOf(ArrayFactory.toFloat(Byte.valueOf(palette[paletteIndex
                + lastIndex]), 6) * opacity), 13);
        target[lastIndex] = (byte) 255;
        // A fully transparent top pixel at backdropIndex falls back to normal blending, whatever
        // the mode.
        if (ArrayFactory.toInt(Byte.valueOf(topLayer[backdropIndex + lastIndex]), 6) == 0) {
            BlendingRenderer.blendNormalRow(length, palette, paletteIndex, bottomLayer, backdropIndex, target);
            return;
        }

        // The blend function is chosen by settings.index, not settings.mode; values 0 to 15 select
        // a mode.
        switch (settings.index) {
            case 0:
                BlendingRenderer.blendNormalRow(length, palette, paletteIndex, bottomLayer, backdropIndex, target);
                break;
            case 1:
                BlendingRenderer.multiplyRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 2:
                BlendingRenderer.screenRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 3:
                BlendingRenderer.overlayRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 4:
                BlendingRenderer.darkenRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 5:
                BlendingRenderer.lightenRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 6:
                BlendingRenderer.colorDodgeRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 7:
                BlendingRenderer.colorBurnRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 8:
                BlendingRenderer.hardLightRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 9:
                BlendingRenderer.softLightRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 10:
                BlendingRenderer.differenceRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 11:
                BlendingRenderer.exclusionRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 12:
                BlendingRenderer.hueRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 13:
                BlendingRenderer.saturationRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 14:
                BlendingRenderer.colorRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            case 15:
                BlendingRenderer.luminosityRow(length, palette, paletteIndex, topLayer, bottomLayer, backdropIndex, backdropIndex, target);
                break;
            // Any other index falls back to normal blending.
            default:
                BlendingRenderer.blendNormalRow(length, palette, paletteIndex, bottomLayer, backdropIndex, target);
                break;
        }
        // A partly transparent bottom pixel weakens the blended result towards the source pixel.
        if (ArrayFactory.toInt(Byte.valueOf(bottomLayer[backdropIndex + lastIndex]), 6) != 255) {
            // The backup holds the source after alpha scaling and is taken after the mode function
            // ran.
            byte[] backup = new byte[length];
            BlendingRenderer.copyRow(length, palette, paletteIndex, backup);
            // The alpha byte at lastIndex is excluded, so only color channels are weakened.
            for (int i = 0; i < lastIndex; i++) {
                int diff = ArrayFactory.toInt(target[i], 6)
                        - ArrayFactory.toInt(backup[i], 6);
                // Moves each channel from the source toward the blended value by the bottom alpha
                // fraction: source 100, blended 200, bottom alpha 51 gives 100 + 100 × 0.2 = 120.
                target[i] = clampByte(ArrayFactory.toInt(Byte.valueOf(backup[i]), 6)
                        + ArrayFactory.toInt(Double.valueOf(diff
                        * (ArrayFactory.toDouble(Byte.valueOf(bottomLayer[backdropIndex + lastIndex]), 6) / 255.0)), 14));
            }
        }
    }

    /**
     * Clamps to 0..255 before narrowing, so 300 gives 255 and -5 gives 0 instead of wrapping.
     */
    private static byte clampByte(int value) {
        return ArrayFactory.toByte(Integer.valueOf(value > 255 ? 255 : (value < 0 ? 0 : value)), 9);
    }

    /**
     * Converts 8-bit BGR pixel data into the working color model and stores the source alpha into index 4.
     *
     * @param source      Source pixel data.
     * @param sourceIndex Source data pixel index.
     * @param hsvArgb     Destination working pixel.
     */
    void rgbToHsv(byte[] source, int sourceIndex, byte[] hsvArgb) {
        // These buffers are shared per instance, so one filter must not run conversions on several
        // threads at once.
        double[] rgb = this.rgb;
        double[] argb = this.argb;
        // Alpha is copied before conversion so the color math never touches it.
        hsvArgb[4] = source[sourceIndex + 3];
        for (var i = 0; i < 3; i++) {
            // Source bytes are BGR, so reading index + 2 - i yields R, G, B in that order, each
            // scaled to 0..1 (255 gives 1.0).
            rgb[i] = ArrayFactory.toFloat(source[sourceIndex + 2 - i], 6) / 255.0F;
        }

        this.rgbToArgb.convert(rgb, argb);
        this.argbToHsv.convert(argb, this.hsv);
        for (var i = 0; i < 4; i++) {
            // The four converted values are stored in reverse order and scaled back to 0..255.
            hsvArgb[i] = ArrayFactory.toByte(Double.valueOf(argb[3 - i] * 255.0), 14);
        }
    }

    /**
     * Converts the working color model back to BGR and stores the source alpha into index 3.
     *
     * @param source      Source working pixel.
     * @param sourceIndex Source data pixel index.
     * @param rgb         Destination BGRA pixel.
     */
    protected void hsvToRgb(byte[] source, int sourceIndex, byte[] rgb) {
        double[] argb = this.argb;
        double[] rgb2 = this.rgb;
        // Alpha comes from index 4, the slot rgbToHsv fills.
        rgb[3] = source[sourceIndex + 4];
        for (var i = 0; i < 4; i++) {
            // Reads the four working values in the reverse order used by rgbToHsv.
            argb[i] = ArrayFactory.toFloat(source[sourceIndex + 3 - i], 6) / 255.0F;
        }

        this.argbToHsv.convert(argb, rgb2);
        for (var i = 0; i < 3; i++) {
            // Written back as B, G, R into indices 0 to 2.
            rgb[i] = ArrayFactory.toByte(Double.valueOf(rgb2[2 - i] * 255.0), 14);
        }
    }

    /**
     * Finds top and bottom pixel buffers for blending operation.
     * <i>OpacityPixel</i> may be null in some cases
     *
     * @param x               X coordinate.
     * @param y               Y coordinate.
     * @param topLayer        Top layer.
     * @param opaquePixelsBuf Bottom layer.
     */
    protected void findLayers(int x, int y, BlendingRenderer.PixelBuffer[] topLayer, BlendingRenderer.PixelBuffer[] opaquePixelsBuf) {
        // Out parameters are one-element arrays; both are cleared first so no earlier result
        // carries into this call.
        topLayer[0] = null;
        opaquePixelsBuf[0] = null;
        // The last layer is the backdrop; in non-composite mode it is always the top layer.
        BlendingRenderer.PixelBuffer backdrop = this.layers[this.layers.length - 1];
        if (this.composite) {
            // Searches from the last layer downwards and stops at the first match. Each
            // candidate's row is set to y before its row data is read. topLayer[0] stays null when
            // no layer matches.
            for (int i = this.layers.length - 1; i >= 0; i--) {
                BlendingRenderer.PixelBuffer current = this.layers[i];
                // A layer without a mode matches at once. A non-backdrop mode, or opacity other
                // than 1, matches only where the pixel alpha is nonzero, and the backdrop layer is
                // skipped if its mode is empty. Otherwise the layer matches unconditionally.
                if (current.layerInfo.group == null) {
                    current.setCurrentRow(y);
                    topLayer[0] = current;
                } else if (!current.layerInfo.group.isIsolatedGroup() || this.settings.opacity != 1.0F) {
                    if (current == backdrop && !backdrop.layerInfo.group.isKnockoutGroup() || current != backdrop) {
                        current.setCurrentRow(y);
                        // Layer rows use four bytes per pixel with alpha at offset 3.
                        if (ArrayFactory.toInt(Byte.valueOf(current.getRowData()[x * 4 + 3]), 6) != 0) {
                            topLayer[0] = current;
                        }
                    }
                } else {
                    current.setCurrentRow(y);
                    topLayer[0] = current;
                }

                // The bottom buffer is set only when the matched layer is not transparent at x.
                if (topLayer[0] != null) {
                    if (ArrayFactory.toInt(Byte.valueOf(current.getRowData()[x * 4 + 3]), 6) != 0) {
                        opaquePixelsBuf[0] = topLayer[0];
                    }
                    break;
                }
            }
        } else {
            topLayer[0] = backdrop;
        }

        // Covers the non-composite case and a match that was fully transparent: the bottom stays
        // null unless the top pixel has nonzero alpha.
        if (topLayer[0] != null && opaquePixelsBuf[0] == null) {
            topLayer[0].setCurrentRow(y);
            if (ArrayFactory.toInt(Byte.valueOf(topLayer[0].getRowData()[x * 4 + 3]), 6) != 0) {
                opaquePixelsBuf[0] = topLayer[0];
            }
        }
    }

    ///#endregion
}
