package com.aspose.tex.internal.math;

/**
 * Second name of core.MathHelper.
 */
public class MathHelper extends com.aspose.tex.internal.core.MathHelper {
}
