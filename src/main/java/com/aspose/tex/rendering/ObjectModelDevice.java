/*
 * Collects drawing calls into a tree of page, group and drawable nodes instead of painting pixels,
 * then writes the pages out when the document ends. contentStack holds the container receiving new
 * nodes: startPage pushes the page, setTransform and setClip push groups, and restoreGraphicsState
 * pops back to a group remembered in savedStates. Devices made by create share every collection
 * with their parent, so nested devices build into one tree, and the child's dispose restores the
 * state saved by create. Text runs are tracked per font key so that, with subsetting on,
 * endDocument swaps each run's font for a subset before writeOutput. Hyperlinks and bookmarks are
 * queued and attached to the last page in finishPage, while drawing between startFragment and
 * endFragment is collected apart and replaced by a 300 dpi bitmap.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.Size2D;
import com.aspose.tex.internal.blend.BoundsCalculator;
import com.aspose.tex.internal.blend.Bookmark;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ElementNode;
import com.aspose.tex.internal.blend.FontSpec;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.NodeContainer;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.RectNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.fonts.FontData;
import com.aspose.tex.internal.fonts.FontRegistry;
import com.aspose.tex.internal.fonts.FontSubset;
import com.aspose.tex.internal.fonts.FontSubsetter;
import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.drawing.Rgba;
import com.aspose.tex.internal.drawing.SolidBrush;
import com.aspose.tex.internal.drawing.StrokeSpec;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.output.DocumentWriter;
import com.aspose.tex.internal.raster.RasterContext;
import com.aspose.tex.internal.raster.RasterSurface;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 *  Implements an object model based device which collects all rendering
 * commands and creates a document model from them.
 */
public class ObjectModelDevice extends Device implements IFragmentRasterizer, IInteractiveDevice
{
	/** 
	 Initializes a new instance of {@link ObjectModelDevice}.
	 */
	public ObjectModelDevice()
	{
		// Each collection created here is handed by reference to devices built with the protected
		// copy constructor, so all of them act on one tree.
		pages = new ArrayList<PageNode>();
		savedStates = new Stack<GroupNode>();
		contentStack = new Stack<NodeContainer>();
		pendingAnnotations = new ArrayList<ImageNode>();
		pendingBookmarks = new ArrayList<Bookmark>();
		pathConverter = new PathConverter();
		formCache = new HashMap<String, Map<Integer, PageNode>>();
		fontSubsets = new HashMap<TextRun, PageKey>();
		fontSubsetCache = new HashMap<PageKey, FontSubset>();
		
		// With no text context, drawString drops text until one is set.
		setCurrentContext((TextRun) null);
	}
	
	/** 
	 Sets the default fill color.
	 */
	@Override
	public void initialize()
	{
		setFill(java.awt.Color.BLACK);
	}
	
	/** 
	 Creates a device that shares the rendering state of the given device.
	 */
	protected ObjectModelDevice(ObjectModelDevice template)
	{
		// The copy shares rather than duplicates the collections, so nodes added through either
		// device land in the same pages; labelFont and fragmentState are not copied and start null
		// in the copy.
		super(template);
		pages = template.pages;
		savedStates = template.savedStates;
		contentStack = template.contentStack;
		pendingAnnotations = template.pendingAnnotations;
		pendingBookmarks = template.pendingBookmarks;
		pathConverter = template.pathConverter;
		formCache = template.formCache;
		fontSubsets = template.fontSubsets;
		fontSubsetCache = template.fontSubsetCache;
	}
	
	/**
	 * While a fragment is open its group receives every node; otherwise the top of contentStack
	 * does, and Stack.peek throws if no page has been started.
	 */
	private NodeContainer currentContainer()
	{
		return (fragmentState != null ? fragmentState : contentStack.peek());
	}
	
	/** 
	 Returns the number of pages.
	 */
	@Override
	public int getPageCount()
	{
		return pages.size();
	}
	
	@Override
	public boolean isReady()
	{
		return true;
	}
	
	/** 
	 Name of the destination.
	 */
	@Override
	public String getDestinationName()
	{
		return "object model";
	}
	
