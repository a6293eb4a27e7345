package com.aspose.tex.internal.numerics;

/**
 * Second name of core.MathHelper.
 */
public class FloatMath extends com.aspose.tex.internal.core.MathHelper {
}
