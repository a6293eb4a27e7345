/*
 * Turns a font resource into a package font part. loadEmbeddedFont writes the resource into a
 * memory stream and takes its bytes, then createFontPart picks a content type by file extension.
 * Files ending in .ttf or .ttc are stored unchanged. Any other extension has its first 32 bytes
 * XORed with a key built from the file name before it is stored.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringSource;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.packaging.FontPart;
import com.aspose.tex.internal.resources.ResourceSource;
import com.aspose.tex.internal.streams.StreamUtils;
import com.aspose.tex.internal.util.ArrayFactory;

/**
 * Builds font package parts from font resource data.
 */
class XpsFontPartLoader {

    /**
     * Makes font part from the resource data
     */
    static FontPart loadEmbeddedFont(ResourceSource source, String filePath, boolean isExternal)
    {
        byte[] fontData;

        MemoryStream ram = new MemoryStream();
        try
        {
            // The third argument is the negation of isExternal. The bytes are read only after
            // writeTo returns and before the stream is closed.
            source.writeTo(ram, true, !isExternal);
            fontData = StreamUtils.toBytes(ram);
        } finally {
            if (ram != null)
                ram.close();
        }

        return createFontPart(fontData, filePath);
    }

    /**
     * Creates font part and adds font data to it
     */
    private static FontPart createFontPart(byte[] fontData, String source)
    {
        String extension = PathUtil.getExtension(source);
        FontPart part;
        if (!(".ttf".equals(extension)) && !(".ttc".equals(extension)))
        {
            // This changes fontData in place and returns the same array. The data must hold at
            // least 32 bytes.
            byte[] data = xorObfuscate(fontData, source);
            part = new FontPart(source, "application/vnd.ms-package.obfuscated-opentype");
            part.getStream().write(data, 0, data.length);
        }
        else
        {
            part = new FontPart(source, "application/vnd.ms-opentype");
            part.getStream().write(fontData, 0, fontData.length);
        }
        return part;
    }

    /**
     * Obfuscates the font data with a key derived from the font name
     */
    private static byte[] xorObfuscate(byte[] fontData, String fontName)
    {
        byte[] keyBuf = deriveKey(fontName);

        // The first 32 bytes are modified.
        for (int i = 0; i < 32; ++i)
        {
            // The key is read from its end backwards. For a 10-byte key, i=0 uses index 9, i=9
            // uses index 0, and i=10 wraps back to index 9.
            int keyIdx = keyBuf.length - (i % keyBuf.length) - 1;
            fontData[i] = (byte)(ArrayFactory.rotate(fontData[i], 6)
                ^ ArrayFactory.rotate(keyBuf[keyIdx], 6));
        }

        return fontData;
    }

    private static byte[] deriveKey(String fontName)
    {
        // Extract the filename.
        fontName = PathUtil.getFileName(fontName);

        // Only the file name is used for the key, with the directory part dropped.
        return StreamUtils.toBytes(
            new StringSource(fontName));
    }
}
