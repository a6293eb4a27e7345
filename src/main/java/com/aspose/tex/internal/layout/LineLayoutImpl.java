/*
 * Lays out a line made from an array of TextRun objects. It keeps a per-run enabled flag and a
 * lazily computed glyph box for each run, and caches the line bounds, glyph extent and layout
 * extent. Reads fill the caches on first use: a missing glyph box for an enabled run runs
 * computeGlyphBounds over every run, getExtent unions the glyph boxes, and getBounds2 unions the
 * runs' own bounds. Setters for position, transform and enabled state reset all three line caches
 * and that run's glyph box, so the next read recomputes. Index runs.length names the end point
 * after the last run, which getPosition, setPosition and getPositions accept.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.rendering.LayoutContext;

public class LineLayoutImpl implements LineLayout {

	private FontContext fontContext;

	private FontMetrics fontMetrics;

	private TextRun[] runs;

	/**
	 * End point after the last run, set at construction from the last run's position shifted by
	 * its start x.
	 */
	private PointF endPosition = new PointF();

	/**
	 * One box per run, null until computed and after that run changes. computeGlyphBounds refills
	 * every slot at once.
	 */
	private BoundingBox[] glyphBounds;
	/**
	 * Union of the enabled runs' bounds, rebuilt by getBounds2 when empty and translated by
	 * translateBounds.
	 */
	private BoundingBox bounds;

	/**
	 * Disabled runs are left out of the line bounds and get a null glyph box.
	 */
	private boolean[] enabled;
	private FloatRect extent = new FloatRect();

	private FloatRect layoutExtent = new FloatRect();

	/**
	 * PaintInfo from the previous layout call, compared with the next call's paint to detect a
	 * repeat.
	 */
	private PaintInfo lastPaint;


	public LineLayoutImpl(FontMetrics fontMetrics, TextRun[] runs, FontContext fontContext) {

		this.fontMetrics = fontMetrics;
		this.runs = runs;
		this.fontContext = fontContext;

		this.bounds = new BoundingBox();

		this.layoutExtent = new FloatRect();
		this.extent = new FloatRect();

		// runs must be non-null, because its length is read here.
		this.glyphBounds = new BoundingBox[runs.length];
		this.enabled = new boolean[runs.length];

		for (int i = 0; i < runs.length; i++) {
			this.enabled[i] = true;
		}

		// Example: a last run at (50, 10) with start x 4 gives an end point of (54, 10). An empty
		// array leaves the initial PointF.
		if (runs.length > 0) {
			runs[runs.length - 1].getPosition().copyTo(this.endPosition);
			float tempf1 = this.endPosition.getX() + runs[runs.length - 1].getStart().getX();
			this.endPosition = new PointF(tempf1, this.endPosition.getY());
		}

	}

	@Override
	public int getCharCount(int index) {
		
		// Returns -1 for an index outside 0..runs.length-1 instead of throwing.
		if ( index >= 0 && index <= this.runs.length - 1)
			
			return this.runs[index].getCharCount();
		
		else
		
	    	return-1;

	}

	@Override
	public int[] getCharCounts(int start, int count, int[] result) {

		// Any out-of-range request gives an empty array rather than a partial one. For example,
		// start 2 and count 3 on 4 runs fails because 5 > 4.
		if (count < 0)
			return new int[0];

		if (start < 0)
			return new int[0];

		if (start + count > this.runs.length)
			return new int[0];

		// A supplied array is filled from offset 0 and must hold at least count entries.
		if (result == null) {
			result = new int[count];
		}

		for (int i = start; i < start + count; i++) {
			result[i - start] = this.runs[i].getCharCount();
		}

		return result;

	}

	@Override
	public BoundingBox getGlyphBounds(int index) {

		// index must lie within 0..runs.length-1, because both arrays are read directly. A
		// disabled run gets a fresh empty box, not a computed one.
		if (this.glyphBounds[index] == null && this.enabled[index])
			
			this.computeGlyphBounds();

		if (this.glyphBounds[index] != null)			
			return this.glyphBounds[index];		
		else
			return new BoundingBox();

	}

	@Override
	public Matrix getTransform(int index) {

		// An in-range index returns the run's own matrix, which is null until a transform has been
		// set on that run.
		if ( index >= 0 && index <= this.runs.length - 1)			
			return this.runs[index].getTransform();
		else

		return new Matrix();

	}

	@Override
	public BoundingBox getRunBox(int index) {

		// Returns the run's bounds field, which TextRun's constructors and its position and
		// transform setters set to null.
		if ( index >= 0 && index <= this.runs.length - 1)

			return this.runs[index].bounds;

		else

		   return new BoundingBox();

	}

	@Override
	public BoundingBox getRunBounds(int index) {

		// Gives the same result as getRunBox.
		if ( index >= 0 && index <= this.runs.length - 1)

			return this.runs[index].bounds;
		else

		   return new BoundingBox();
	}

	@Override
	public FloatRect layout(LayoutContext context) {

		context.update();

		PaintInfo paint = (PaintInfo) context.getAttribute("PAINT_INFO");

		// When paint equals the last call's paint by PaintInfo.areEqual, the stored extent is
		// returned without touching the runs. The first call compares against a null lastPaint.
		if (this.layoutExtent != null && PaintInfo.areEqual(paint, this.lastPaint))
			
		return this.layoutExtent;

		// paint must be non-null here, because its field is read directly.
		if (paint.needsLayout) {
			
			for (int i = 0; i < this.getRunCount(); i++) {
				
				if (this.enabled[i]) {
												
					if (!((FloatRect) this.runs[i].extent.clone()).isEmpty()) {
					}
				}
			}
		}

		if (this.layoutExtent.isEmpty())
			
			this.layoutExtent = new FloatRect();	

		// Keeps a new PaintInfo built from paint for the next call's comparison.
		this.lastPaint = new PaintInfo(paint);
	    	
		return this.layoutExtent;

	}

	@Override
	public BoundingBox getBounds2() {
		
		// Rebuilt when the cached box is null or its float bounds are empty, so a line with no run
		// bounds recomputes on every call. Null run boxes are skipped.
		if (this.bounds == null || this.bounds.getFloatBounds().isEmpty()) {
			
			this.bounds = new BoundingBox();
			
			for (int i = 0; i < this.runs.length; i++) {
				
				if (this.enabled[i]) {
					
					final BoundingBox runbox = this.runs[i].bounds;
					
					if (runbox != null)
						
						this.bounds.append(runbox, false);
					
				}
				
			}
		}
		return this.bounds;
	}

	@Override
	public BoundingBox translateBounds(float x, float y) {		

		Matrix translateMatrix = new Matrix();
		
		translateMatrix.translate(x, y);

		// Applies the translation to the cached bounds object and returns that same object, not a
		// copy. The next setter call or rebuild in getBounds2 replaces it.
		BoundingBox box = this.bounds;
		
		box.transform(translateMatrix);	

		return box;
	}

	@Override
	public FloatRect getExtent() {

		// Computed from every run's glyph box, including the empty boxes of disabled runs, and
		// then cloned. It stays cached until a setter resets it to an empty rect.
		if (this.extent.isEmpty()) {

			final BoundingBox box = new BoundingBox();

			for (int i = 0; i < this.getRunCount(); i++) {

				box.append(this.getGlyphBounds(i), false);

			}

			this.extent = (FloatRect) box.getFloatBounds().clone();

		}

		return this.extent;

	}

	@Override
	public FloatRect getContentRect() {
		return this.getBounds2().getFloatBounds();
	}

	@Override
	public void setPosition(int i, PointF position) {
		
		// Index runs.length updates only the end point and leaves every cache untouched. Other
		// out-of-range indexes are ignored.
		if (i == this.runs.length) {
			
			position.copyTo(this.endPosition);
			return;
		
		} else if ( i < 0 || i > this.runs.length - 1)		
		
		    return;	
		
		this.bounds = new BoundingBox();
		this.layoutExtent = new FloatRect();
		// TextRun.setPosition copies the x and y into the run's own point.
		this.runs[i].setPosition(position.copy());
		this.glyphBounds[i] = null;
		this.extent = new FloatRect();
	}

	@Override
	public void setTransform(int i, Matrix value) {
		if (i < 0 || i > this.runs.length - 1)
			return;

		this.bounds = new BoundingBox();
		this.layoutExtent = new FloatRect();
		this.extent = new FloatRect();
		// Writes the run's field directly, so the run's own bounds and extent are not reset here,
		// unlike with TextRun.setTransform.
		this.runs[i].transform = value;
		this.glyphBounds[i] = null;
	}

	@Override
	public void setEnabled(int i, boolean value) {
		// Only a real change clears the caches. i must be in range, because the arrays are read
		// directly.
		if (value != this.enabled[i]) {
			this.bounds = new BoundingBox();
			this.layoutExtent = new FloatRect();
			this.extent = new FloatRect();
			this.enabled[i] = value;
			this.glyphBounds[i] = null;
		}
	}

	@Override
	public boolean isEnabled(int i) {
		return this.enabled[i];
	}

	public int getCharCount(int first, int last) {
		// Clamps first to 0 and last to the final index, then sums over the runs: 1 for a run
		// whose charCount is -1, otherwise the length of its fontName. For example, runs named
		// "ab" and "cde" with charCount 0 give 5. When first is past last the result is 0.
		int n = 0;
		if (first < 0) {
			first = 0;
		}
		if (last > this.runs.length - 1) {
			last = this.runs.length - 1;
		}
		for (int i = first; i <= last; ++i) {
			final TextRun run = this.runs[i];
			if (run.getCharCount() == -1) {
				++n;
			} else {
				n += run.getFontName().length();
			}
		}
		return n;
	}

	@Override
	public float[] getPositions(int start, int count, float[] array) {
		// Allows start + count up to runs.length + 1, because the slot after the last run is the
		// end point. The output is x,y pairs, so a supplied array needs 2*count floats.
		if (count < 0 || start < 0 || start + count > this.runs.length + 1)
			return new float[0];

		if (array == null) {
			array = new float[count * 2];
		}
		// When the range reaches the end slot, the end point is written last and left out of the
		// run loop. With 3 runs, start 2 and count 2: the end point fills entries 2 and 3, and run
		// 2 fills entries 0 and 1.
		if (start + count == this.runs.length + 1) {
			count--;
			array[count * 2] = this.endPosition.getX();
			array[count * 2 + 1] = this.endPosition.getY();
		}
		for (int j = start; j < start + count; ++j) {
			final PointF point = new PointF();
			this.runs[j].getPosition().copyTo(point);
			array[(j - start) * 2] = point.getX();
			array[(j - start) * 2 + 1] = point.getY();
		}
		return array;

	}

	@Override
	public int getRunCount() {

		if (this.runs != null)

			return this.runs.length;
		
		else	

		return 0;

	}

	private void computeGlyphBounds() {
		float ascent = 0.0f;
		float descent = 0.0f;
		// With metrics present, ascent and descent are read from a new LineMetrics, and a negative
		// descent is made positive.
		if (this.fontMetrics != null) {
			final LineMetrics metrics = new LineMetrics();
			ascent = metrics.getAscent();
			descent = metrics.getDescent();
			if (descent < 0.0f) {
				descent = -descent;
			}
		}
		// A zero ascent falls back to the glyphs of the enabled runs. A glyph rect with y -8 and
		// height 10 gives ascent 8 and descent 2, and the largest of each across runs is kept.
		// Null glyphs are skipped.
		if (ascent == 0.0f) {
			float maxAscent = 0.0f;
			float maxDescent = 0.0f;
			for (int i = 0; i < this.getRunCount(); ++i) {
				if (this.enabled[i]) {
					final PositionedGlyph glyph = this.getGlyph(i);
					if (glyph != null) {
						final FloatRect r = (FloatRect) glyph.getBoundsRect().clone();
						final float glyphAscent = -r.getY();
						final float glyphDescent = r.getHeight() - glyphAscent;
						if (glyphAscent > maxAscent) {
							maxAscent = glyphAscent;
						}
						if (glyphDescent > maxDescent) {
							maxDescent = glyphDescent;
						}
					}
				}
			}
			ascent = maxAscent;
			descent = maxDescent;
		}
		// array gets one cell per enabled run and null for disabled runs. fixed marks cells that
		// the widening passes leave alone.
		final BoundingBox[] array = new BoundingBox[this.getRunCount()];
		final boolean[] fixed = new boolean[this.getRunCount()];
		final float widthLimit = -1.0f;
		float heightLimit = -1.0f;
		for (int j = 0; j < this.getRunCount(); ++j) {
			if (!this.enabled[j]) {
				array[j] = null;
			} else {
				this.getTransform(j);
				final PositionedGlyph positionedGlyph = this.getGlyph(j);
				// Each cell runs from x 0 across the glyph width and from -ascent down to descent.
				// With ascent 8, descent 2 and width 6 it is (0, -8, 6, 10).
				final FloatRect cell = new FloatRect(0.0f, -ascent, positionedGlyph.getWidth(), ascent + descent);
				array[j] = new BoundingBox();
				array[j].addRect(cell);
				// This holds whenever ascent is non-negative. The first run is then fixed and each
				// later run copies the flag of the run before it. A disabled run has fixed false,
				// so it breaks the chain for all runs after it.
				if (cell.getY() <= 0.0f && cell.getX() <= 0.0f) {
					if (j > 0) {
						fixed[j] = fixed[j - 1];
					} else {
						fixed[j] = true;
					}
				}
			}
		}
		// The union of all cells gives the line rect used by the passes below.
		final BoundingBox boundingBox = new BoundingBox();
		for (int k = 0; k < this.getRunCount(); ++k) {
			if (array[k] != null) {
				boundingBox.addRect((FloatRect) array[k].getBounds().clone());
			}
		}
		final FloatRect lineBounds = (FloatRect) boundingBox.getFloatBounds().clone();
		// heightLimit is -1, so the test is height < -1.5. A line rect of height 10 fails it and
		// then meets the same -1.5 width test, so it takes neither pass.
		if (lineBounds.getHeight() < heightLimit * 1.5) {
			for (int l = 0; l < this.getRunCount(); ++l) {
				if (!fixed[l] && array[l] != null) {
					final FloatRect runRect = (FloatRect) array[l].getBounds().clone();
					float left = runRect.getX();
					float width = runRect.getWidth();
					if (l < this.getRunCount() - 1 && array[l + 1] != null) {
						final FloatRect r2 = (FloatRect) array[l + 1].getBounds().clone();
						// A next cell that starts between 0.85 and 1.15 widths to the right splits
						// the gap. With left 0, width 10 and next x 11, the shift is 0.5 and the
						// width becomes 10.5.
						if (r2.getX() > left && r2.getX() - left < width * 1.15 && r2.getX() - left > width * 0.85) {
							final float shift = (r2.getX() - left - width) * 0.5f;
							width += shift;
							r2.setX(r2.getX() - shift);
							r2.setY(r2.getY());
							r2.setWidth(r2.getWidth() + shift);
							r2.setHeight(r2.getHeight());
						}
					}
					// Adds a rect with the full line height over the run's horizontal range to the
					// run's cell.
					array[l].addRect(new FloatRect(left, lineBounds.getY(), width, lineBounds.getHeight()));
				}
			}
		} else if (lineBounds.getWidth() < widthLimit * 1.5) {
			// Mirrors the pass above with the axes swapped: it extends cells across the full line
			// width over each run's vertical range.
			for (int n2 = 0; n2 < this.getRunCount(); ++n2) {
				if (!fixed[n2] && array[n2] != null) {
					final FloatRect runRect = (FloatRect) array[n2].getBounds().clone();
					float top = runRect.getY();
					float height = runRect.getHeight();
					if (n2 < this.getRunCount() - 1 && array[n2 + 1] != null) {
						final FloatRect r3 = (FloatRect) array[n2 + 1].getBounds().clone();
						if (r3.getY() > top && r3.getY() - top < height * 1.15 && r3.getY() - top > height * 0.85) {
							final float shift = (r3.getY() - top - height) * 0.5f;
							height += shift;
							r3.setX(r3.getX());
							r3.setY(r3.getY() - shift);
							r3.setWidth(r3.getWidth());
							r3.setHeight(r3.getHeight() + shift);
						}
					}
					array[n2].addRect(new FloatRect(lineBounds.getX(), top, lineBounds.getWidth(), height));
				}
			}
		}
		// Copies every cell, nulls included, into glyphBounds, so one call fills the slot of every
		// run.
		ArrayUtil.copy(ArrayUtil.wrap((Object) array), 0, ArrayUtil.wrap((Object) this.glyphBounds), 0, this.getRunCount());
	}

	@Override
	public FontMetrics getFontMetrics() {
		return this.fontMetrics;
	}

	public FontContext getFontContext() {
		return this.fontContext;
	}

	public PositionedGlyph getGlyph(final int n) {
		// An out-of-range index gives a new PositionedGlyph.
		if (n < 0 || n > this.runs.length - 1) {
			return new PositionedGlyph();
		}
		// For every run but the last, and only when metrics exist, the offsets come from this
		// run's and the next run's char counts and are passed to glyphAt with y first. Otherwise
		// the run's stored glyph is returned.
		if (n < this.runs.length - 1 && this.fontMetrics != null) {
			final float offsetY = this.fontMetrics.getOffsetY(this.runs[n].getCharCount(), this.runs[n + 1].getCharCount());
			final float offsetX = this.fontMetrics.getOffsetX(this.runs[n].getCharCount(), this.runs[n + 1].getCharCount());
			return this.runs[n].glyphAt(offsetY, offsetX);
		}
		return this.runs[n].glyph;
	}

	@Override
	public FloatRect getBounds(final int n) {
		// Same index precondition as getGlyphBounds. A disabled run yields the bounds of an empty
		// box.
		final BoundingBox glyphBounds = this.getGlyphBounds(n);
		return glyphBounds.getFloatBounds();
	}

	@Override
	public PointF getPosition(final int i) {
		// Returns the stored point objects themselves, so changing the result moves the end point
		// or the run. Other out-of-range indexes get a new PointF.
		if (i == this.runs.length) {
			return this.endPosition;
		}
		if (i < 0 || i > this.runs.length - 1) {
			return new PointF();
		}
		return this.runs[i].getPosition();
	}

}
