/*
 * Public static entry points that forward to package-level XPS classes. They cover XML declaration
 * setup, font wrapper creation, a license check on save options, image encoder lookup, writing a
 * document to a device and rebuilding font mappings.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.imaging.ImageEncoderInfo;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.l667.LicenseHelper;
import com.aspose.tex.internal.apsdevice.ApsDevice;
import com.aspose.tex.internal.apsdevice.PdfPageOptions;

import java.util.Map;

public class XpsHelper
{
    private XpsHelper() {}

    public static void configureXml(XmlDocument document)
    {
        XpsAttributeParser.appendXmlDeclaration(document);
    }

    public static FontWrapper createReader(TextRun textRun)
    {
        return new FontWrapper(textRun);
    }

    public static boolean checkRelationship(XpsDocument2 first, SaveOptions2 second)
    {
        return LicenseHelper.check(second);
    }

    /**
     * The installed encoder that writes the given format, or null when there is none.
     */
    public static ImageEncoderInfo wrapBrush(ImageFormat value)
    {
        for (ImageEncoderInfo encoder : ImageEncoderInfo.getEncoders())
        {
            // The first encoder whose format is the same object as value wins; formats are
            // compared by identity, not equals.
            if (encoder.getFormat() == value)
                return encoder;
        }
        return null;
    }

    public static void applyValue(XpsDocument2 first, ApsDevice second, PdfPageOptions currentPage)
    {
        // Writes the document to the device with the given page options.
        first.write(second, currentPage);
    }

    public static Map<PageKey, PageKey> getMappings()
    {
        // Rebuilds the font data held by the shared FontDataCache instance and returns its
        // mapping.
        return FontDataCache.getInstance().rebuildFonts();
    }
}
