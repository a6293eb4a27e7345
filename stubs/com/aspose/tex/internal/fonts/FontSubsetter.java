package com.aspose.tex.internal.fonts;

/**
 * Stand-in for the subset loader of the maker's font engine: loads a written subset (see
 * {@link FontSubset}) back as a face.
 */
public class FontSubsetter
{
	/**
	 * @param data the subset program
	 * @param style the style flags of the runs that use it
	 */
	public PageKey subset(FontData data, int style)
	{
		return new PageKey(data.getBytes(), null, style);
	}
}