	/** 
	 Saves the graphics state and creates a new device sharing the state of the current device.
	 
	 @return The new device.
	 */
	@Override
	public Device create()
	{
		// Saving first means the child's dispose, which restores, unwinds back to the group that
		// was on top when create was called.
		saveGraphicsState();
		return new ObjectModelDevice(this);
	}
	
	@Override
	public void dispose()
	{
		restoreGraphicsState();
	}
	
	/** 
	 Method is called by the framework when document rendering is started.
	 */
	@Override
	public void startDocument()
	{
		// Only the page list is reset here; the stacks are reset per page by endPage.
		pages.clear();
	}
	
	/** 
	 Method is called by the framework when document rendering is finished.
	 */
	@Override
	public void endDocument()
	{
		// Subsetting has to run before writeOutput so the written text runs already carry their
		// reduced fonts.
		if (getSaveOptions().subsetFonts())
		{
			embedFontSubsets();
		}
		writeOutput();
	}
	
	/**
	 * For each recorded text run, writes the subset collected for its key into memory, loads those
	 * bytes as font data, and replaces the run with a new run of the same text and size using the
	 * subsetted font and the run's style flags. Runs whose key has no subset are skipped, and the
	 * finally block still closes the stream for them. Both maps are emptied afterwards.
	 */
	private void embedFontSubsets()
	{
		for (Map.Entry<TextRun, PageKey> item : fontSubsets.entrySet())
		{
			MemoryStream stream = null;
			try
			{
				stream = new MemoryStream();
				FontSubset subset = fontSubsetCache.get(item.getValue());
				if (subset == null)
				{
					continue;
				}
				subset.writeTo(stream, true);
				FontData newFont = new FontData(stream.toArray());
				item.getKey().replaceWith(new TextRun(item.getKey().getText(), item.getKey().getSize(), new FontSubsetter().subset(newFont, item.getKey().getStyleFlags())));
			}
			finally
			{
				if (stream != null)
				{
					stream.close();
				}
			}
		}
		fontSubsets.clear();
		fontSubsetCache.clear();
	}
	
	/** 
	 The method is called when rendering of a new page is started.
	 
	 @param width Page width.
	 @param height Page height.
	 */
	@Override
	public void startPage(float width, float height)
	{
		// The new page becomes the last entry of pages and the only entry of contentStack, which
		// is why a stack of size 1 means that only the page is open.
		PageNode page = new PageNode(width, height);
		pages.add(page);
		contentStack.push(page);
	}
	
	/** 
	 Called when rendering of the current page finished.
	 */
	@Override
	public void endPage()
	{
		// Drops every open group and saved state so the next page starts with an empty stack.
		savedStates.clear();
		contentStack.clear();
	}
	
	@Override
	void finishPage(String link)
	{
		// Queued bookmarks and annotations go to the page last added, so they have to be flushed
		// before another page is started.
		flushBookmarks();
		flushAnnotations();
		
		if (!StringUtils.isNullOrEmpty(link))
		{
			addLabel(link);
		}
		
		super.finishPage(link);
	}
	
	/**
	 * Draws the link text in a fixed font and colour with a translation of 10 and min(55, page
	 * height); a 40-unit-high page puts the label at 40. Its glyphs are recorded for subsetting
	 * whether or not the option is on.
	 */
	private void addLabel(String link)
	{
		if (labelFont == null)
		{
			labelFont = FontRegistry.getInstance().getFont("Times New Roman", 16, 1);
		}
		PageNode page = pages.get(pages.size() - 1);
		float h = Math.min(55, page.getHeight());
		LineMetrics labelMetrics = labelFont.measure(link);
		TextNode label = new TextNode(labelFont, new SolidBrush(Rgba.fromRgb(255, 0, 102)), null, new PointF(), link, labelMetrics, 0);
		label.setTransform(new ClipRegion(1, 0, 0, 1, 10, h));
		recordGlyphs(labelFont, label);
		page.add(label);
	}
	
