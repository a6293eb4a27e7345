package com.aspose.tex.rendering;

/**
 * Describes the options for saving the output of Tex document to a JPEG file.
 */
public class JpegSaveOptions extends ImageSaveOptions
{
    @Override
    String getExtension()
    {
        return "jpg";
    }

    @Override
    int getFormatId()
    {
        // This id is used both to save the in-memory image and as the bit depth of the written
        // file.
        return 4;
    }
}
