package com.aspose.tex.internal.utils;

/**
 * The runtime ArrayFactory casts and conversions under this package's name.
 */
public class ArrayFactory extends com.aspose.tex.internal.runtime.ArrayFactory
{
}
