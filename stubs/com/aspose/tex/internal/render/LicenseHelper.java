package com.aspose.tex.internal.render;

/**
 * Stand-in for the licence checks; see {@link com.aspose.tex.internal.license.LicenseHelper}.
 */
public class LicenseHelper extends com.aspose.tex.internal.license.LicenseHelper
{
}
