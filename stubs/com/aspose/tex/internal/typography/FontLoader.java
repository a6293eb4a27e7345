package com.aspose.tex.internal.typography;

/**
 * Stand-in for the font loader of the maker's font engine: parses font bytes into a face (see
 * {@link com.aspose.tex.internal.fonts.PageKey} for the formats read).
 */
public class FontLoader
{
	public PageKey load(FontDataSource source, String name)
	{
		return new PageKey(source.getData(), name, 0);
	}
}