	/**
	 * Each bookmark goes to the last page; at least one page must exist when the queue is not
	 * empty.
	 */
	private void flushBookmarks()
	{
		for (Bookmark item : pendingBookmarks)
		{
			PageNode page = pages.get(pages.size() - 1);
			page.addBookmark(item);
		}
		pendingBookmarks.clear();
	}
	
	/**
	 * Each queued annotation is added as a drawable node of the last page, after the page content
	 * drawn so far.
	 */
	private void flushAnnotations()
	{
		for (ImageNode annotation : pendingAnnotations)
		{
			PageNode page = pages.get(pages.size() - 1);
			page.add((DrawNode) annotation);
		}
		pendingAnnotations.clear();
	}
	
	@Override
	public void addHyperlink(Rectangle2D activeRect, ColoredStroke border, String targetUri)
	{
		// Builds an annotation holding one visible rectangle over the active area plus its link,
		// stroked from the border at full opacity and filled blue, then only queues it until
		// finishPage. A null border throws from toStrokeStyle.
		ImageNode annotation = new ImageNode();
		RectNode rect = new RectNode();
		rect.setVisible(true);
		annotation.addChild((DrawNode) rect);
		FloatRect bounds = new FloatRect(activeRect);
		rect.setBounds(bounds);
		annotation.setLink(new ElementNode(bounds, targetUri));
		annotation.setBounds(annotation.computeBounds());
		annotation.setStroke(toStrokeStyle(border, (float) 1.0));
		annotation.setFill(new SolidBrush(Rgba.BLUE));
		pendingAnnotations.add(annotation);
	}
	
	@Override
	public void addBookmark(String name, Point2D position)
	{
		pendingBookmarks.add(new Bookmark(new PointF((float) position.getX(), (float) position.getY()), name));
	}
	
	@Override
	public void setTransform(AffineTransform matrix)
	{
		// A null matrix counts as identity, and an identity transform adds no group.
		ClipRegion transform = (matrix == null ? new ClipRegion() : convertTransform(matrix));
		if (isIdentityMatrix(transform))
		{
			return;
		}
		// When a group is on top, checks whether the new transform merely cancels that group's
		// transform.
		if (contentStack.size() > 1)
		{
			GroupNode group = (GroupNode) contentStack.peek();
			// Only a group without a clip that is not the one remembered by the latest save may be
			// collapsed. If its transform composed with the new one is identity (for example a
			// translation by 5 followed by one by -5), the group is popped instead of nesting a
			// new one.
			if (group.getClip() == null && (savedStates.size() == 0 || group != savedStates.peek()))
			{
				ClipRegion parentTransform = (group.getTransform() == null ? new ClipRegion() : group.getTransform().copy());
				parentTransform.append(transform);
				if (isIdentityMatrix(parentTransform))
				{
					popGraphicsState();
					return;
				}
			}
		}
		// Otherwise a new group carrying the transform becomes the top, so later drawing happens
		// inside it until a restore pops it.
		GroupNode content = new GroupNode();
		content.setTransform(transform);
		currentContainer().add((DrawNode) content);
		contentStack.push(content);
	}
	
	@Override
	public void setClip(Shape path)
	{
		// A shape that converts to nothing is ignored, leaving drawing unclipped.
		ImageNode target = pathConverter.convertShape(path);
		if (target == null || target.getChildCount() == 0)
		{
			return;
		}
		else
		{
			// The clip group stays on top until a restore pops it.
			GroupNode content = new GroupNode();
			content.setClip(target);
			currentContainer().add((DrawNode) content);
			contentStack.push(content);
		}
	}
	
	private static boolean isIdentityMatrix(ClipRegion matrix)
	{
		// Each of the six coefficients must be within 0.0001 of the identity values; null also
		// counts as identity.
		return matrix == null || (Math.abs(matrix.getA() - 1) <= 0.0001F && Math.abs(matrix.getB()) <= 0.0001F && Math.abs(matrix.getC()) <= 0.0001F && Math.abs(matrix.getD() - 1) <= 0.0001F && Math.abs(matrix.getE()) <= 0.0001F && Math.abs(matrix.getF()) <= 0.0001F);
	}
	
