package com.aspose.tex.internal.interpreter;

import java.util.List;

/**
 * Stand-in for the font lookup settings of the PostScript interpreter: the extra font folders,
 * and whether font errors are recorded instead of thrown.
 */
public final class FontSettings
{
	private static String[] fontsFolders = new String[0];
	private static boolean suppressErrors;
	private static List<Exception> exceptions;
	
	private FontSettings()
	{
	}
	
	public static synchronized void configure(String[] folders, boolean suppress, List<Exception> errors)
	{
		fontsFolders = folders != null ? folders.clone() : new String[0];
		suppressErrors = suppress;
		exceptions = errors;
	}
}
