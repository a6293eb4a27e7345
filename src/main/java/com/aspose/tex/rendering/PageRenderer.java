/*
 * Metafile renderer that Device uses to rasterize a page; it overrides text drawing so each text
 * node is turned into a glyph path that is filled and then stroked. The boolean given to the
 * constructor reaches MetafileConfig.setFlag, and the no-argument constructor passes true.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.cache.ExtStroke;
import com.aspose.tex.internal.cache.PaintSource;
import com.aspose.tex.internal.drawing.BrushConverter;
import com.aspose.tex.internal.drawing.PaintConverter;
import com.aspose.tex.internal.metafile.Metafile;
import com.aspose.tex.internal.metafile.MetafileConfig;
import com.aspose.tex.internal.metafile.MetafileRenderer;

class PageRenderer extends MetafileRenderer
{
	public PageRenderer()
	{
		this(true);
	}
	
	public PageRenderer(boolean enablePaging)
	{
		super(createRenderOptions(enablePaging));
	}
	
	@Override
	public void renderText(TextNode node)
	{
		// Text below 0.1 opacity is skipped entirely, including renderBase and finishNode.
		if (node.getOpacity() < 0.1f)
		{
			return;
		}
		
		renderBase((DrawNode) node);
		
		// Fill paint exists only if hasPaint accepts the brush, and the pen only if a stroke
		// exists whose opacity isVisible accepts, so either can be null.
		PaintSource fillPaint = hasPaint(node.getFill()) ? BrushConverter.toPaintSource(node.getFill()) : null;
		ExtStroke drawPen = node.getStroke() != null && isVisible(node.getStroke().getOpacity()) ? PaintConverter.toStroke(node.getStroke()) : null;
		
		// With style flag bit 1 set, the glyph outlines are stroked as well to thicken the text.
		if ((node.getStyle().getStyleFlags() & 1) == 1 && (drawPen != null || fillPaint != null))
		{
			if (drawPen == null && fillPaint != null)
			{
				// A pen is made from the fill paint; its width is 0.4 plus 0.01 times opacity,
				// e.g. opacity 1 gives 0.41.
				drawPen = fillPaint != null ? new ExtStroke(fillPaint, 0.4f + 0.01f * node.getOpacity()) : null;
			}
			else if (drawPen != null)
			{
				// An existing pen is widened by 0.01 times opacity, e.g. width 1 at opacity 0.5
				// becomes 1.005.
				drawPen.setWidth(drawPen.getWidth() + 0.01f * node.getOpacity());
			}
		}
		
		ImageNode txtPath = node.buildPath(true);
		
		// The path goes into a temporary metafile whose content is filled before it is stroked, so
		// the outline lies over the fill; dispose runs in finally even if painting throws.
		Metafile mf = new Metafile();
		try
		{
			txtPath.render(mf);
			if (fillPaint != null)
			{
				fillWith(fillPaint, mf.getContent());
			}
			if (drawPen != null)
			{
				strokeWith(drawPen, mf.getContent());
			}
		}
		finally
		{
			mf.dispose();
		}
		
		finishNode(node);
	}
	
	private static MetafileConfig createRenderOptions(boolean enablePaging)
	{
		MetafileConfig result = new MetafileConfig();
		
		result.setFlag(enablePaging);
		
		return result;
	}
}
