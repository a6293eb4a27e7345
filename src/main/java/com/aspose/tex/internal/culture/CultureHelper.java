package com.aspose.tex.internal.culture;

/**
 * Another name for globalization.CultureHelper.
 */
public class CultureHelper extends com.aspose.tex.internal.globalization.CultureHelper {
}