	private static boolean matricesEqual(ClipRegion matrix1, ClipRegion matrix2)
	{
		// A null matrix is treated as identity: two nulls match, and a null matches a non-null
		// only when the latter is identity; otherwise all six coefficients are compared with
		// FloatHelper.sameValue.
		if (matrix1 == null && matrix2 == null)
		{
			return true;
		}
		else if (matrix1 != null && matrix2 != null)
		{
			return FloatHelper.sameValue(matrix1.getA(), matrix2.getA()) && FloatHelper.sameValue(matrix1.getB(), matrix2.getB()) && FloatHelper.sameValue(matrix1.getC(), matrix2.getC()) && FloatHelper.sameValue(matrix1.getD(), matrix2.getD()) && FloatHelper.sameValue(matrix1.getE(), matrix2.getE()) && FloatHelper.sameValue(matrix1.getF(), matrix2.getF());
		}
		else if (matrix1 == null)
		{
			return matrix2.isIdentity();
		}
		else
		{
			return matrix1.isIdentity();
		}
	}
	
	@Override
	protected void saveGraphicsState()
	{
		// The page itself is never recorded, so a save made at page level records nothing, and a
		// restore with no saved group then unwinds all the way to the page.
		if (contentStack.size() > 1)
		{
			savedStates.push((GroupNode) contentStack.peek());
		}
	}
	
	@Override
	protected void restoreGraphicsState()
	{
		// With only the page open there is nothing to restore.
		if (contentStack.size() == 1)
		{
			return;
		}
		if (savedStates.size() == 0)
		{
			while (contentStack.size() > 1)
			{
				popGraphicsState();
			}
			return;
		}
		// Pops until the saved group is on top again and then forgets that entry; the saved group
		// itself stays open. The loop requires that group to still be on the stack.
		while (contentStack.peek() != savedStates.peek())
		{
			popGraphicsState();
		}
		savedStates.pop();
	}
	
	private void popGraphicsState()
	{
		// Every group was added to its container when it was pushed, so popping only stops new
		// nodes from going into it; an empty group is also passed to appendGroup of the new top.
		GroupNode content = (GroupNode) contentStack.pop();
		
		if (content.getChildCount() == 0)
		{
			contentStack.peek().appendGroup(content);
		}
	}
	
	/** 
	 The method is called when rendering of a document requires
	 to draw a string with given position and text decoration.
	 
	 @param str The string that should be rendered.
	 @param originX The x-coordinate of the starting point.
	 @param originY The y-coordinate of the starting point.
	 @param charInfos Glyph data for every character of the string.
	 */
	@Override
	public void drawString(String str, float originX, float originY, List<GlyphData> charInfos)
	{
		if (getCurrentContext() == null)
		{
			return;
		}
		float width = 0;
		float ascender = 0;
		float descender = 0;
		FontSpec.Builder fontSpecBuilder = new FontSpec.Builder();
		// For each glyph the advance is stored as -1 when it equals the natural width, so only
		// changed advances are kept. The width is the sum of advances (5 and 7 give 12), and
		// ascender and descender are the largest left and right bearings, never below 0.
		for (GlyphData rect : charInfos)
		{
			fontSpecBuilder.addGlyph(FloatHelper.sameValue(rect.getAdvanceWidth(), rect.getNaturalWidth()) ? -1 : rect.getAdvanceWidth(), rect.getUOffset(), rect.getVOffset());
			width += rect.getAdvanceWidth();
			ascender = Math.max(ascender, rect.getLeftBearing());
			descender = Math.max(descender, rect.getRightBearing());
		}
		// The black placeholder colours are replaced right away: fill from the current fill at
		// full opacity, stroke removed.
		GlyphRun image = new GlyphRun(getCurrentContext(), Rgba.BLACK, Rgba.BLACK, new PointF(originX, originY), str, new LineMetrics(width, ascender), 0);
		image.setDescent(descender);
		image.setFill(toColorPaint(getFill(), (float) 1.0));
		image.setStroke((StrokeSpec) null);
		image.setFont(fontSpecBuilder.build());
		currentContainer().add(image);
		if (getSaveOptions().subsetFonts())
		{
			recordGlyphs(getCurrentContext(), image);
		}
	}
	
