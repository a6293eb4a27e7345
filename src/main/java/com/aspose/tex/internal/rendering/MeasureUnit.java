package com.aspose.tex.internal.rendering;

/**
 * The unit a page size is given in.
 */
public enum MeasureUnit
{
	Point,
	Inch,
	Millimeter,
	Centimeter,
	Percent
}
