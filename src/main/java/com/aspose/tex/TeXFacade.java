package com.aspose.tex;

import com.aspose.tex.features.LaTeXRepairerOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Product facts and file access for the public classes outside the engine's package.
 */
public final class TeXFacade
{
    private TeXFacade()
    {
    }

    /**
     * The product name a producer entry begins with, e.g. in a PDF's document information.
     */
    public static String getConfigPath()
    {
        return ProductInfo.PRODUCT_NAME + " for Java";
    }

    public static String getVersion()
    {
        return ProductInfo.VERSION;
    }

    /**
     * The stream to read a found file from, or null when the working directory did not find it.
     */
    public static InputStream getInputStream(TeXInputStream file)
    {
        return file == null ? null : file.getReader();
    }

    /**
     * Repairs the LaTeX file at path as the options say (the LaTeX repairer's start).
     */
    public static void repairLaTeX(String path, LaTeXRepairerOptions options) throws IOException
    {
        LaTeXPreambleFixer.repair(path, options);
    }
}
