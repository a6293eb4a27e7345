/*
 * Holds a box's width, height, insets rect, a visible flag and a style byte. The visible flag
 * chooses the axis for getSize, getContentHeight and getInsetStart: width and the x-side insets
 * when true, height and the y-side insets when false. The low two bits of style pick one of four
 * styles, and bit 2 is a separate flag.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.FloatRect;

public class Box {

	public boolean visible;
	public float width;
	public float height;
	public FloatRect insets = new FloatRect();
	public byte style;

	public static byte BOX_STYLE_0 = 0;
	public static byte BOX_STYLE_1 = 1;
	public static byte BOX_STYLE_2 = 2;
	public static byte BOX_STYLE_3 = 3;
	public static byte BOX_STYLE_4 = 4;

	/**
	 * Width-only form: height starts at 0 and visible is true, so getSize returns value. The
	 * insets are copied via copyTo into a FloatRect owned by this box.
	 */
	public Box(float value, FloatRect insets, byte style) {
		this.insets = new FloatRect();
		insets.copyTo(this.insets);
		this.height = 0;
		this.visible = true;
		this.width = value;
		this.style = style;
	}

	public Box(boolean visible, float width, float height, FloatRect insets, byte style) {
		this.insets = new FloatRect();
		insets.copyTo(this.insets);
		this.width = width;
		this.height = height;
		this.style = style;		
		this.visible = visible;	
	}

	public float getContentHeight() {
		
		// When visible, gives width minus the insets' x and width: a width of 100 with insets x 5
		// and width 10 gives 85. Otherwise it subtracts the insets' y and height from height.
		if (this.visible)
			return this.width - this.insets.getX() - this.insets.getWidth();
		else
			return this.height - this.insets.getY() - this.insets.getHeight();	

	}

	public int getStyle() {
		// Masking keeps the value unsigned: (byte)200 is stored as -56 and comes back as 200.
		return this.style & 0xff;
	}

	public boolean isBorderStyle() {
		// Only the low two bits are compared, so style 4 (binary 100) also counts as style 0 here,
		// and 5 counts as style 1.
		return ((this.style & 0xff) & 3) == (BOX_STYLE_0 & 0xff);
	}

	public boolean isStyle1() {
		return ((this.style & 0xff) & 3) == (BOX_STYLE_1 & 0xff);
	}

	public boolean isStyle2() {
		return ((this.style & 0xff) & 3) == (BOX_STYLE_2 & 0xff);
	}

	public boolean isStyle3() {
		return ((this.style & 0xff) & 3) == (BOX_STYLE_3 & 0xff);
	}

	public boolean hasFlag() {
		// Tests bit 2 alone: style 6 (110) returns true, style 3 (011) returns false.
		return ((this.style & 0xff) & 4) == (BOX_STYLE_4 & 0xff);
	}

	public float getSize() {
		if (this.visible)
			return this.width;
		else
			return this.height;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	public FloatRect getInsets() {
		// Builds a new FloatRect from the four inset values, so a caller changing it leaves this
		// box's insets as they were.
		return new FloatRect(this.insets.getX(), this.insets.getY(), this.insets.getWidth(), this.insets.getHeight());
	}

	public float getInsetStart() {
		if (this.visible)
			return this.insets.getX();
		else
			return this.insets.getY();
	}
}
