package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the name ids of the maker's font engine: the TrueType name table ids used here.
 */
public final class NameId
{
	public static final int FAMILY_NAME = 1;
	public static final int FULL_NAME = 4;
	public static final int POSTSCRIPT_NAME = 6;
	
	private NameId()
	{
	}
}
