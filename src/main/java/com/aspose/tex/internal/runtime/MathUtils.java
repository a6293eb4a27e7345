package com.aspose.tex.internal.runtime;

/**
 * The ArrayFactory TypeCode conversions under another name.
 */
public class MathUtils extends ArrayFactory
{
}
