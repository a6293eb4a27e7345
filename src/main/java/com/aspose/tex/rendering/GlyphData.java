/*
 * Per-glyph metrics passed with text to Device.drawString: natural and advance widths, u and v
 * offsets and left and right bearings, each a plain float that is zero until set. The bearing
 * accessors are package-private, so code outside the package sets them through
 * DeviceUtil.setLeftBearing and setRightBearing.
 */
package com.aspose.tex.rendering;

public class GlyphData
{
	private float naturalWidth;
	private float advanceWidth;
	private float uOffset;
	private float vOffset;
	private float leftBearing;
	private float rightBearing;
	
	public float getNaturalWidth()
	{
		return this.naturalWidth;
	}
	
	public void setNaturalWidth(float value)
	{
		this.naturalWidth = value;
	}
	
	public float getAdvanceWidth()
	{
		return this.advanceWidth;
	}
	
	public void setAdvanceWidth(float value)
	{
		this.advanceWidth = value;
	}
	
	public float getUOffset()
	{
		return this.uOffset;
	}
	
	public void setUOffset(float value)
	{
		this.uOffset = value;
	}
	
	public float getVOffset()
	{
		return this.vOffset;
	}
	
	public void setVOffset(float value)
	{
		this.vOffset = value;
	}
	
	float getLeftBearing()
	{
		return this.leftBearing;
	}
	
	void setLeftBearing(float value)
	{
		this.leftBearing = value;
	}
	
	float getRightBearing()
	{
		return this.rightBearing;
	}
	
	void setRightBearing(float value)
	{
		this.rightBearing = value;
	}
}
