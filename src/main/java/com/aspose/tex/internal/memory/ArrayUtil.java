package com.aspose.tex.internal.memory;

/**
 * Second name of interop.ArrayUtil.
 */
public class ArrayUtil extends com.aspose.tex.internal.interop.ArrayUtil {
}
