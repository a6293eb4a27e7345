package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.cache.Graphics2D;
import com.aspose.tex.internal.metafile.MetafileConfig;
import com.aspose.tex.internal.metafile.MetafileRenderer;
import com.aspose.tex.internal.raster.RasterSettings;

/**
 * Draws a page model node on a bitmap surface, through the Java2D node renderer.
 */
class NodeRenderer
{
	void render(DrawNode node, Graphics2D graphics)
	{
		new MetafileRenderer(new MetafileConfig()).render(node, new RasterSettings(graphics.getGraphics()));
	}
}
