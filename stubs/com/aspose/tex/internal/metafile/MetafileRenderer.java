package com.aspose.tex.internal.metafile;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.cache.ExtStroke;
import com.aspose.tex.internal.cache.PaintSource;
import com.aspose.tex.internal.drawing.PaintConverter;
import com.aspose.tex.internal.raster.RasterSettings;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the page renderer of the maker's raster engine, which is not part of this project:
 * draws a tree of page nodes with JDK Java2D. Groups apply their transform and clip, path nodes
 * are filled and stroked, images are decoded with ImageIO and scaled to their box, text nodes go
 * through {@link #renderText}. Link annotations show only their border.
 */
public class MetafileRenderer
{
	private final MetafileConfig config;
	private final Deque<Object[]> states = new ArrayDeque<Object[]>();
	private Graphics2D graphics;
	
	public MetafileRenderer(MetafileConfig config)
	{
		this.config = config;
	}
	
	/**
	 * Draws a node and everything below it on the settings' graphics.
	 */
	public void render(DrawNode node, RasterSettings settings)
	{
		graphics = settings.getGraphics();
		if (config.getFlag() && node instanceof PageNode)
		{
			PageNode page = (PageNode) node;
			Rectangle2D bounds = new Rectangle2D.Float(0, 0, page.getWidth(), page.getHeight());
			graphics.setColor(Color.WHITE);
			graphics.fill(bounds);
			graphics.clip(bounds);
		}
		renderNode(node);
	}
	
	private void renderNode(DrawNode node)
	{
		if (node instanceof GroupNode)
		{
			GroupNode group = (GroupNode) node;
			renderBase(group);
			if (group.getClip() != null)
			{
				ImageNode clip = group.getClip();
				Shape shape = clip.toShape();
				graphics.clip(clip.getTransform() == null ? shape : clip.getTransform().createTransformedShape(shape));
			}
			for (DrawNode child : group.getChildren())
			{
				renderNode(child);
			}
			finishNode(group);
		}
		else if (node instanceof ImageNode)
		{
			renderPath((ImageNode) node);
		}
		else if (node instanceof TextNode)
		{
			renderText((TextNode) node);
		}
		else if (node instanceof RenderedPath)
		{
			renderImage((RenderedPath) node);
		}
	}
	
	private void renderPath(ImageNode node)
	{
		renderBase(node);
		Shape shape = node.toShape();
		if (node.getLink() == null && hasPaint(node.getFill()))
		{
			fillWith(new PaintSource(node.getFill()), shape);
		}
		if (node.getStroke() != null && isVisible(node.getStroke().getOpacity()))
		{
			strokeWith(PaintConverter.toStroke(node.getStroke()), shape);
		}
		finishNode(node);
	}
	
	private void renderImage(RenderedPath node)
	{
		BufferedImage image;
		try
		{
			image = ImageIO.read(new ByteArrayInputStream(node.getData()));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		if (image == null)
		{
			throw new IllegalArgumentException("Unsupported image data.");
		}
		renderBase(node);
		AffineTransform place = AffineTransform.getTranslateInstance(node.getPosition().getX(), node.getPosition().getY());
		place.scale(node.getSize().getWidth() / image.getWidth(), node.getSize().getHeight() / image.getHeight());
		graphics.drawImage(image, place, null);
		finishNode(node);
	}
	
	/**
	 * Draws a text node: its outlines filled with its fill and stroked with its stroke.
	 */
	public void renderText(TextNode node)
	{
		renderBase(node);
		Metafile metafile = new Metafile();
		node.getPath().render(metafile);
		if (hasPaint(node.getFill()))
		{
			fillWith(new PaintSource(node.getFill()), metafile.getContent());
		}
		if (node.getStroke() != null && isVisible(node.getStroke().getOpacity()))
		{
			strokeWith(PaintConverter.toStroke(node.getStroke()), metafile.getContent());
		}
		finishNode(node);
	}
	
	/**
	 * Saves the graphics state and applies the node's transform; {@link #finishNode} restores it.
	 */
	protected void renderBase(DrawNode node)
	{
		states.push(new Object[] { graphics.getTransform(), graphics.getClip() });
		if (node.getTransform() != null)
		{
			graphics.transform(node.getTransform());
		}
	}
	
	protected void finishNode(DrawNode node)
	{
		Object[] state = states.pop();
		graphics.setTransform((AffineTransform) state[0]);
		graphics.setClip((Shape) state[1]);
	}
	
	/**
	 * True for a paint that leaves a mark: not null and not fully transparent.
	 */
	protected boolean hasPaint(Color paint)
	{
		return paint != null && paint.getAlpha() > 0;
	}
	
	protected boolean isVisible(float opacity)
	{
		return opacity > 0;
	}
	
	protected void fillWith(PaintSource paint, Shape shape)
	{
		graphics.setPaint(paint.getPaint());
		graphics.fill(shape);
	}
	
	protected void strokeWith(ExtStroke pen, Shape shape)
	{
		graphics.setPaint(pen.getPaint().getPaint());
		graphics.setStroke(pen.toStroke());
		graphics.draw(shape);
	}
}