	/**
	 * Every run with the same font key feeds one shared FontSubset, and the run itself is
	 * remembered under that key for endDocument. Runs "ab" and "bc" in one font add a, b, b, c to
	 * a single subset.
	 */
	private void recordGlyphs(TextRun font, TextNode image)
	{
		PageKey key = font.getKey();
		{
			FontSubset subset = fontSubsetCache.get(key);
			if (subset == null)
			{
				subset = new FontSubset(font.getKey(), false);
				fontSubsetCache.put(font.getKey(), subset);
			}
			fontSubsets.put(font, font.getKey());
			for (int i = 0; i < image.getText().length(); i++)
			{
				subset.addCharacter(image.getText().charAt(i));
			}
		}
	}
	
	/** 
	 The method is called when rendering of a document requires to draw a path.
	 
	 @param path The path to draw.
	 */
	@Override
	public void drawPath(Shape path)
	{
		// Only the stroke is set, from the current stroke and stroke opacity; a shape converting
		// to nothing is skipped.
		ImageNode node = pathConverter.convertShape(path);
		if (node == null || node.getChildCount() == 0)
		{
			return;
		}
		else
		{
			node.setStroke(toStrokeStyle(getStroke(), getStrokeOpacity()));
			currentContainer().add((DrawNode) node);
		}
	}
	
	/** 
	 The method is called when rendering of a document requires to fill a path.
	 
	 @param path The path to fill.
	 */
	@Override
	public void fillPath(Shape path)
	{
		// Only the fill is set, from the current fill and fill opacity; a shape converting to
		// nothing is skipped.
		ImageNode node = pathConverter.convertShape(path);
		if (node == null || node.getChildCount() == 0)
		{
			return;
		}
		else
		{
			node.setFill(toColorPaint(getFill(), getFillOpacity()));
			currentContainer().add((DrawNode) node);
		}
	}
	
	/** 
	 The method is called when rendering of a document requires drawing of an image.
	 
	 @param origin Location of the image.
	 @param size Size of the image.
	 @param imageData Image data.
	 */
	@Override
	public void showImage(Point2D origin, Dimension2D size, byte[] imageData)
	{
		// The origin is taken as the image's lower edge, so the node is placed at y minus the
		// height: origin (10, 100) with height 30 gives (10, 70).
		currentContainer().add(new RenderedPath(new PointF((float) origin.getX(), (float) (origin.getY() - size.getHeight())), new LineMetrics((float) size.getWidth(), (float) size.getHeight()), imageData));
	}
	
	void drawClippedImage(Point2D position, Dimension2D size, byte[] data, Rectangle2D clip)
	{
		// The clip's y and height are negated to match the image, which is also placed at minus
		// its height in the translated group; clip (0, 5, 20, 10) becomes (0, -5, 20, -10).
		FloatRect _clip = new FloatRect((float) clip.getX(), -(float) clip.getY(), (float) clip.getWidth(), -(float) clip.getHeight());
		ImageNode clipPath = new ImageNode();
		RectNode clipPathNode = new RectNode();
		clipPath.addChild((DrawNode) clipPathNode);
		clipPathNode.setBounds(_clip);
		GroupNode wrapper = new GroupNode();
		wrapper.setTransform(new ClipRegion(1, 0, 0, 1, (float) position.getX(), (float) position.getY()));
		wrapper.setClip(clipPath);
		currentContainer().add((DrawNode) wrapper);
		wrapper.add(new RenderedPath(new PointF(0, -(float) size.getHeight()), new LineMetrics((float) size.getWidth(), (float) size.getHeight()), data));
	}
	
