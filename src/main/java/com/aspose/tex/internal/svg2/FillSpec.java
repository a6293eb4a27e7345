/*
 * Fill settings: a scale factor starting at 1 and a color taken from the default fill color.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.cache.InstanceFactory;

class FillSpec {
    public float scale = 1;
    public InstanceFactory color = InstanceFactory.defaultFillColor().copy();
}
