package com.aspose.tex.internal.core;

/**
 * Second name of ObjectUtils.
 */
public class ObjectHelper extends ObjectUtils {
}
