/*
 * Holds settings for rendering pages to images: format, resolution, quality hint, transparency and
 * JPEG quality. Fields start at PNG, 96, a null hint, false and 75, and each constructor overrides
 * only the format or the superclass page-size and auto-document settings it is given.
 */
package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.device.SaveOptions2;

import java.awt.Dimension;

/**
 * Render options.
 */
public class RenderOptions extends SaveOptions2 {
    private ImageFormat format = ImageFormat.PNG;
    /**
     * Resolution starts at 96 and is stored as given by setResolution, with no range check.
     */
    private float resolution = 96;
    /**
     * Stays null unless setQuality is called.
     */
    private RenderHint quality;
    private boolean transparent;
    /**
     * JPEG quality, 0 to 100, for pages saved as JPEG.
     */
    private int jpegQuality = 75;

    public RenderOptions() {
    }

    public RenderOptions(ImageFormat format) {
        // The given format replaces PNG as is, even when it is null.
        this.format = format;
    }

    public RenderOptions(Dimension pageSize) {
        // Constructors that take no format keep the PNG default.
        super(pageSize);
    }

    public RenderOptions(Dimension pageSize, ImageFormat format) {
        super(pageSize);
        this.format = format;
    }

    public RenderOptions(ImageFormat imageFormat, boolean autoDocument) {
        super(autoDocument);
        this.format = imageFormat;
    }

    public RenderOptions(Dimension defaultPageSize, boolean autoDocument) {
        // The superclass takes the auto-document flag before the page size, the reverse of this
        // constructor's parameter order.
        super(autoDocument, defaultPageSize);
    }

    public RenderOptions(Dimension defaultPageSize, ImageFormat format, boolean autoDocument) {
        super(autoDocument, defaultPageSize);
        this.format = format;
    }

    public RenderOptions(boolean autoDoc) {
        super(autoDoc);
    }

    public ImageFormat getFormat() {
        return format;
    }

    public void setFormat(ImageFormat format) {
        this.format = format;
    }

    public float getResolution() {
        return resolution;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public RenderHint getQuality() {
        return quality;
    }

    public void setQuality(RenderHint quality) {
        this.quality = quality;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }
}
