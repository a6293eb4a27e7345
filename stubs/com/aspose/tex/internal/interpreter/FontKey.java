package com.aspose.tex.internal.interpreter;

import java.util.Objects;

/**
 * Stand-in for the key under which the PostScript interpreter files a font dictionary: the font's
 * name.
 */
public final class FontKey
{
	private final String name;
	
	public FontKey(String name)
	{
		this.name = name;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof FontKey && Objects.equals(name, ((FontKey)obj).name);
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hashCode(name);
	}
	
	@Override
	public String toString()
	{
		return name;
	}
}
