/*
 * Contract for named, scalable metrics that give x and y offsets for a pair of integer arguments.
 */
package com.aspose.tex.internal.layout;

public interface FontMetrics {
	
	 String getName();
	 
	 FontMetrics withScale(float scale);
	 
	 float getScale();
	 
	 float getOffsetX(int index, int count);	 
	 
	 float getOffsetY(int index, int count);
	 
}
