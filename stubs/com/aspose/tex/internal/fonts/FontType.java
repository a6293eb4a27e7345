package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the font format list of the maker's font engine; only TrueType is read and written.
 */
public enum FontType
{
	TTF
}
