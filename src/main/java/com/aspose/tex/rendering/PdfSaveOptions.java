/*
 * Collects PDF-specific export settings on top of SaveOptions and, through toInternalOptions,
 * translates them into a new ExportOptions in which each enum is replaced by an integer code. Only
 * the JPEG quality setter validates its input; the other setters store values as given, so a null
 * enum surfaces only when toInternalOptions runs. Compliance and signature settings are
 * package-private, defaulting to Pdf15 and null.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.internal.pdf.ExportFeatures;
import com.aspose.tex.internal.pdf.ExportOptions;

public class PdfSaveOptions extends SaveOptions
{
    /**
     * Kept within 0 to 100 inclusive by setJpegQualityLevel.
     */
    private int jpegQualityLevel = 95;
    private int outlineTreeHeight = 0;
    private int outlineTreeExpansionLevel = 1;

    private PdfTextCompression textCompression = PdfTextCompression.Flate;
    private PdfImageCompression imageCompression = PdfImageCompression.Auto;
    /**
     * Package-private; PDF 1.5 unless set otherwise, mapped by complianceCode.
     */
    private PdfFormat compliance = PdfFormat.Pdf15;
    /**
     * Null means no encryption, and toInternalOptions then passes null on.
     */
    private PdfEncryptionDetails encryptionDetails;
    /**
     * Stored and returned only; toInternalOptions does not read it.
     */
    private SignatureOptions outputSettings;

    /**
     * 指定JPEG格式图像的质量因子。
     */
    public int getJpegQualityLevel()
    {
        return jpegQualityLevel;
    }

    public void setJpegQualityLevel(int value)
    {
        // Both bounds are inclusive: 0 and 100 pass, while -1 or 101 throw and leave the previous
        // value in place.
        if (value < 0 || value > 100)
            throw new IllegalArgumentException("Invalid value for JpegQualityLevel option.");

        jpegQualityLevel = value;
    }

    /**
     * 定义大纲树的最大深度(默认值：0)。
     */
    public int getOutlineTreeHeight()
    {
        return outlineTreeHeight;
    }

    public void setOutlineTreeHeight(int value)
    {
        // No range check: any int, including a negative one, is stored.
        outlineTreeHeight = value;
    }

    /**
     * 定义大纲树扩展级别（默认值：1）。
     */
    public int getOutlineTreeExpansionLevel()
    {
        return outlineTreeExpansionLevel;
    }

    public void setOutlineTreeExpansionLevel(int value)
    {
        outlineTreeExpansionLevel = value;
    }

    /**
     * 定义文档文本部分使用的压缩方法（默认：PdfTextCompression.Flate）。
     */
    public PdfTextCompression getTextCompression()
    {
        return textCompression;
    }

    public void setTextCompression(PdfTextCompression value)
    {
        textCompression = value;
    }

    /**
     * 指定文档图像部分的编码算法。
     */
    public PdfImageCompression getImageCompression()
    {
        return imageCompression;
    }

    public void setImageCompression(PdfImageCompression value)
    {
        imageCompression = value;
    }

    PdfFormat getCompliance()
    {
        return compliance;
    }

    void setCompliance(PdfFormat compliance)
    {
        this.compliance = compliance;
    }

    /**
     * 获取或设置PDF加密的详细信息。
     */
    public PdfEncryptionDetails getEncryptionDetails()
    {
        return encryptionDetails;
    }

    public void setEncryptionDetails(PdfEncryptionDetails value)
    {
        this.encryptionDetails = value;
    }

    SignatureOptions getOutputSettings()
    {
        return outputSettings;
    }

    void setOutputSettings(SignatureOptions outputSettings)
    {
        this.outputSettings = outputSettings;
    }

    ExportOptions toInternalOptions()
    {
        // A new ExportOptions is built per call, so the result reflects the values at the time of
        // calling.
        ExportOptions internalOptions = new ExportOptions();
        internalOptions.setOutlineTreeHeight(outlineTreeHeight);
        internalOptions.setOutlineTreeExpansionLevel(outlineTreeExpansionLevel);
        internalOptions.setTextCompression(textCompressionCode(textCompression));
        internalOptions.setImageCompression(imageCompressionCode(imageCompression));
        internalOptions.setJpegQuality(getJpegQualityLevel());
        internalOptions.setCompliance(complianceCode(compliance));
        internalOptions.setFeatures(new ExportFeatures());
        // Encryption details are converted only when present.
        internalOptions.setEncryption(encryptionDetails == null ? null : encryptionDetails.toInternal());
        // Settings not exposed by this class are fixed: base offset zero, export enabled, and
        // default-constructed features.
        internalOptions.setBaseOffset(0L);
        internalOptions.setEnabled(true);
        return internalOptions;
    }

    private static int textCompressionCode(PdfTextCompression compression)
    {
        // Codes follow the declaration order of PdfTextCompression, so Flate becomes 3; a null
        // value throws NullPointerException from the switch.
        switch (compression)
        {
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

    private static int imageCompressionCode(PdfImageCompression compression)
    {
        // Codes follow the enum's declaration order, Auto as 0 through Jpeg as 6; Flate maps to 3,
        // the same code text Flate receives.
        switch (compression)
        {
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

    private static int complianceCode(PdfFormat compliance)
    {
        // Only Pdf15, PdfA1a and PdfA1b have codes (0, 1, 2); any other PdfFormat constant reaches
        // the default branch and throws IllegalArgumentException.
        switch (compliance)
        {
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
}