	@Override
	void drawCachedImage(Point2D position, Dimension2D size, String key, List<PageNode> itemPages, int pageIndex)
	{
		// When included graphics are to be rasterized, the base device handles the drawing and
		// nothing is cached here.
		if (getSaveOptions().rasterizeIncludedGraphics())
		{
			super.drawCachedImage(position, size, key, itemPages, pageIndex);
			return;
		}
		
		// Integer.MIN_VALUE stands for no page index and is treated as page 1.
		if (pageIndex == Integer.MIN_VALUE)
		{
			pageIndex = 1;
		}
		if (!tryDrawCachedImage(position, size, key, pageIndex))
		{
			
			// This local map shadows the pages field.
			Map<Integer, PageNode> pages = formCache.get(key);
			if (pages == null)
			{
				formCache.put(key, pages = new HashMap<Integer, PageNode>());
			}
			// The index is clamped to the last page (index 5 with 3 pages uses page 3), but the
			// entry is stored under the requested index so the same request hits the cache later.
			pages.put(pageIndex, itemPages.get(Math.min(pageIndex, itemPages.size()) - 1));
			placeCachedItem(position, size, itemPages.get(Math.min(pageIndex, itemPages.size()) - 1));
		}
	}
	
	private void placeCachedItem(Point2D position, Dimension2D size, PageNode page)
	{
		GroupNode container = new GroupNode();
		// The same PageNode is placed by reference, so one cached page can appear in several
		// places. The page is scaled to the asked size: a 100 x 50 page asked at 200 x 50 is
		// stretched twice across.
		container.setTransform(new ClipRegion((float) (size.getWidth() / page.getWidth()), 0, 0, (float) (size.getHeight() / page.getHeight()),
			(float) position.getX(), (float) (position.getY() - size.getHeight())));
		// As in showImage, the position is taken as the lower corner, which is why the translation
		// subtracts the height.
		container.add(page);
		currentContainer().add((DrawNode) container);
	}
	
	private boolean tryDrawCachedImage(Point2D position, Dimension2D size, String key, int pageIndex)
	{
		// A hit needs both the key and this exact page index to be cached.
		Map<Integer, PageNode> pages = formCache.get(key);
		if (pages == null || !pages.containsKey(pageIndex))
		{
			return false;
		}
		placeCachedItem(position, size, pages.get(pageIndex));
		return true;
	}
	
	@Override
	public void startFragment()
	{
		// The group is not attached to the tree, so drawing collects in it until endFragment; a
		// second call discards any open fragment.
		fragmentState = new GroupNode();
	}
	
	/** 
	 Rasterizes the collected fragment at 300 dpi and adds it as an image.
	 */
	@Override
	public void endFragment()
	{
		if (fragmentState == null)
		{
			return;
		}
		// The fragment is shifted so its bounds start at 0.5, leaving half a unit of margin on
		// each side. The bitmap is (size + 1) * 300 / 72 pixels truncated: bounds of 72 x 36 give
		// 304 x 154.
		FloatRect bounds = new com.aspose.tex.internal.blend.BoundsCalculator().calculate((DrawNode) fragmentState);
		fragmentState.setTransform(new ClipRegion(1, 0, 0, 1, -bounds.getX() + (float) 0.5, -bounds.getY() + (float) 0.5));
		
		try
		{
			RasterSurface bitmap = new RasterSurface((int) (((bounds.getWidth() + 1) * 300 / 72)), (int) (((bounds.getHeight() + 1) * 300 / 72)), 300, 300);
			try
			{
				{
					RasterContext context = new RasterContext(bitmap);
					try
					{
						{
							context.getSettings().setQuality(2);
							context.getSettings().setFlags(7);
							new PageRenderer(false).render(fragmentState, context.getSettings());
							// Clearing the fragment before calling currentContainer sends the
							// bitmap to the top of contentStack instead of back into the fragment.
							fragmentState = null;
							MemoryStream buffer = new MemoryStream();
							try
							{
								bitmap.writeTo(buffer, 5);
								
								// The image is placed half a unit before the bounds with one unit
								// added to each size, matching the margin rendered into the
								// bitmap.
								currentContainer().add(new RenderedPath(new PointF(bounds.getX() - (float) 0.5, bounds.getY() - (float) 0.5), new LineMetrics(bounds.getWidth() + 1, bounds.getHeight() + 1), buffer.toArray()));
							}
							finally
							{
								if (buffer != null)
								{
									buffer.close();
								}
							}
						}
					}
					finally
					{
						if (context != null)
						{
							context.close();
						}
					}
				}
			}
			finally
			{
				if (bitmap != null)
				{
					bitmap.close();
				}
			}
		}
		finally
		{
			// Clears the fragment even when rasterizing throws, so later drawing returns to the
			// normal stack.
			fragmentState = null;
		}
	}
	
