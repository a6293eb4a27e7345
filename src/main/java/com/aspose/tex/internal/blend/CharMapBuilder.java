package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.fonts.CharMap;

/**
 * Builds the char map of a text node: the glyphs of all its characters in the node's face.
 */
public class CharMapBuilder
{
	private final TextNode run;
	private CharMap charMap;
	
	public CharMapBuilder(TextNode run)
	{
		this.run = run;
	}
	
	public void process()
	{
		charMap = new CharMap(run.getStyle().getKey());
		String text = run.getText();
		for (int i = 0; text != null && i < text.length(); i++)
		{
			charMap.add(text.charAt(i));
		}
	}
	
	/**
	 * Set by {@link #process}.
	 */
	public CharMap getCharMap()
	{
		return charMap;
	}
}
