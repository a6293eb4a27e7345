/*
 * Three fit modes; all() returns a fresh array copy, and parse() needs an exact constant name.
 */
package com.aspose.tex.internal.xps;

public enum FitMode
{
	FitToWidth,
	FitToHeight,
	FitToBox;
	
	public static FitMode[] all()
	{
		return values().clone();
	}
	
	public static FitMode parse(String n)
	{
		return Enum.valueOf(FitMode.class, n);
	}
}
