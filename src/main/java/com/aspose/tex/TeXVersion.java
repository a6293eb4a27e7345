/*
 * Engine identification constants; defaultLimit, 100, is the starting maxLength of each
 * DocumentInfo.
 */
package com.aspose.tex;

class TeXVersion
{
    static final String engineName = "TeX engine: Aspose.TeX";

    static final String version = "24.8";

    static final String releaseDate = "2024.08.08";

    static final int majorVersion = 2;

    static final String patchSuffix = ".6";

    static final int defaultLimit = 100;

    static final String minorVersion = "2";
}
