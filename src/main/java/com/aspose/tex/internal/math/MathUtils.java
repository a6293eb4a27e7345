package com.aspose.tex.internal.math;

/**
 * Second name of core.MathHelper.
 */
public class MathUtils extends com.aspose.tex.internal.core.MathHelper {
}