	/** 
	 Result pages that were rendered by the device.
	 */
	public List<PageNode> getPages()
	{
		// Returns the live list, which later pages and drawShadow keep changing.
		return pages;
	}
	
	void drawFrame(float x, float y, float width, float height)
	{
		if (getSaveOptions() instanceof FlagSaveOptions && ((FlagSaveOptions) getSaveOptions()).getEnabled())
		{
			currentContainer().add((DrawNode) ImageNode.createFrame(new FloatRect(x, y, width, height), new StrokeSpec(new SolidBrush(Rgba.GRAY), (float) 0.1)));
		}
	}
	
	private static ClipRegion convertTransform(AffineTransform transform)
	{
		if (transform == null)
		{
			return null;
		}
		// AffineTransform.getMatrix fills m00, m10, m01, m11, m02, m12, which map in that order to
		// the six coefficients.
		double[] matrix = new double[6];
		transform.getMatrix(matrix);
		return new ClipRegion((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3], (float) matrix[4], (float) matrix[5]);
	}
	
	void writeOutput()
	{
		// Without a file name nothing is written; the pages stay available through getPages.
		if (StringUtils.isNullOrEmpty(getSaveOptions().getFileName()))
		{
			return;
		}
		// The extension is compared case-insensitively, so ".ZIP" also picks the overload with the
		// extra argument.
		if (".zip".equals(StringUtils.toLowerInvariant(PathUtil.getExtension(getSaveOptions().getFileName()))))
		{
			DocumentWriter.write(getPages(), getSaveOptions().getFileName(), true, null);
		}
		else
		{
			DocumentWriter.write(getPages(), getSaveOptions().getFileName(), true);
		}
	}
	
	/**
	 * Dash lengths and offset are divided by the line width, or by 1 when the width is not
	 * positive; width 2 with dashes 6 and 2 gives 3 and 1. A null border throws.
	 */
	static StrokeSpec toStrokeStyle(ColoredStroke border, float strokeOpacity)
	{
		if (border == null)
		{
			throw new NullPointerException();
		}
		
		float weight = border.getLineWidth();
		StrokeSpec strokeSpec = new StrokeSpec(toColorPaint(border.getColor(), strokeOpacity), weight);
		strokeSpec.setLineJoin(mapLineJoin(border.getLineJoin()));
		strokeSpec.setStartCap(mapLineCap(border.getStartCap()));
		strokeSpec.setEndCap(mapLineCap(border.getEndCap()));
		strokeSpec.setMiterLimit(border.getMiterLimit());
		if (border.getDashPattern() != null && border.getDashPattern().length != 0)
		{
			
			float[] newDashes = new float[border.getDashPattern().length];
			for (int i = 0; i < newDashes.length; i++)
			{
				newDashes[i] = border.getDashPattern()[i] / (border.getLineWidth() > 0 ? border.getLineWidth() : 1);
			}
			
			strokeSpec.setDashPattern(newDashes);
			strokeSpec.setDashOffset(border.getDashOffset() / (border.getLineWidth() > 0 ? border.getLineWidth() : 1));
			strokeSpec.setDashCap(mapDashCap(border.getDashCap()));
		}
		return strokeSpec;
	}
	
