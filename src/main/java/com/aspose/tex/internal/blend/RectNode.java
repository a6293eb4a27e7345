package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * A rectangle subpath of a path node.
 */
public class RectNode extends DrawNode
{
	private FloatRect bounds;
	private boolean visible;
	
	@Override
	public FloatRect getBounds()
	{
		return bounds;
	}
	
	public void setBounds(FloatRect value)
	{
		bounds = value;
	}
	
	/**
	 * Set on the rectangle of a link annotation whose border is shown.
	 */
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean value)
	{
		visible = value;
	}
}
