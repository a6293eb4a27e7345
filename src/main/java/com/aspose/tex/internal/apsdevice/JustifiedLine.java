/*
 * Computes per-glyph advance widths and a new origin for one text line, then returns a line whose
 * font is a glyph run built from those glyphs. A glyph list exists only when the line has a font;
 * otherwise the accessors return neutral values and all widths come from the style's character
 * widths. Glyph index k and character index advance separately, because one glyph can span several
 * characters. Even bidi levels update and return the same TextNode. Odd (right-to-left) levels
 * build a new TextNode with runs, widths, glyphs and text all reversed.
 */
package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.blend.GlyphRunList;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.blend.glyphs.GlyphRun;
import com.aspose.tex.internal.blend.glyphs.GlyphRunBuilder;
import com.aspose.tex.internal.fonts.GlyphEntry;

import java.util.ArrayList;

class JustifiedLine extends LineLayoutBase
{
	/**
	 * Null when the line has no font; every accessor below checks for that first.
	 */
	private GlyphRunList glyphRuns;

	JustifiedLine(TextNode line) 
	{
		super(line);

		if (this.line.getFont() != null)
			this.glyphRuns = new GlyphRunList(this.line.getFont(), this.line.getText().length());
	}

	private GlyphRun runAt(int index) 
	{
		return this.glyphRuns == null ? null : this.glyphRuns.getRun(index);
	}

	private GlyphEntry glyphAt(int index) 
	{
		return this.glyphRuns == null ? null : this.glyphRuns.getCharacterInfo(index);
	}

	private float widthAt(int index) 
	{
		// Returns -1 as a marker for "no run width"; callers test it with FloatHelper.sameValue
		// and fall back to the measured width.
		return this.glyphRuns == null ? -1 : this.glyphRuns.getWidth(index);
	}

	private float leftBearingAt(int index) 
	{
		return this.glyphRuns == null ? 0 : this.glyphRuns.getBearing(index);
	}

	private float rightBearingAt(int index) 
	{
		return this.glyphRuns == null ? 0 : this.glyphRuns.getBearing(index);
	}

	@Override
	TextNode layout() 
	{
		float length = 0;
		float lineWidth = 0;
		float  delta = 0;
		int k = 0;
		float  width = line.getBounds().getWidth();

		// Bearings are read only for the first glyph and are used only to shift the origin at the
		// end.
		float left = leftBearingAt(k);
		float right = rightBearingAt(k);
		GlyphEntry iCharacterInfo = this.glyphAt(k);
		ImageNode iXFormObject = (iCharacterInfo == null) ? null : iCharacterInfo.getOutline();
		// A glyph with an outline takes its run width; any other glyph takes the style width of
		// its character.
		if (iXFormObject != null)
			length = widthAt(k);
		else
			length = this.line.getStyle().getCharWidth(this.line.getText().charAt(k));
		// eps is the run width, or the measured length when the run width is the -1 marker.
		float eps = FloatHelper.sameValue(widthAt(k), -1) ? length : widthAt(k);
		ArrayList<Float> widths = new ArrayList<Float>();
		// An entry of -1 means the run width equals the measured width. For example, length 5 and
		// eps 5 store -1, while length 5 and eps 6 store 6.
		widths.add(FloatHelper.sameValue(length, eps) ? -1f : eps);
		lineWidth += length;
		GlyphRun run = this.runAt(k);
		// index tracks characters: each glyph moves it by its run's span plus one, so a run from 2
		// to 4 advances it by 3.
		int index = 0;
		if (run != null)
			index += run.getEnd() - run.getStart();
		index++;
		k++;
		// delta starts as the box width minus the first glyph and shrinks with each later entry;
		// it becomes the origin's x.
		delta = width - length;
		while (this.glyphRuns != null && k < this.glyphRuns.getCount()) 
		{
			iCharacterInfo = this.glyphAt(k);
			// s carries the previous glyph's run-width surplus into this entry. With eps 6 and
			// length 5, s is 1, and a next length of 4 gives an entry of 5.
			float s = eps - length;
			iXFormObject = (iCharacterInfo == null) ? null : iCharacterInfo.getOutline();
			if (iXFormObject != null)
				length = widthAt(k);
			else
				length = this.line.getStyle().getCharWidth(this.line.getText().charAt(index));
			delta -= s + length;
			eps = FloatHelper.sameValue(widthAt(k), -1) ? length : widthAt(k);
			widths.add((iXFormObject == null && FloatHelper.sameValue(length, length + s))? -1F : length + s);
			lineWidth += length + s;
			run = this.runAt(k);
			if (run != null)
				index += run.getEnd() - run.getStart();
			index++;
			k++;
		}
		// Characters not covered by glyph runs are measured with the style; widthAt is indexed
		// here by character position.
		while (index < this.line.getText().length()) 
		{
			float s = eps - length;
			length = this.line.getStyle().getCharWidth(this.line.getText().charAt(index));
			delta -= s + length;
			eps = FloatHelper.sameValue(widthAt(index), -1) ? length : widthAt(index);
			widths.add(FloatHelper.sameValue(length, length + s) ? -1F : length + s);
			lineWidth += length + s;
			index++;
		}
		// x is the leftover width minus the first left bearing; y is the box top minus the first
		// right bearing.
		PointF point = new PointF(delta - left, this.line.getBounds().getY() - right);
		TextNode jLine;
		// Even levels keep the line in place; odd (right-to-left) levels rebuild it with runs and
		// text reversed.
		if (this.line.getBidiLevel() % 2 == 0) 
		{
			GlyphRunBuilder builder = new GlyphRunBuilder();
			// The widths list sets how many entries are added; each entry's width comes from
			// widthAt(i).
			for (int i = 0; i < widths.size(); i++)
				builder.add(this.runAt(i), this.widthAt(i), 0, 0, this.glyphAt(i));
			// The even-level path changes the input node itself and returns it.
			jLine = this.line;
			jLine.setOrigin(point);
			jLine.setFont(builder.build());
		}
		else 
		{
			ArrayList<GlyphRun> runs = new ArrayList<GlyphRun>();
			ArrayList<Float> nwidths = new ArrayList<Float>();
			ArrayList<GlyphEntry> glyphs = new ArrayList<GlyphEntry>();
			// Runs, widths and glyphs are reversed together so they stay aligned index by index.
			for (int i = widths.size() - 1; i >= 0; i--)
			{
				runs.add(this.runAt(i));
				nwidths.add(widths.get(i));
				glyphs.add(this.glyphAt(i));
			}
			widths = nwidths;
			String text = "";
			for (int i = this.line.getText().length() - 1; i >= 0; i--)
				text += this.line.getText().charAt(i);
			GlyphRunBuilder builder = new GlyphRunBuilder();
			for (int i = 0; i < widths.size(); i++)
				builder.add(runs.get(i), widths.get(i), 0, 0, glyphs.get(i));
			// The new node's width is the summed lineWidth, and its height is measured from the
			// reversed text.
			LineMetrics metrics1 = new LineMetrics(lineWidth, this.line.getStyle().measure(text).getHeight());
			jLine = new TextNode(this.line.getStyle(), this.line.getFill(), this.line.getBackground(), point, text, metrics1, 0);
			jLine.setFont(builder.build());
		}
		return jLine;
	}
}
