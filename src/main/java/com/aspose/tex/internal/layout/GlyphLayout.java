/*
 * Presents one line of glyphs as a LineLayout. Text values and the run count come from the wrapped
 * LineLayoutImpl, while per-glyph offsets, transform matrices and visibility flags are kept here.
 * Glyph boxes are resolved lazily through GlyphResolver.resolve from the character at the text
 * cursor's position plus the glyph index, then transformed by the glyph's matrix and the layout
 * scale. Results are cached per glyph and for the whole line. Setters that change state clear the
 * line-wide caches and, for a real glyph index, that glyph's entries, so the next query rebuilds
 * them; recomputeBounds derives cells that meet their neighbours when the line runs as a row or a
 * column.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.text.LayoutContext;

public class GlyphLayout implements LineLayout {
	/**
	 * Supplies the run count that sizes every per-glyph array, plus the values and font context
	 * forwarded to callers.
	 */
	private LineLayoutImpl layout;
	private GlyphResolver renderer;
	/**
	 * Per-glyph resolved bounds after the glyph matrix and scale; these feed getUnionBounds.
	 */
	private BoundingBox[] glyphBounds;
	/**
	 * Per-glyph cache for getSizeAt; an entry may stay null when resolution yields nothing.
	 */
	private BoundingBox[] resolvedBounds;
	/**
	 * Visibility per glyph, all true at first; hidden glyphs are left out of unions and get no
	 * cell in recomputeBounds.
	 */
	private boolean[] visible;
	/**
	 * Lazily built glyph infos whose width and height size the cells in recomputeBounds.
	 */
	private Box[] glyphInfos;
	/**
	 * Union of visible glyph bounds; null means it must be rebuilt.
	 */
	private com.aspose.tex.internal.geometry.BoundingBox totalBounds;
	/**
	 * An empty rectangle marks a line-wide cache as stale, which is why the setters replace these
	 * with new empty ones.
	 */
	private com.aspose.tex.internal.cache.FloatRect boundsCache = new com.aspose.tex.internal.cache.FloatRect();
	/**
	 * Union of the cells built by recomputeBounds.
	 */
	private com.aspose.tex.internal.cache.FloatRect innerBounds = new com.aspose.tex.internal.cache.FloatRect();
	/**
	 * Result of the last getBoundsWithContext call, reused while the paint info matches
	 * lastPaintInfo.
	 */
	private com.aspose.tex.internal.cache.FloatRect paintBounds = new com.aspose.tex.internal.cache.FloatRect();
	/**
	 * Factor from unscaled glyph units to output units, applied after each glyph's own matrix.
	 */
	private float scale;
	private float lineHeight;
	private float lineDepth;
	/**
	 * Snapshot copy, so later changes to the caller's paint info object cannot make the cache look
	 * current.
	 */
	private PaintInfo lastPaintInfo;
	private static final boolean debugEnabled = false;
	/**
	 * Text source; glyph i reads the character at the cursor's current position plus i.
	 */
	private LayoutContext textCursor;
	/**
	 * Optional per-glyph positions; an index without an entry uses a zero offset and zero advance.
	 */
	private PointF[] glyphPositions;
	
	/**
	 * One offset per glyph plus a trailing slot past the last glyph, written through
	 * setOffsetAt(PointF).
	 */
	private PointF[] glyphOffsets;	
	/**
	 * Per-glyph transform, null until set; null means only the scale applies.
	 */
	private Matrix[] glyphPoints;
	/**
	 * Per-glyph cells copied out of recomputeBounds; null for hidden or degenerate glyphs.
	 */
	private BoundingBox[] cachedBounds;

	@Override
	public FontMetrics getParent() {
		return renderer;
	}

	/**
	 * Sizes every per-glyph array from the run count and marks all glyphs visible.
	 */
	public GlyphLayout(LineLayoutImpl layout, GlyphResolver renderer, float scale, LayoutContext textCursor) {
		this.layout = layout;
		this.renderer = renderer;
		this.scale = scale;
		this.textCursor = textCursor;

		// Height and depth come from a default LineMetrics, so every glyph cell shares one
		// vertical extent.
		LineMetrics metrics = new LineMetrics();

		lineHeight = metrics.getHeight();
		lineDepth = metrics.getDepth();

		totalBounds = null;

		int size = layout.getRunCount();

		// size + 1 slots, so setOffsetAt can also record the position just past the last glyph.
		glyphOffsets = (PointF[]) ArrayUtil.unwrap(ArrayUtil.createInstance(ArrayFactory.typeOf(PointF.class),
				size + 1));
		glyphPoints = new Matrix[size];
		glyphBounds = new BoundingBox[size];
		resolvedBounds = new BoundingBox[size];
		cachedBounds = new BoundingBox[size];
		visible = new boolean[size];
		glyphInfos = new Box[size];

		boundsCache = new com.aspose.tex.internal.cache.FloatRect();
		innerBounds = new com.aspose.tex.internal.cache.FloatRect();
		paintBounds = new com.aspose.tex.internal.cache.FloatRect();

		for (int i = 0; i < size; ++i) {
			visible[i] = true;
		}

		glyphPositions = (PointF[]) ArrayUtil.unwrap(ArrayUtil.createInstance(ArrayFactory.typeOf(PointF.class),
				0));
	}

	public FontContext getHost() {
		return layout.getContext();
	}

	@Override
	public int getValueAt(int position) {
		return layout.getValueAt(position);
	}

	@Override
	public int[] getValuesRange(int start, int length, int[] outValues) {
		return layout.getValuesRange(start, length, outValues);
	}

	/**
	 * Builds and caches the glyph info: width is the advance to the next glyph position times
	 * scale, or 0 without positions, and height is lineHeight plus lineDepth.
	 */
	public Box buildGlyphInfo(int index) {
		if (glyphInfos[index] != null)
			return glyphInfos[index];

			PointF offset = new PointF();

			if (glyphPositions.length - 1 >= index)
				glyphPositions[index].copyTo(offset);

		char chr = textCursor.charAt(textCursor.getPosition() + index);

		textCursor.setPosition(textCursor.getPosition());

		GlyphResolver.resolve(renderer, chr, layout, index, offset.copy());

		com.aspose.tex.internal.cache.FloatRect bounds = new com.aspose.tex.internal.cache.FloatRect();
		com.aspose.tex.internal.cache.FloatRect bounds2 = new com.aspose.tex.internal.cache.FloatRect(
				bounds.getX() * scale, bounds.getY() * scale,
				bounds.getWidth() * scale, bounds.getHeight() * scale);

		float advance = 0;
		// Example: positions with x 4 and 10 and scale 2 give advance 6 and width 12.
		if (glyphPositions.length - 1 >= index) {
			advance = glyphPositions[index + 1].getX()
					- glyphPositions[index].getX();
		}

		glyphInfos[index] = new Box(true, advance * scale, lineHeight
				+ lineDepth, bounds2.copy(), Box.DEFAULT_STYLE);

		return glyphInfos[index];
	}

	@Override
	public BoundingBox getGlyphBounds(int index) {
		// Resolves once and caches; a null resolution becomes an empty box, so later calls reuse
		// it instead of resolving again.
		if (glyphBounds[index] == null) {
			PointF offset = new PointF();

			if (glyphPositions.length - 1 >= index)
				glyphPositions[index].copyTo(offset);

			char chr = textCursor.charAt(textCursor.getPosition() + index);

			textCursor.setPosition(textCursor.getPosition());

			glyphBounds[index] = GlyphResolver.resolve(renderer, chr, layout, index,
					offset.copy());

			if (glyphBounds[index] == null)
				glyphBounds[index] = new BoundingBox();

			// With a stored matrix, that object itself is scaled, used, then scaled by 1/scale to
			// restore it; without one, a fresh identity matrix carries only the scale.
			Matrix m = new Matrix();
			Matrix m2 = getPointAt(index);

			if (m2 != null)
				m = m2;

			m.scale(scale, scale);

			glyphBounds[index].transform(m);

			if (m2 != null)
				m.scale(1 / scale, 1 / scale);
		}

		return glyphBounds[index];
	}

	public static boolean isDebug() {
		if (!debugEnabled)
			return false;

		return false;
	}

	@Override
	public com.aspose.tex.internal.cache.FloatRect getBounds() {
			// If the line has no visible glyph with a non-degenerate cell, the union stays empty
			// and each call recomputes.
			if (innerBounds.isEmpty() ) {
				recomputeBounds();
			}

			return innerBounds;
	}

	@Override
	public com.aspose.tex.internal.cache.FloatRect getRegionAt(int index) {
		BoundingBox bounds = getBoundsAt(index);
		return bounds.getRect();
	}

	@Override
	public PointF getOffsetAt(int index) {
		return glyphOffsets[index];
	}

	@Override
	public Matrix getPointAt(int index) {
		return glyphPoints[index];
	}

	@Override
	public float[] getFloatsRange(int start, int length, float[] out_values) {
		// Writes x,y pairs from index 0 of the output whatever start is; e.g. start 3, length 2
		// fills x3, y3, x4, y4.
		if (out_values == null) {
			out_values = new float[length * 2];
		}

		for (int i = start; i < start + length; i++) {
			PointF pt = getOffsetAt(i).copy();

			out_values[(i - start) * 2] = pt.getX();
			out_values[(i - start) * 2 + 1] = pt.getY();
		}
		return out_values;
	}

	@Override
	public BoundingBox getSizeAt(int index) {
		// Unlike getGlyphBounds, a null resolution is kept as null, so the glyph is resolved again
		// on the next call.
		if (resolvedBounds[index] == null) {
			PointF offset = new PointF();

			if (glyphPositions.length - 1 >= index)
				glyphPositions[index].copyTo(offset);

			char chr = textCursor.charAt(textCursor.getPosition() + index);

			textCursor.setPosition(textCursor.getPosition());

			resolvedBounds[index] = GlyphResolver.resolve(renderer, chr, layout, index,
					offset.copy());

			// The scale goes onto the fresh matrix m, not onto the stored glyph matrix.
			Matrix m = new Matrix();
			Matrix m2 = getPointAt(index);

			if (m2 != null)
				m.setTransform(m2);

			m.scale(scale, scale);

			if (resolvedBounds[index] != null)
			resolvedBounds[index].transform(m);
		}

		return resolvedBounds[index];
	}

	@Override
	public com.aspose.tex.internal.cache.FloatRect getInnerBounds() {
		if (boundsCache.isEmpty()) {
			boundsCache = new BoundingBox().getRect().copy();
		}
		return boundsCache;
	}

	@Override
	public int getLength() {
		return layout.getRunCount();
	}

	@Override
	public BoundingBox getUnionBounds() {
		// Cached until a setter clears totalBounds; hidden glyphs are skipped, and visible ones go
		// through getGlyphBounds, so unresolved glyphs add an empty box.
		if (totalBounds != null)
			return totalBounds;

		totalBounds = new BoundingBox();

		for (int i = 0; i < getLength(); i++) {
			if (visible[i]) {
				BoundingBox bb = getGlyphBounds(i);
				totalBounds.include(bb, false);
			}
		}

		return totalBounds;
	}

	@Override
	public BoundingBox getBoundsWithPoint(float x, float y) {
		// Copies the union into a new box before translating, so the cached totalBounds is not
		// moved.
		BoundingBox unit = new BoundingBox();
		unit.include(getUnionBounds(), false);
		Matrix m = new Matrix();
		m.translate(x, y);
		unit.transform(m);
		return unit;
	}

	@Override
	public com.aspose.tex.internal.cache.FloatRect getBoundsWithContext(
			LayoutContext context) {
			context.reset();

			PaintInfo paintInfo = (PaintInfo) context
					.getAttribute("PAINT_INFO");

			// Reuses the previous result while the paint info matches the snapshot taken on the
			// last computing call.
			if (paintBounds != null && PaintInfo.isSame(paintInfo, lastPaintInfo))
				return paintBounds;

			// Missing or inactive paint info yields an empty rectangle without touching the cache
			// or the snapshot.
			if (paintInfo == null)  {
				return new com.aspose.tex.internal.cache.FloatRect();
			}

			if (!paintInfo.active) {
				return new com.aspose.tex.internal.cache.FloatRect();
			}

			// The snapshot is taken before computing, so a repeat call with matching info returns
			// paintBounds even if it ended empty.
			lastPaintInfo = new PaintInfo(paintInfo);

			BoundingBox res = null;

			// Only paint info with bounds produces a new union; otherwise paintBounds keeps what
			// it held, which after any state change is an empty rectangle.
			if (paintInfo.bounds != null) {
				res = getUnionBounds();
				paintBounds = res.getRect().copy();
			}

			String localFontName = paintInfo.fontName;
			String localFontStyle = paintInfo.text;

			if (localFontName != null && localFontStyle != null && res == null) {
				res = totalBounds;
			}

			if (paintBounds.isEmpty()) {
				return new com.aspose.tex.internal.cache.FloatRect();
			}

			// A rectangle with zero width or zero height is replaced by an empty one, which is
			// also what the cache keeps.
			if ((paintBounds.getWidth() == 0) || (paintBounds.getHeight() == 0)) {
				paintBounds  = new com.aspose.tex.internal.cache.FloatRect();
			}

			return paintBounds;
	}

	@Override
	public void setOffsetAt(int index, PointF offset) {
		// Writes into the stored PointF, so the caller's object is not kept.
		glyphOffsets[index].setX(offset.getX());
		glyphOffsets[index].setY(offset.getY());
		totalBounds = null;
		boundsCache = new com.aspose.tex.internal.cache.FloatRect();
		innerBounds = new com.aspose.tex.internal.cache.FloatRect();
		paintBounds = new com.aspose.tex.internal.cache.FloatRect();
		// index == getLength() is the trailing slot of glyphOffsets; the per-glyph arrays have no
		// such entry, so only the line-wide caches are cleared.
		if(index != getLength())
		{
			resolvedBounds[index] = null;
			cachedBounds[index] = null;
			glyphBounds[index] = null;
			glyphInfos[index] = null;
		}
	}

	@Override
	public void setOffsetAt(int index, Matrix point) {
		// Keeps a reference to the caller's Matrix; the caches cleared below are rebuilt from it
		// on the next query.
		glyphPoints[index] = point;
		totalBounds = null;
		boundsCache = new com.aspose.tex.internal.cache.FloatRect();
		resolvedBounds[index] = null;
		cachedBounds[index] = null;
		glyphBounds[index] = null;
		glyphInfos[index] = null;
		innerBounds = new com.aspose.tex.internal.cache.FloatRect();
		paintBounds = new com.aspose.tex.internal.cache.FloatRect();
	}

	@Override
	public BoundingBox getBoundsAt(int index) {
		// Recomputes the whole line only when a visible glyph has no cell yet; hidden glyphs, and
		// glyphs whose cell stays null, get a new empty box.
		if (cachedBounds[index] == null && visible[index] == true)
		{
			recomputeBounds();
		}
		if(cachedBounds[index] != null)
			return cachedBounds[index];
		else
			return new BoundingBox();
	}

	@Override
	public void setFlagAt(int index, boolean flag) {
		// Caches are cleared only when the flag actually changes.
		if (flag != visible[index]) {
			visible[index] = flag;
			totalBounds = null;
			boundsCache = new com.aspose.tex.internal.cache.FloatRect();
			resolvedBounds[index] = null;
			cachedBounds[index] = null;
			glyphBounds[index] = null;
			glyphInfos[index] = null;
			innerBounds = new com.aspose.tex.internal.cache.FloatRect();
			paintBounds = new com.aspose.tex.internal.cache.FloatRect();
		}
	}

	@Override
	public boolean isFlagAt(int index) {
		return visible[index];
	}
	
	/**
	 * Computes one cell per visible glyph, stores their union in innerBounds and overwrites every
	 * cachedBounds entry with the new cells.
	 */
	private void recomputeBounds() 
	{
		BoundingBox[] recomputedBounds = new BoundingBox[getLength()];
		boolean[] glyphChanged = new boolean[getLength()];
		// Starting at -1 lets the first non-degenerate cell set both maxima.
		float maxCharWidth = (float)-1.0;
		float maxCharHeight = (float)-1.0;

		for (int i = 0; i < getLength(); i++) {
			if (!visible[i]) {
				recomputedBounds[i] = null;
				continue;
			}

			Matrix gMatrIn = getPointAt(i);
			Box ginfo = buildGlyphInfo(i);

			// Unscaled cell starting at x 0 and y -lineHeight/scale; sizes are divided by scale
			// because the matrix below multiplies them back.
			com.aspose.tex.internal.cache.FloatRect rect = new com.aspose.tex.internal.cache.FloatRect(0, (float)(-lineHeight /  (float)scale), (float)(ginfo.width /  (float)scale), (float)(ginfo.height / (float) scale));

			// A cell with neither positive width nor positive height gets no box and copies the
			// previous glyph's rotated flag, or counts as rotated when it is the first glyph.
			if (rect.getWidth() <= 0 && rect.getHeight() <= 0) {
				if(i > 0)
					glyphChanged[i] = glyphChanged[i - 1];
				else
					glyphChanged[i] = true;
			}
			
			else
			{
				// Origin, width corner and height corner of the cell; their images show whether
				// the edges stay parallel to the axes.
				PointF pFrom = new PointF(rect.getX(), rect.getY());
				PointF pWidth = new PointF(rect.getWidth(), rect.getY());
				PointF pHeight = new PointF(rect.getX(), rect.getHeight());
				
				getOffsetAt(i).copy();
				Matrix gMatr = new Matrix();
				if (gMatrIn != null)
					gMatr.setTransform(gMatrIn);

				gMatr.scale(scale, scale);
				recomputedBounds[i] = new BoundingBox();
				recomputedBounds[i].setRect(rect);
				recomputedBounds[i].transform(gMatr);
				
				PointF transformedPF = gMatr.transformPoint(pFrom);
				PointF transformedPWidth = gMatr.transformPoint(pWidth);
				PointF transformedPHeight = gMatr.transformPoint(pHeight);

				float deltaFF = (float)transformedPF.getX() - (float)transformedPWidth.getX();
				float deltaS = (float)transformedPF.getX() - (float)transformedPHeight.getX();
				float deltaTh = (float)transformedPF.getY() - (float)transformedPWidth.getY();
				float deltaFO = (float)transformedPF.getY() - (float)transformedPHeight.getY();

				final double epsilon = 0.001;
				// Example: with no rotation the width corner keeps the origin's y and the height
				// corner keeps its x, so deltaTh and deltaS are 0; a quarter turn makes deltaFF
				// and deltaFO 0 instead.
				if((MathHelper.abs(deltaFF) < epsilon && MathHelper.abs(deltaFO) < epsilon) || (MathHelper.abs(deltaS) < epsilon && MathHelper.abs(deltaTh) < epsilon)) //Прямоугольник после преобразования остаётся выровненным по осям
				{
					glyphChanged[i] = false;
				}
				else
				{
					glyphChanged[i] = true;
				}

				// Tracks the largest transformed cell size, used below to tell a row from a
				// column.
				com.aspose.tex.internal.cache.FloatRect tempRect = recomputedBounds[i].getRect().copy();
				if(tempRect.getWidth() > maxCharWidth)
				{
					maxCharWidth = tempRect.getWidth();
				}
				if(tempRect.getHeight() > maxCharHeight)
					maxCharHeight = tempRect.getHeight();
			}
		}

		BoundingBox rectB = new BoundingBox();
		for (int i = 0; i < getLength(); i++)
		{
			if(recomputedBounds[i] != null)
			{
				rectB.include(recomputedBounds[i], false);
			}
		}
		innerBounds = rectB.getRect().copy();

		double sth = 1.5; //Коэффициент, с которым сравниваем текущие размеры с максимумами
		// A union shorter than 1.5 times the tallest cell means one row; otherwise the width test
		// checks for a single column, and if neither holds the cells keep their transformed boxes.
		if(innerBounds.getHeight() < maxCharHeight * sth) //Горизонтальный случай
		{
			for (int i = 0; i < getLength(); i++)
			{
				// Only axis-aligned glyphs with a cell are adjusted; rotated ones keep their
				// transformed box.
				if(!glyphChanged[i] && recomputedBounds[i] != null)
				{
					com.aspose.tex.internal.cache.FloatRect rnow = recomputedBounds[i].getRect().copy();
					float origx = rnow.getX();
					float origw = rnow.getWidth();

					if(i < getLength() - 1 && recomputedBounds[i + 1] != null) //Если это не последний глиф
					{
						com.aspose.tex.internal.cache.FloatRect rnext = recomputedBounds[i + 1].getRect().copy();
						if(rnext.getX() > origx) //Если след. имеет больший X
						{
							float xdifr = rnext.getX() - origx;
							// When the next cell starts 0.85 to 1.15 widths further right, the gap
							// or overlap is split evenly. Example: x 10, width 8, next at 19 gives
							// expand 0.5, width 8.5, next starting at 18.5 and half a unit wider;
							// next at 17.5 gives expand -0.25 and shrinks both.
							if(xdifr < origw * 1.15 && xdifr > origw * 0.85)
							{
								float expand = (xdifr - origw) * 0.5f;
								origw += expand;
								rnext.setX(rnext.getX() - expand);
								rnext.setWidth(rnext.getWidth() + expand);
								// Written back so the next iteration starts from the adjusted
								// neighbour, even if that glyph is rotated.
								recomputedBounds[i + 1].setRect(rnext);
							}
						}

					}
					// The cell keeps its x extent but takes the full height of the line union.
					recomputedBounds[i].setRect(new com.aspose.tex.internal.cache.FloatRect(origx, innerBounds.getY(), origw, innerBounds.getHeight()));
				}

			}

		}
		else if(innerBounds.getWidth() < maxCharWidth * sth) //Вертикальный случай
		{
			// Same procedure along y for a single column: cells meet the neighbour with larger y
			// and take the union's full width.
			for (int i = 0; i < getLength(); i++)
			{
				if(!glyphChanged[i] && recomputedBounds[i] != null)
				{
					com.aspose.tex.internal.cache.FloatRect rnow = recomputedBounds[i].getRect().copy();
					float origy = rnow.getY();
					float origh = rnow.getHeight();

					if(i < getLength() - 1 && recomputedBounds[i + 1] != null) //Если это не последний глиф
					{
						com.aspose.tex.internal.cache.FloatRect rnext = recomputedBounds[i + 1].getRect().copy();
						if(rnext.getY() > origy) //Если след. имеет больший Y
						{
							float xdifr = rnext.getY() - origy;
							if(xdifr < origh * 1.15 && xdifr > origh * 0.85)
							{
								float expand = (xdifr - origh) * 0.5f;
								origh += expand;
								rnext.setY(rnext.getY() - expand);
								rnext.setHeight(rnext.getHeight() + expand);
								recomputedBounds[i + 1].setRect(rnext);
							}
						}

					}
					recomputedBounds[i].setRect(new com.aspose.tex.internal.cache.FloatRect(innerBounds.getX(), origy, innerBounds.getWidth(), origh));
				}

			}

		}

		// Hidden and degenerate glyphs are copied as null, which getBoundsAt turns into empty
		// boxes.
		ArrayUtil.arraycopy(ArrayUtil.wrap((Object) recomputedBounds), 0, ArrayUtil.wrap((Object) cachedBounds), 0, getLength());
	}
}