	/**
	 * Codes 1 and 2 are swapped; 0 and any unknown code give 0.
	 */
	static int mapLineJoin(int value)
	{
		switch (value)
		{
			case 0:
				return 0;
				
			case 1:
				return 2;
				
			case 2:
				return 1;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Same mapping as line joins: 1 and 2 swap, everything else gives 0.
	 */
	static int mapLineCap(int value)
	{
		switch (value)
		{
			case 0:
				return 0;
				
			case 1:
				return 2;
				
			case 2:
				return 1;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Only code 1 maps to something other than 0, namely 2.
	 */
	static int mapDashCap(int value)
	{
		switch (value)
		{
			case 0:
				return 0;
				
			case 1:
				return 2;
				
			case 2:
				return 0;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Alpha is scaled by the opacity and truncated: alpha 255 at 0.5 gives 127. A null colour
	 * throws.
	 */
	static Brush toColorPaint(Color source, float opacity)
	{
		if (source == null)
		{
			throw new NullPointerException();
		}
		return new SolidBrush(new Rgba((int) (source.getAlpha() * opacity), source.getRed(), source.getGreen(), source.getBlue()));
	}
	
	/**
	 * Replaces the last page with a larger page that holds its content scaled by shadowSize/1000
	 * on top of a colored background rectangle extending by shadowBlur on each side.
	 * 
	 * @param shadowSize The scale of the page content in 1/1000 units.
	 * @param shadowColor The color of the background rectangle.
	 * @param shadowBlur The margin added on each side of the page.
	 */
	public void drawShadow(int shadowSize, java.awt.Color shadowColor, float shadowBlur)
	{
		// With shadowSize 500 the scale is 0.5; content bounds of 200 x 100 at the origin with
		// blur 10 give a 120 x 70 page. The background is widened by blur / scale = 20 per side in
		// unscaled units, so after scaling and the blur offset it fills that page. The background
		// is added before the page's children, which are moved by reference, so it lies beneath
		// them.
		float scale = shadowSize / 1000.0f;
		PageNode originalPage = pages.get(pages.size() - 1);
		FloatRect bounds = new BoundsCalculator().calculate((DrawNode) originalPage);
		
		GroupNode wrapper = new GroupNode();
		wrapper.setTransform(new ClipRegion(scale, 0, 0, scale, -bounds.getX() * scale + shadowBlur, -bounds.getY() * scale + shadowBlur));
		
		ImageNode shadow = new ImageNode();
		shadow.setFill(new SolidBrush(new Rgba(shadowColor.getAlpha(), shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue())));
		RectNode background = new RectNode();
		shadow.addChild((DrawNode) background);
		background.setBounds(new FloatRect(bounds.getX() - shadowBlur / scale, bounds.getY() - shadowBlur / scale, bounds.getWidth() + 2 * shadowBlur / scale, bounds.getHeight() + 2 * shadowBlur / scale));
		
		wrapper.add((DrawNode) shadow);
		for (int i = 0; i < originalPage.getChildCount(); i++)
		{
			DrawNode source = originalPage.getChild(i);
			wrapper.add(source);
		}
		
		PageNode enlargedPage = new PageNode(bounds.getWidth() * scale + 2 * shadowBlur, bounds.getHeight() * scale + 2 * shadowBlur);
		enlargedPage.add((DrawNode) wrapper);
		pages.set(pages.size() - 1, enlargedPage);
		// The save options are changed to the enlarged page size.
		getSaveOptions().setPageSize(new Size2D.Float(enlargedPage.getWidth(), enlargedPage.getHeight()));
		originalPage.release();
	}
	
	private List<PageNode> pages;
	
	/**
	 * Groups that were on top at each save; restore pops the stack back down to them.
	 */
	private Stack<GroupNode> savedStates;
	
	/**
	 * The current page at the bottom, then the groups opened by transforms and clips.
	 */
	private Stack<NodeContainer> contentStack;
	
	private List<ImageNode> pendingAnnotations;
	
	private List<Bookmark> pendingBookmarks;
	
	private PathConverter pathConverter;
	
	/**
	 * Maps each cached item key to the page nodes placed so far by page index, reused by reference
	 * on later draws.
	 */
	private Map<String, Map<Integer, PageNode>> formCache;
	
	/**
	 * Each recorded text run mapped to the key of the subset collecting its characters.
	 */
	private Map<TextRun, PageKey> fontSubsets;
	
	/**
	 * One subset per font key, shared by all runs with that key.
	 */
	private Map<PageKey, FontSubset> fontSubsetCache;
	
	private TextRun labelFont;
	
	/**
	 * Non-null only between startFragment and endFragment, and then receives all drawing.
	 */
	private GroupNode fragmentState;
}
