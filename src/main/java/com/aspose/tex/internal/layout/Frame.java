/*
 * Contract for a framed region. It gives bounds, clip and frame rectangles, each also computed
 * under a given Matrix. It also has a settable transform, clip flag and StyleInfo, and it tests
 * whether a point or rectangle is contained.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.style.StyleInfo;

public interface Frame {

	FloatRect getBounds();

	FloatRect getBounds(Matrix transform);

	FloatRect getClipRect();

	FloatRect getClipRect(Matrix transform);	
	
	Matrix getTransform();
	
	void setTransform(Matrix transform);
	
	Matrix getInverseTransform();

	Matrix getPageTransform();

	FloatRect getFrameBounds();

	FloatRect getFrameBounds(Matrix transform);

	boolean isClipped();
	
	void setClipped(boolean value);
	
	StyleInfo getStyle();
	
	void setStyle(StyleInfo value);

	boolean contains(PointF value);
	
	boolean contains(FloatRect rect);
}
