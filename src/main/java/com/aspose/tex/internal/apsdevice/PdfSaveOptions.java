/*
 * Collects user PDF settings and converts them for the writer. toInternalOptions turns each enum
 * into a number through three switch helpers, adds one to the quality level, builds encryption
 * only when security settings exist, and sets a fresh PdfResources, a deadline of 0 and the
 * enabled flag. toPageOptions copies the page numbers, license data, the optimize flag and every
 * annotation into a new PdfPageOptions. The defaults are JPEG quality 95, quality level 10,
 * resolution 1, Flate text compression, Auto image compression and Pdf15 compliance.
 */
package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.annotation.Annotation;
import com.aspose.tex.internal.pdf.PdfResources;
import com.aspose.tex.internal.pdf.PdfWriterSettings;
import com.aspose.tex.internal.render.BaseSaveOptions;
import com.aspose.tex.internal.render.IntArrayHolder;
import com.aspose.tex.internal.render.LicenseHelper;

import java.util.ArrayList;
import java.util.List;

public class PdfSaveOptions extends BaseSaveOptions implements IntArrayHolder, PageListHolder, ImageOptionsHolder, ColorOptionsHolder {
    public PdfSaveOptions() {
        // JPEG quality is set through the inherited setter; toInternalOptions reads it back with
        // getJpegQuality.
        setJpegQuality(95);
    }

    private int[] pageNumbers;
    @Override
    public int[] getValues() { return pageNumbers; }
    @Override
    public void setValues(int[] value) { pageNumbers = value; }

    private int pagesPerFile;
    public int getPagesPerFile() { return pagesPerFile; }

    private int qualityLevel = 10;
    public int getQualityLevel() { return qualityLevel; }
    public void setQualityLevel(int value) { qualityLevel = value; }

    private int resolution = 1;
    public int getResolution() { return resolution; }
    public void setResolution(int value) { resolution = value; }

    private TextCompression textCompression = TextCompression.Flate;
    public TextCompression getTextCompression() { return textCompression; }
    public void setTextCompression(TextCompression value) { textCompression = value; }

    private ImageCompression imageCompression = ImageCompression.Auto;
    public ImageCompression getImageCompression() { return imageCompression; }
    public void setImageCompression(ImageCompression value) { imageCompression = value; }

    private PdfCompliance compliance = PdfCompliance.Pdf15;
    PdfCompliance getCompliance() { return compliance; }
    void setCompliance(PdfCompliance value) { compliance = value; }

    private PdfSecuritySettings securitySettings;
    public PdfSecuritySettings getSecuritySettings() { return securitySettings; }
    public void setSecuritySettings(PdfSecuritySettings value) { securitySettings = value; }

    private boolean optimize = false;
    @Override
    public boolean isOptimized() { return optimize; }
    @Override
    public void setOptimized(boolean value) { optimize = value; }

    private int colorDepth = 10;
    @Override
    public int getColorDepth() { return colorDepth; }
    @Override
    public void setColorDepth(int value) { colorDepth = value; }

    private final List<Annotation> annotations = new ArrayList<Annotation>();
    @Override
    public List<Annotation> getPages() { return annotations; }

    private FontSettings fontSettings;
    FontSettings getFontSettings() { return fontSettings; }
    void setFontSettings(FontSettings value) { fontSettings = value; }

    PdfWriterSettings toInternalOptions() {
        PdfWriterSettings r = new PdfWriterSettings();
        // The stored level goes up by one on the way out, so the default of 10 reaches the writer
        // as 11.
        r.setQualityLevel(qualityLevel + 1);
        r.setResolution(resolution);
        // The switch helpers throw IllegalArgumentException for any constant they don't list, and
        // a null enum makes the switch throw NullPointerException.
        r.setTextCompression(PdfSaveOptions.textCompressionCode(textCompression));
        r.setImageCompression(PdfSaveOptions.imageCompressionCode(imageCompression));
        r.setJpegQuality(getJpegQuality());
        r.setComplianceCode(PdfSaveOptions.complianceCode(compliance));
        r.setResources(new PdfResources());
        // With no security settings the encryption is null; otherwise the settings convert
        // themselves, mapping the algorithm to its code.
        r.setEncryption(securitySettings == null ? null : securitySettings.toNative());
        r.setDeadline(0L);
        r.setEnabled(true);
        return r;
    }

    /**
     * Codes follow declaration order: None is 0, Rle 1, Lzw 2 and Flate 3.
     */
    private static int textCompressionCode(TextCompression value) {
        switch (value) {
            case None:
                return 0;
            case Rle:
                return 1;
            case Lzw:
                return 2;
            case Flate:
                return 3;
            default:
                throw new IllegalArgumentException("Invalid value: PdfTextCompression");
        }
    }

    /**
     * Auto is 0 and Jpeg is 6; the others are numbered in between in the order listed.
     */
    private static int imageCompressionCode(ImageCompression value) {
        switch (value) {
            case Auto:
                return 0;
            case None:
                return 1;
            case Rle:
                return 2;
            case Flate:
                return 3;
            case LzwBaselinePredictor:
                return 4;
            case LzwOptimizedPredictor:
                return 5;
            case Jpeg:
                return 6;
            default:
                throw new IllegalArgumentException("Invalid value: PdfImageCompression");
        }
    }

    private static int complianceCode(PdfCompliance value) {
        // Pdf15 is 0, PdfA1a is 1 and PdfA1b is 2.
        switch (value) {
            case Pdf15:
                return 0;
            case PdfA1a:
                return 1;
            case PdfA1b:
                return 2;
            default:
                throw new IllegalArgumentException("Invalid value: PdfCompliance");
        }
    }

    PdfPageOptions toPageOptions() {
        PdfPageOptions r = new PdfPageOptions();
        // The page number array is handed on, not copied, so later changes to it show in both
        // option objects.
        r.setValues(pageNumbers);
        // LicenseHelper copies the license data from a snapshot of this object into the new
        // options.
        LicenseHelper.applyTo(r, LicenseHelper.snapshot(this));
        r.setOptimized(optimize);
        // Annotations are added one by one to the new object's own final list; the Annotation
        // objects themselves are shared.
        for (Annotation page : getPages()) {
            r.getPages().add(page);
        }
        return r;
    }
}
