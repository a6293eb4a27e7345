/*
 * Holds one run of text with its font name, text strings, word list, origin and end points, size,
 * char count, paint info, position, transform, and cached bounds and extent. setPosition and
 * setTransform set bounds to null and extent to a new rect, so LineLayoutImpl.getRunBox returns
 * null for that run afterwards. Some getters read other fields: getText reads rawText, getLanguage
 * reads text, and getStart and getStop read origin and end.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;

import java.util.List;

public class TextRun {

	public PointF origin = new PointF();
	public PointF end = new PointF();
	public String text;
	public String fontName;

	public float width;
	public float height;
	public int charCount;

	public BoundingBox bounds;

	public FloatRect extent = new FloatRect();
	public PaintInfo paintInfo;
	public PaintInfo defaultPaint;
	public PointF position = new PointF();
	public PositionedGlyph glyph;
	public List<String> words;
	public String rawText;
	public String fontFamily;

	public TextRun(String fontName, List<String> words, String rawText, String text,  PointF origin, PointF end,
			float width, float height, int charCount, PaintInfo paintInfo, String fontFamily, Frame frame) {
		// Origin and end are copied via copyTo into this run's own points. The other arguments,
		// such as words and paintInfo, are stored as given. defaultPaint always gets a new
		// PaintInfo.
		this.position = new PointF(0, 0);
		this.bounds = null;
		this.extent = new FloatRect();
		this.fontName = fontName;
		this.text = text;		
		origin.copyTo(this.origin);
		end.copyTo(this.end);
		this.width = width;
		this.height = height;
		this.charCount = charCount;
		this.paintInfo = paintInfo;
		this.fontFamily = fontFamily;
		this.frame = frame;
		this.words = words;
		this.rawText = rawText;
		this.defaultPaint = new PaintInfo();
	}

	/**
	 * Builds a run from a character reference. Content becomes the font name and text is empty;
	 * words, rawText, origin and end are left unset. For "&#x41;" the markers are stripped to
	 * "41", which parses as hexadecimal 65. Without "&#x", charCount stays 0.
	 */
	public TextRun(String content, float width, String fontFamily) {
		this.position = new PointF(0, 0);
		this.bounds = null;
		this.extent = new FloatRect();
		this.fontName = content;
		this.text = "";
		this.width = width;
		// hexadecimal character reference
		if (StringUtils.contains(content, "&#x"))
			this.charCount = IntHexFormatter.parse(StringUtils.replace(StringUtils.replace(content, "&#x", ""), ";", ""), 512);
		this.fontFamily = fontFamily;
		this.frame = null;
	}

	public String getFontName() {
		return this.fontName;
	}

	public List<String> getWords() {

		return this.words;
	}

	public String getText() {
		return this.rawText;
	}

	public int getCharCount() {
		return this.charCount;
	}

	public PositionedGlyph glyphAt(float x, float y) {
		return null;
	}

	/**
	 * Null until it is set. LineLayoutImpl.setTransform writes this field directly instead of
	 * calling setTransform.
	 */
	public Matrix transform;
	public Frame frame;

	public Matrix getTransform() {
		return this.transform;
	}

	public void setTransform(Matrix value) {
		this.transform = value;
		this.bounds = null;
		this.extent = new FloatRect();
	}

	public PointF getPosition() {
		return this.position;
	}

	/**
	 * Copies x and y into the existing position object, so a point already returned by getPosition
	 * shows the new values.
	 */
	public void setPosition(PointF value) {
		this.position.setX(value.getX());
		this.position.setY(value.getY());
		this.bounds = null;
		this.extent = new FloatRect();
	}

	public PointF getStart() {
		return this.origin;
	}

	public PointF getStop() {
		return this.end;
	}

	public String getLanguage() {
		return this.text;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}
}
