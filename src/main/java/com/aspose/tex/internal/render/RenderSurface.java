package com.aspose.tex.internal.render;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.Figure;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.FontSpec;
import com.aspose.tex.internal.device.PaintMode;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.drawing.ClipRegion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * A surface that records drawing as page nodes: fills, strokes and text become path nodes in
 * page coordinates, images become image nodes; a clip wraps each node in a clipped group. Pages
 * are started by {@link #check}/{@link #checkSize} (or by the first drawing) and kept by
 * {@link #flush}, {@link #endPage} or {@link #assemblePages}.
 */
public class RenderSurface extends DeviceSurface implements Checker
{
	private List<PageNode> pages = new ArrayList<PageNode>();
	private List<Map.Entry<String, Point2D>> textInfo = new ArrayList<Map.Entry<String, Point2D>>();
	private PageNode page;
	private int count;
	private SaveOptions2 renderOptions;
	private Color color = Color.BLACK;
	private String title;
	private FontSpec composite;
	private PaintMode hints = new PaintMode();
	private final Map<String, FontSpec> fontSpecs = new HashMap<String, FontSpec>();
	private final List<String> comments = new ArrayList<String>();
	private Area clip;
	
	public RenderSurface()
	{
	}
	
	/**
	 * Starts with the graphics state of another surface and shares its pages, page count and
	 * text placements; with copyContent the page being drawn is shared too.
	 */
	public RenderSurface(RenderSurface source, boolean copyContent)
	{
		super(source);
		pages = source.pages;
		textInfo = source.textInfo;
		count = source.count;
		page = copyContent ? source.page : null;
		renderOptions = source.renderOptions;
		color = source.color;
		title = source.title;
		composite = source.composite;
		hints = source.hints;
		clip = source.clip == null ? null : new Area(source.clip);
	}
	
	@Override
	public DeviceSurface copy()
	{
		return new RenderSurface(this, true);
	}
	
	/** Keeps the page being drawn, then puts the graphics state back to its initial values. */
	@Override
	public void finish()
	{
		flush();
		super.finish();
	}
	
	@Override
	public void setOptions(SaveOptions2 options)
	{
		renderOptions = options;
	}
	
	/** Gets the options set last by {@link #setOptions(SaveOptions2)}, or null. */
	public SaveOptions2 getRenderOptions()
	{
		return renderOptions;
	}
	
	/** Gets an option as a string, or null when it is missing. */
	public String getStringOption(String name)
	{
		Object value = getOptions().get(name);
		return value == null ? null : value.toString();
	}
	
	/** Gets a Color option; a string is decoded as in {@link Color#decode}; missing is null. */
	public Color getColorOption(String name)
	{
		Object value = getOptions().get(name);
		if (value instanceof Color)
			return (Color) value;
		return value == null ? null : Color.decode(value.toString());
	}
	
	public Rectangle getRectangleOption(String name)
	{
		Object value = getOptions().get(name);
		return value instanceof Rectangle ? (Rectangle) value : null;
	}
	
	public Insets getInsetsOption(String name)
	{
		Object value = getOptions().get(name);
		return value instanceof Insets ? (Insets) value : null;
	}
	
	public Dimension getDimensionOption(String name)
	{
		Object value = getOptions().get(name);
		return value instanceof Dimension ? (Dimension) value : null;
	}
	
	/** Gets an option as an int: a number as is, a string parsed; missing is 0. */
	public int getIntOption(String name)
	{
		Object value = getOptions().get(name);
		if (value instanceof Number)
			return ((Number) value).intValue();
		return value == null ? 0 : Integer.parseInt(value.toString().trim());
	}
	
	/** Gets an option as a double: a number as is, a string parsed; missing is 0. */
	public double getDoubleOption(String name)
	{
		Object value = getOptions().get(name);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return value == null ? 0 : Double.parseDouble(value.toString().trim());
	}
	
	/** Describes the surface, with the document title when one is set. */
	public String getDescription()
	{
		return title == null ? "Page node surface" : "Page node surface: " + title;
	}
	
	public void setTitle(String value)
	{
		title = value;
	}
	
	public Color getColor()
	{
		return color;
	}
	
	/** Sets the color, which becomes the paint as well. */
	public void setColor(Color value)
	{
		color = value;
		setPaint(value);
	}
	
	public FontSpec getComposite()
	{
		return composite;
	}
	
	public void setComposite(FontSpec value)
	{
		composite = value;
	}
	
	public PaintMode getHints()
	{
		return hints;
	}
	
	public void setHints(PaintMode value)
	{
		hints = value;
	}
	
	/** Switches the antialiasing hint. */
	public void setAntialias(boolean value)
	{
		hints.put(RenderingHints.KEY_ANTIALIASING, value ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	/** Registers a composite under a name. */
	public void setFontSpec(FontSpec spec, String name)
	{
		fontSpecs.put(name, spec);
	}
	
	/** Drops the pages, the page being drawn, the font and the options. */
	@Override
	public void dispose()
	{
		super.dispose();
		clear();
	}
	
	@Override
	public void assemblePages()
	{
		flush();
	}
	
	public List<PageNode> getPages()
	{
		return pages;
	}
	
	/** Gets the strings drawn so far, each with its start point in page coordinates. */
	public List<Map.Entry<String, Point2D>> getTextInfo()
	{
		return textInfo;
	}
	
	@Override
	public void endPage()
	{
		flush();
	}
	
	@Override
	public boolean hasPages()
	{
		return !pages.isEmpty();
	}
	
	@Override
	public void resetState()
	{
		super.resetState();
		color = Color.BLACK;
		clip = null;
	}
	
	/** Hands the kept pages over: the surface starts a new, empty set. */
	@Override
	public void commit()
	{
		pages = new ArrayList<PageNode>();
		textInfo = new ArrayList<Map.Entry<String, Point2D>>();
		count = 0;
	}
	
	/** Starts a page of the current size. */
	@Override
	public boolean check(String name)
	{
		return checkSize((float) pageSize.getWidth(), (float) pageSize.getHeight());
	}
	
	/** Keeps the page being drawn and starts a page of the given size. */
	@Override
	public boolean checkSize(float width, float height)
	{
		flush();
		page = new PageNode(width, height);
		count++;
		return true;
	}
	
	/** Keeps the page being drawn, if any. */
	@Override
	public void flush()
	{
		if (page != null)
		{
			pages.add(page);
			page = null;
		}
	}
	
	/** Drops the kept pages and the page being drawn. */
	public void clear()
	{
		pages.clear();
		textInfo.clear();
		page = null;
		count = 0;
	}
	
	@Override
	public int getCount()
	{
		return count;
	}
	
	/** Shares the pages, the page being drawn and the page count of another surface. */
	@Override
	public void copyFrom(Checker source)
	{
		RenderSurface other = (RenderSurface) source;
		pages = other.pages;
		textInfo = other.textInfo;
		page = other.page;
		count = other.count;
	}
	
	/** Lets copies keep the pages drawn so far while this surface goes on with a new set. */
	public void detachOutput()
	{
		pages = new ArrayList<PageNode>(pages);
		textInfo = new ArrayList<Map.Entry<String, Point2D>>(textInfo);
		page = null;
	}
	
	/** Fills the whole page with the current paint. */
	public void paintAll()
	{
		PageNode target = currentPage();
		add(toPath(new Rectangle2D.Float(0, 0, target.getWidth(), target.getHeight())), target);
	}
	
	/** Strokes a shape with the current stroke and color. */
	public void draw(Shape shape)
	{
		fillInPage(getTransform().createTransformedShape(getStroke().createStrokedShape(shape)));
	}
	
	@Override
	public void fill(Shape shape)
	{
		fillInPage(getTransform().createTransformedShape(shape));
	}
	
	/**
	 * Places the image through the transform (image pixels to user space) and the current
	 * transform, over the background color when one is given.
	 */
	@Override
	public void drawImage(BufferedImage image, AffineTransform transform, Color background)
	{
		AffineTransform placement = getTransform();
		if (transform != null)
			placement.concatenate(transform);
		Rectangle2D area = new Rectangle2D.Float(0, 0, image.getWidth(), image.getHeight());
		if (background != null)
		{
			Paint saved = getPaint();
			setPaint(background);
			fillInPage(placement.createTransformedShape(area));
			setPaint(saved);
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "png", data);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		RenderedPath node = new RenderedPath(new PointF(0, 0), new LineMetrics(image.getWidth(), image.getHeight()), data.toByteArray());
		double[] m = new double[6];
		placement.getMatrix(m);
		node.setTransform(new ClipRegion((float) m[0], (float) m[1], (float) m[2], (float) m[3], (float) m[4], (float) m[5]));
		add(node, currentPage());
	}
	
	/**
	 * Fills the outlines of the string in the current font (12 pt Dialog when none is set) and
	 * records where it starts.
	 */
	@Override
	public void drawString(String str, float x, float y)
	{
		Font awtFont = font != null && font.getFont() != null ? font.getFont() : new Font("Dialog", Font.PLAIN, 12);
		Shape outline = awtFont.createGlyphVector(new FontRenderContext(null, true, true), str).getOutline(x, y);
		fillInPage(getTransform().createTransformedShape(outline));
		textInfo.add(new AbstractMap.SimpleImmutableEntry<String, Point2D>(str, getTransform().transform(new Point2D.Float(x, y), null)));
	}
	
	/** Gets the transform a page starts with: identity, page units with y pointing down. */
	public AffineTransform getBaseTransform()
	{
		return new AffineTransform();
	}
	
	/** Applies a matrix in user space, after the current transform. */
	public void concatenate(AffineTransform matrix)
	{
		concatTransform(matrix);
	}
	
	/** Applies a transform in page space, before the current transform. */
	public void applyTransform(AffineTransform transform)
	{
		AffineTransform current = getTransform();
		current.preConcatenate(transform);
		setTransform(current);
	}
	
	/** Intersects the clip with a shape given in user space. */
	public void clipTo(Shape s)
	{
		Area area = new Area(getTransform().createTransformedShape(s));
		if (clip == null)
			clip = area;
		else
			clip.intersect(area);
	}
	
	public void addComment(String text)
	{
		comments.add(text);
	}
	
	@Override
	public void emitText(String output)
	{
		super.emitText(output);
	}
	
	private PageNode currentPage()
	{
		if (page == null)
			check(null);
		return page;
	}
	
	private void fillInPage(Shape shape)
	{
		add(toPath(shape), currentPage());
	}
	
	/** Adds a node to the page, inside a group clipped by the current clip when there is one. */
	private void add(DrawNode node, PageNode target)
	{
		if (clip == null)
		{
			target.add(node);
			return;
		}
		GroupNode group = new GroupNode();
		group.setClip(toPath(clip));
		group.add(node);
		target.add(group);
	}
	
	/** Builds a path node filled with the current paint when it is a color, else the current color. */
	private ImageNode toPath(Shape shape)
	{
		ImageNode node = new ImageNode();
		PathIterator it = shape.getPathIterator(null);
		node.setFillRule(it.getWindingRule() == PathIterator.WIND_EVEN_ODD ? 0 : 1);
		float[] c = new float[6];
		Figure figure = null;
		PointF start = null;
		PointF current = null;
		for (; !it.isDone(); it.next())
		{
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO)
			{
				endFigure(node, figure, current);
				figure = new Figure();
				start = current = new PointF(c[0], c[1]);
				continue;
			}
			if (figure == null)
			{
				// Drawing on after a close (or without a move) goes on from the last start point.
				figure = new Figure();
				if (current == null)
					start = current = new PointF(0, 0);
			}
			switch (type)
			{
			case PathIterator.SEG_LINETO:
				PointF end = new PointF(c[0], c[1]);
				figure.setLinePoints(new PointF[] { current, end });
				current = end;
				break;
			case PathIterator.SEG_QUADTO:
				// A quadratic curve is the cubic with control points 2/3 of the way to its control.
				PointF to = new PointF(c[2], c[3]);
				figure.setCurvePoints(new PointF[] { current,
					new PointF(current.getX() + 2f / 3 * (c[0] - current.getX()), current.getY() + 2f / 3 * (c[1] - current.getY())),
					new PointF(c[2] + 2f / 3 * (c[0] - c[2]), c[3] + 2f / 3 * (c[1] - c[3])), to });
				current = to;
				break;
			case PathIterator.SEG_CUBICTO:
				PointF last = new PointF(c[4], c[5]);
				figure.setCurvePoints(new PointF[] { current, new PointF(c[0], c[1]), new PointF(c[2], c[3]), last });
				current = last;
				break;
			default:
				figure.setClosed(true);
				endFigure(node, figure, current);
				figure = null;
				current = start;
				break;
			}
		}
		endFigure(node, figure, current);
		node.setFill(withOpacity(getPaint() instanceof Color ? (Color) getPaint() : color));
		return node;
	}
	
	private static void endFigure(ImageNode node, Figure figure, PointF current)
	{
		if (figure == null)
			return;
		if (figure.getSegmentCount() == 0)
			figure.setLinePoints(new PointF[] { current });
		node.addChild(figure);
	}
	
	private Color withOpacity(Color value)
	{
		float opacity = Math.max(0, Math.min(1, getOpacity()));
		return opacity >= 1 ? value : new Color(value.getRed(), value.getGreen(), value.getBlue(), Math.round(value.getAlpha() * opacity));
	}
}
