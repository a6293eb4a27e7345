/*
 * Contract for a line of indexed text runs. Per run it gives char counts, positions, transforms,
 * glyph and run bounds, and an enabled flag. For the whole line it gives the extent, the content
 * rect and a layout against a LayoutContext. The bulk getters take a start, a count and a result
 * array to fill.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.rendering.LayoutContext;

public interface LineLayout {

	int getCharCount(int index);

	int[] getCharCounts(int start, int count, int[] result);

	PointF getPosition(int index);

	float[] getPositions(int start, int count, float[] result);

	BoundingBox getGlyphBounds(int index);

	Matrix getTransform(int index);

	BoundingBox getRunBox(int index);

	BoundingBox getRunBounds(int index);

	FloatRect getBounds(int index);

	FloatRect getExtent();

	FontMetrics getFontMetrics();

	FloatRect layout(LayoutContext value);

	FloatRect getContentRect();

	void setPosition(int index, PointF value);

	void setTransform(int index, Matrix value);

	void setEnabled(int index, boolean value);

	boolean isEnabled(int index);

	int getRunCount();

	BoundingBox getBounds2();

	BoundingBox translateBounds(float value, float value2);
}
