package com.aspose.tex.internal.blend;

/**
 * Walks the characters of a text node in order. Characters with a slot in the node's FontSpec go
 * to {@link #advanceCursor}; the others (all of them when the node has no FontSpec) go to
 * {@link #drawCharacter}.
 */
public abstract class GlyphVisitor
{
	private final TextNode run;
	
	protected GlyphVisitor(TextNode run)
	{
		this.run = run;
	}
	
	protected String getText()
	{
		return run.getText();
	}
	
	/**
	 * The run's per-glyph placement, or null.
	 */
	protected FontSpec getLayout()
	{
		return run.getFont();
	}
	
	public void process()
	{
		String text = getText();
		if (text == null)
		{
			return;
		}
		FontSpec layout = getLayout();
		for (int i = 0; i < text.length(); i++)
		{
			if (layout != null && i < layout.getCount())
			{
				advanceCursor(i, i);
			}
			else
			{
				drawCharacter(i);
			}
		}
	}
	
	/**
	 * Handles a character placed by the slot at {@code relativeIndex} of the layout.
	 */
	protected abstract void advanceCursor(int index, int relativeIndex);
	
	/**
	 * Handles a character placed by the font's own width.
	 */
	protected abstract void drawCharacter(int index);
}
