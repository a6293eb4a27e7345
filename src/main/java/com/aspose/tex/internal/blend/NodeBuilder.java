package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.FloatRect;

/**
 * {@link BoundsCalculator} under the name the devices use.
 */
public class NodeBuilder extends BoundsCalculator
{
	public FloatRect boundsOf(DrawNode node)
	{
		return calculate(node);
	}
}
