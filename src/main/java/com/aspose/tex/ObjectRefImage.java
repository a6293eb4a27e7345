/*
 * Node that links a box to an image source and a page index. It prints the box's size and copies
 * itself with a fresh box of the same dimensions.
 */
package com.aspose.tex;

class ObjectRefImage extends NamedItem
{
	private final BoxNode box;
	private final ImageSource source;
	private final int index;

	ObjectRefImage(CharBox b, ImageSource source, int index)
	{
		super(12, null);
		this.box = b;
		this.source = source;
		this.index = index;
	}

	@Override
	MathNode firstChild()
	{
		return this.box;
	}

	String getName()
	{
		return this.source.getName();
	}

	ImageSource getSource()
	{
		return this.source;
	}

	int getIndex()
	{
		return this.index;
	}

	@Override
	void print(TeXPrinter printer)
	{
		printer.printEscapedString("objRefImage");
		// (height+depth)xwidth, as \showbox shows a box; the node model's width field holds
		// TeX's height, height the depth and depth the width.
		printer.printRawString("(").printScaled(this.box.width).printCharCode('+')
					.printScaled(this.box.height).printRawString(")x").printScaled(this.box.depth);
	}

	/**
	 * The copy gets a new CharBox with the same three dimensions whose child is the original box's
	 * inner box; source and index are reused.
	 */
	@Override
	MathNode copy()
	{
		CharBox b = new CharBox();
		b.width = this.box.width;
		b.height = this.box.height;
		b.depth = this.box.depth;
		b.getOrCreateChildren().add(this.box.getInnerBox());
		return new ObjectRefImage(b, this.source, this.index);
	}
}
