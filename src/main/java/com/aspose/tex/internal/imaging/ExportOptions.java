/*
 * Holds settings for writing PostScript or EPS output. Both constructors choose PostScript, an A4
 * portrait page and cropping to content, and the remaining settings start at field defaults until
 * their setters change them.
 */
package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.postscript.PageSizes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * PS/EPS output options.
 */
public class ExportOptions extends SaveOptions2 {
    /**
     * Only format, pageSize and cropToContent are set in the constructors; margins, background and
     * title start null, while compressed, pageSetup and transparent start false.
     */
    private OutputFormat format;
    private Dimension pageSize;
    private Insets margins;
    private Color background;
    private boolean compressed;
    private boolean cropToContent;
    private String title;
    private boolean pageSetup;
    private int jpegQuality = 75;
    private boolean transparent;
    private boolean embedFonts = true;
    private String embedFontsAs;

    public ExportOptions() {
        format = OutputFormat.PS;
        // The page size comes from a lookup by paper name and orientation; the no-argument and
        // boolean constructors repeat these three assignments, so a changed default must be made
        // in both.
        pageSize = PageSizes.getSize("A4", "Portrait");
        cropToContent = true;
    }

    public ExportOptions(boolean autoDoc) {
        // The superclass receives the auto-document flag first, and the output defaults are then
        // applied as in the no-argument constructor.
        super(autoDoc);
        format = OutputFormat.PS;
        pageSize = PageSizes.getSize("A4", "Portrait");
        cropToContent = true;
    }

    public Dimension getPageSize() {
        return pageSize;
    }

    public void setPageSize(Dimension pageSize) {
        this.pageSize = pageSize;
    }

    public Insets getMargins() {
        return margins;
    }

    public void setMargins(Insets margins) {
        this.margins = margins;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isCropToContent() {
        return cropToContent;
    }

    public void setCropToContent(boolean cropToContent) {
        this.cropToContent = cropToContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OutputFormat getFormat() {
        return format;
    }

    public void setFormat(OutputFormat format) {
        this.format = format;
    }

    /**
     * Whether the page setup is written; it is written only for PostScript that is not kept as EPS.
     */
    public boolean getPageSetup() {
        return pageSetup;
    }

    public void setPageSetup(boolean pageSetup) {
        this.pageSetup = pageSetup;
    }

    /**
     * JPEG quality of the images, 0 to 100; 75 unless set.
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * Whether fonts are embedded; on unless set.
     */
    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    /**
     * The font format embedded fonts are written as; null for the device's choice.
     */
    public String getEmbedFontsAs() {
        return embedFontsAs;
    }

    public void setEmbedFontsAs(String embedFontsAs) {
        this.embedFontsAs = embedFontsAs;
    }
}
