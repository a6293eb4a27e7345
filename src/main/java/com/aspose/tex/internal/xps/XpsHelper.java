package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.imaging.ImageBuffer;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.text.TextRun;
import com.aspose.tex.internal.saving.SaveOptions2;
import com.aspose.tex.internal.apsdevice.ApsDevice;
import com.aspose.tex.internal.apsdevice.PdfPageOptions;

import java.util.Map;

/**
 * Stateless static pass-throughs to XPS internals; it cannot be instantiated.
 */
public class XpsHelper
{
    private XpsHelper() {}

    public static void configureXml(XmlDocument document)
    {
        XpsAttributeParser.createDocument(document);
    }

    public static FontWrapper createReader(TextRun textRun)
    {
        return new FontWrapper(textRun);
    }

    public static boolean checkRelationship(XpsDocument2 first, SaveOptions2 second)
    {
        return first.getDocumentState().isSupported(second);
    }

    public static ImageBuffer wrapBrush(ImageFormat value)
    {
        return ImageBufferFactory.wrap(value);
    }

    public static void applyValue(XpsDocument2 first, ApsDevice second, PdfPageOptions currentPage)
    {
        first.applyPageOptions(second, currentPage);
    }

    public static Map<PageKey, PageKey> getMappings()
    {
        // Returns whatever rebuildFonts produces on the shared cache instance.
        return FontDataCache.getInstance().rebuildFonts();
    }
}
