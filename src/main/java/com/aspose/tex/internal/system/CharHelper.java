package com.aspose.tex.internal.system;

/**
 * Second name of core.CharHelper.
 */
public class CharHelper extends com.aspose.tex.internal.core.CharHelper {
}
