/*
 * Pairs a Box with a baseline value; every getter except getBaseline forwards to the Box.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.FloatRect;

public class PositionedGlyph {
	private Box glyphInfo;
	private float baseline;

	public float getWidth() {
		return glyphInfo.getWidth();
	}

	/**
	 * Leaves the Box null, so the forwarding getters need one of the other constructors.
	 */
	public PositionedGlyph() {
	}

	public PositionedGlyph( Box glyphInfo, float baseline ){
		this.glyphInfo = glyphInfo;
		this.baseline = baseline;
	}

	/**
	 * Builds its own Box from width, bounds.copy() and style instead of taking one from the
	 * caller.
	 */
	public PositionedGlyph( float width, float baseline, FloatRect bounds, byte style) {
		this.glyphInfo = new Box(width, bounds.copy(), style);
		this.baseline = baseline;
	}

	public float getBaseline() {
		return baseline;
	}

	public FloatRect getBoundsRect() {
		return glyphInfo.getBounds();
	}

	public float getAscent() {
		return glyphInfo.getAscent();
	}

	public boolean isVisible() {
		return glyphInfo.isVisible();
	}

	public boolean isSpace() {
		return glyphInfo.isBorderStyle();
	}

	public boolean isLineBreak() {
		return glyphInfo.isLineBreak();
	}

	public float getHeight() {
		return glyphInfo.getContentHeight();
	}

	public int getIndex() {
		return glyphInfo.getStyle();
	}

	public boolean isHidden() {
		return glyphInfo.isHidden();
	}

	public boolean isEmpty() {
		return glyphInfo.isEmpty();
	}
}
