package com.aspose.tex.internal.system;

/**
 * Second name of core.ObjectUtils.
 */
public class ObjectUtil extends com.aspose.tex.internal.core.ObjectUtils {
}
