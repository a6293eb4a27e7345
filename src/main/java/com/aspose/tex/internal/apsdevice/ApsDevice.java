package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.core.ApsException;
import com.aspose.tex.internal.core.ArgumentException;
import com.aspose.tex.internal.core.DoubleHelper;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.core.UnsupportedPaintException;
import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.cache.Drawable;
import com.aspose.tex.internal.cache.ExtStroke;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.Graphics2D;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PaintSource;
import com.aspose.tex.internal.cache.PatternPaint;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.cache.RectI;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ElementNode;
import com.aspose.tex.internal.blend.FontSpec;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.NodeBuilder;
import com.aspose.tex.internal.blend.NodeContainer;
import com.aspose.tex.internal.blend.OutlineNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.metafile.Metafile;
import com.aspose.tex.internal.writer.ApsWriter;
import com.aspose.tex.internal.fonts.FontRegistry;
import com.aspose.tex.internal.fonts.FontStyle;
import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.imaging.RasterData;
import com.aspose.tex.internal.io.FileUtil;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.interop.ArrayUtil;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.render.RasterImage;
import com.aspose.tex.internal.drawing.Rgba;
import com.aspose.tex.internal.drawing.SolidBrush;
import com.aspose.tex.internal.drawing.StrokeSpec;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.ExtendedChecker;
import com.aspose.tex.internal.device.IntArrayHolder;
import com.aspose.tex.internal.options.ModeOptions;
import com.aspose.tex.internal.device.TextSink;
import com.aspose.tex.internal.drawing.BrushConverter;
import com.aspose.tex.internal.xps.XpsHelper;
import com.aspose.tex.rendering.PathConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/** 
 Device that records drawing operations as APS page nodes.
*/
public class ApsDevice extends BaseDevice implements TextSink, ExtendedChecker {
	/** 
	 Converts shapes to path nodes.
	*/
	private final PathConverter pathBuilder = new PathConverter();
	private final NodeBuilder nodeFactory = new NodeBuilder();
	/** 
	 Pages recorded so far, one list per started sequence.
	*/
	private List<List<PageNode>> pages = new ArrayList<List<PageNode>>();
	/** 
	 Graphics state.
	*/
	private GraphicsState state;
	/** 
	 Groups saved during save/restore.
	*/
	private Stack<GroupNode> saveStack = new Stack<GroupNode>();
	/** 
	 Groups to which new elements are added.
	*/
	private Stack<GroupNode> groupStack = new Stack<GroupNode>();
	/** 
	 Total count of pages.
	*/
	private int globalCount = 0;
	/** 
	 Number of pages since the last started sequence.
	*/
	private int localCount = 0;
	/** 
	 Current element index (since page started).
	*/
	private int childIndex = 0;
	/** 
	 Optional: list of pages being filtered.
	*/
	private List<Integer> pageFilter;
	/** 
	 Cache of raster images created from pattern paints.
	*/
	private Map<PatternPaint, RasterImage> imageCache = new HashMap<PatternPaint, RasterImage>();
	/** 
	 Text nodes created since the last flush, grouped by font key. On flush they 
	 are rebuilt with the mapped key.
	*/
	private Map<PageKey, List<TextNode>> pendingTextByKey = new HashMap<PageKey, List<TextNode>>();
	
	/** 
	 Clip boxes by clip index.
	*/
	Map<Integer, ArrayList<FloatRect>> clipRegions = new HashMap<Integer, ArrayList<FloatRect>>();
	
	/** 
	 Initializes a new instance of ApsDevice.
	*/
	public ApsDevice() {
		initDefaults();
	}
	
	/** 
	 Initializes a new instance of ApsDevice with specified default size.
	 
	 @param size The page size.
	*/
	public ApsDevice(Dimension size) {
		super(size);
		initDefaults();
	}
	
	@Override
	public void reinitialize() {
		super.reinitialize();
		initDefaults();
	}
	
	/**
	 * Clears first, then sets Times New Roman at 12 and a black stroke of width 1 over the default
	 * paint.
	 */
	private void initDefaults() {
		clearAll();
		super.setFont(new FontStyle(new Font("Times New Roman", Font.PLAIN, 12), FontRegistry.getInstance().getFont("Times New Roman", 12.0F, 0)));
		setPaint(Color.BLACK);
		setStroke(new BasicStroke(1.0F));
	}
	
	/** 
	 Initializes a new instance of ApsDevice sharing the recorded data of a specified device.
	 
	 @param device A source device.
	*/
	protected ApsDevice(ApsDevice device) {
		// The copy shares the page lists, both stacks, clip boxes, image cache and pending text
		// with the source, so anything it records lands in the source's pages. Only the graphics
		// state and scale start fresh.
		super(device);
		state = new GraphicsState();
		scale = 1.0F;
		pages = device.pages;
		globalCount = device.globalCount;
		localCount = device.localCount;
		childIndex = device.childIndex;
		saveStack = device.saveStack;
		groupStack = device.groupStack;
		clipRegions = device.clipRegions;
		imageCache = device.imageCache;
		pendingTextByKey = device.pendingTextByKey;
	}
	
	/** 
	 Gets the list of pages recorded by this instance.
	*/
	public List<List<PageNode>> getPages() {
		return pages;
	}
	
	/**
	 * Nodes are dropped when no group is open, e.g. after every save has been popped.
	 */
	private void addNode(DrawNode node) {
		if (groupStack.size() > 0) {
			groupStack.peek().add(node);
		}
	}
	
	@Override
	public void resetState() {
		clearAll();
	}
	
	@Override
	public void clearImageCache() {
		imageCache.clear();
	}
	
	@Override
	public void clearAll() {
		// The page filter, image cache, pending text, clip boxes and childIndex are left
		// untouched.
		globalCount = 0;
		localCount = 0;
		pages.clear();
		groupStack.clear();
		saveStack.clear();
		state = new GraphicsState();
		scale = 1.0F;
	}
	
	/**
	 * With no open group this is the last page of the last sequence, which must exist. Otherwise
	 * it is the newest child of the top group, or the group itself when empty.
	 */
	private DrawNode currentNode() {
		if (groupStack.size() == 0) {
			List<PageNode> pages = this.pages.get(this.pages.size() - 1);
			return pages.get(pages.size() - 1);
		}
		GroupNode parent = groupStack.peek();
		return parent.getChildCount() == 0 ? parent : parent.getChild(parent.getChildCount() - 1);
	}
	
	/** 
	 Reads the page filter from the options, if they provide one.
	*/
	@Override
	public void reset() {
		// A filter set earlier stays in place when the options give none, since nothing here
		// clears it.
		if (!(options instanceof IntArrayHolder)) {
			return;
		}
		if (((IntArrayHolder)options).getValues() == null) {
			return;
		}
		pageFilter = new ArrayList<Integer>();
		for (int i : ((IntArrayHolder)options).getValues()) {
			pageFilter.add(i);
		}
	}
	
	/** 
	 Starts a new page of the default size.
	*/
	@Override
	public boolean check(String name) {
		// The name is ignored; the page takes the device's default size.
		return checkSize((float) size.getWidth(), (float) size.getHeight());
	}
	
	/** 
	 Starts a new page of the specified size.
	 
	 @param width The width of the page to set.
	 @param height The height of the page to set.
	 @return false if the page is excluded by the page filter.
	*/
	@Override
	public boolean checkSize(float width, float height) {
		// Both counters advance even when the filter rejects the page, so filter entries are
		// 1-based positions among all pages started. For example, a filter of {2} keeps only the
		// second page.
		++globalCount;
		++localCount;
		childIndex = 0;
		if (pageFilter != null) {
			if (!pageFilter.contains(globalCount)) {
				return false;
			}
		}

		PdfPageOptions options = ArrayFactory.cast(getPageOptions(), PdfPageOptions.class);
		PageNode page = new PageNode(width, height);
		page.setGroup((DrawNode) currentGroup());
		scale = 1.0f;
		// The flip maps y to height - y, e.g. with height 792 a point at y 0 lands at 792. It is
		// applied before save(), so it rides on the group just given to the page.
		if (options != null && options.flagA()) {
			concatTransform(new AffineTransform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, height));
		}
		save();

		// Needs startPage() to have opened a sequence, otherwise this lookup fails.
		pages.get(pages.size() - 1).add(page);
		return true;
	}

	/**
	 * Closes the group opened by checkSize(), so it must pair with a successful checkSize(). The
	 * image cache is emptied whenever the total page count is a multiple of 20, e.g. after pages
	 * 20 and 40.
	 */
	@Override
	public void flush() {
		popState();
		if (globalCount % 20 == 0) {
			imageCache.clear();
		}
		
		Map<PageKey, PageKey> mappings = XpsHelper.getMappings();
		if (mappings == null) {
			pendingTextByKey.clear();
			return;
		}
		
		// Each pending text node whose key has a mapping is replaced at the same index in its
		// parent. The replacement is built on the mapped key and keeps the brush, stroke, clip and
		// pattern. Nodes without a mapping stay as they are, and without any mappings the pending
		// list is dropped.
		for (Map.Entry<PageKey, List<TextNode>> entry : pendingTextByKey.entrySet()) {
			PageKey key = mappings.get(entry.getKey());
			if (key == null) {
				continue;
			}
			for (TextNode node: entry.getValue()) {
				NodeContainer parent = node.getParent();
				int index = parent.indexOf(node);
				parent.removeAt(index);
				TextNode n2 = new TextNode(new TextRun(node.getStyle().getText(), node.getStyle().getSize(), key), node.getFill(), node.getBackground(), node.getOrigin(), node.getText(), node.getMetrics(), node.getBaselineOffset());
				n2.setFill(node.getFill());
				n2.setStroke(node.getStroke());
				n2.setTransform(node.getTransform());
				n2.setPattern(node.getPattern());
				parent.insertAt(index, n2);
			}
		}
		pendingTextByKey.clear();
	}
	
	/** 
	 Does nothing.
	 
	 @param source The source checker object. 
	*/
	@Override
	public void copyFrom(Checker source) {
	}
	
	/** 
	 Gets the total count of pages.
	*/
	@Override
	public int getCount() {
		return globalCount;
	}
	
	/** 
	 Gets the count of pages since the last started sequence.
	*/
	@Override
	public int getLocalCount() {
		return localCount;
	}
	
	@Override
	public void startPage() {
		// Opens a new sequence list; checkSize() adds pages to the newest one, so this must run
		// first.
		pages.add(new ArrayList<PageNode>());
		localCount = 0;
	}
	
	@Override
	public void flushLayer() {
	}
	
	/** 
	 Adds a text element at the bounds of the current node.
	 
	 @param text The text of the element.
	*/
	@Override
	public void writeLine(String text) {
		addElement(new ElementNode(nodeFactory.boundsOf(currentNode()), text));
	}

	/** 
	 Adds a code element. When the options set flag D, the element gets fixed bounds 
	 and the code is incremented by one.
	 
	 @param value The value of code.
	*/
	@Override
	public void writeCode(int value) {
		// With flag D, a value of 5 is written as 6 with bounds 0, 0, 10, 10.
		int offset = options instanceof PdfPageOptions && ((PdfPageOptions)options).flagD() ? 1 : 0;
		FloatRect bounds;
		if (offset != 0) {
			bounds = new FloatRect(0.0F, 0.0F, 10.0F, 10.0F);
		} else {
			bounds = nodeFactory.boundsOf(currentNode());
		}
		addElement(new ElementNode(bounds, null, 7, value + offset));
	}
	
	/** 
	 Adds a new element to the current node.
	 
	 @param node A node to add.
	*/
	protected void addElement(ElementNode node) {
		// Kind 7 elements are numbered from childIndex, which checkSize() resets, so the first one
		// on each page gets "0" and the next "1".
		if (node.getKind() == 7) {
			node.setText(Integer.toString(childIndex++));
		}
		DrawNode current = currentNode();
		// Elements attach only to image, text or group nodes; any other current node leaves the
		// element unattached.
		if (current instanceof ImageNode) {
			((ImageNode)current).setLink(node);
		} else if (current instanceof TextNode) {
			((TextNode)current).setLink(node);
		} else if (current instanceof GroupNode) {
			((GroupNode)current).setLink(node);
		}
	}
	
	/** 
	 Adds outline at the location of the current node.
	 
	 @param value The outline value.
	 @param content Outline contents.
	*/
	@Override
	public void writeCodeText(int value, String content) {	
		// Once added, the outline becomes the current node, so two calls in a row with no drawing
		// between them throw.
		DrawNode current = currentNode();
		if (current instanceof OutlineNode) {
			throw new ArgumentException("Outline has already been added.");
		}
		addOutlineNode(new OutlineNode(nodeFactory.boundsOf(current).getLocation(), value, content));
	}
	
	/** 
	 Adds outline to the last page.
	 
	 @param point Outline location.
	 @param value The outline value.
	 @param text Outline contents.
	*/
	@Override
	public void writeAt(Point2D point, int value, String text) {
		OutlineNode outline = new OutlineNode(new PointF((float)point.getX(), (float)point.getY()), value, text);
		// This bypasses the group stack and attaches to the last page of the last sequence.
		List<PageNode> pages = this.pages.get(this.pages.size() - 1);
		pages.get(pages.size() - 1).addOutline(outline);
	}
	
	/** 
	 Adds outline to the current group.
	 
	 @param outline Outline to add.
	*/
	protected void addOutlineNode(OutlineNode outline) {
		addNode((DrawNode) outline);
	}
	
	/** 
	 Adds a clip box to the regions dictionary unless the key is already present.
	 
	 @param key Clip index.
	 @param box Clip box.
	*/
	public void putClipBox(int key, FloatRect box) {
		// The first box stored for a key wins and later boxes for it are ignored, so each list
		// holds one box.
		if (!clipRegions.containsKey(key)) {
			ArrayList<FloatRect> timed = new ArrayList<FloatRect>();
			timed.add(box);
			clipRegions.put(key, timed);
		}
	}
	
	/** 
	 Gets the clip box dictionary.
	*/
	public Map<Integer, ArrayList<FloatRect>> getClipBoxes() {
		return clipRegions;
	}
	
	@Override
	public DeviceSurface copy() {
		// This save() gives the copy its own group on the shared stacks; a later restore() or
		// flush() pops it.
		save();
		return new ApsDevice(this);
	}
	
	@Override
	public void restore() {
		popState();
	}
	
	protected GroupNode currentGroup() {
		return state.getCurrent();
	}
	
	/**
	 * Saves by pushing the state's current group onto both stacks and starting a fresh state.
	 * Drawing always goes into the top of groupStack, so a transform or clip set on a state
	 * reaches new content only after the next save(). The outgoing state's root is hung under the
	 * last saved group, which links nested states into the page tree.
	 */
	protected void save() {
		if (saveStack.size() > 0) {
			saveStack.peek().add((DrawNode) state.getRoot());
		}
		saveStack.push(state.getCurrent());
		groupStack.push(state.getCurrent());
		state = new GraphicsState();
	}
	
	/**
	 * Undoes one save() by popping both stacks together; the graphics state itself is not
	 * restored. Throws ApsException when no save is open, so every save(), including those made by
	 * checkSize() and copy(), needs exactly one matching call.
	 */
	protected void popState() {
		if (saveStack.size() == 0) {
			throw new ApsException("ApsDevice: unbalanced saves()/restores()");
		}
		saveStack.pop();
		groupStack.pop();
	}
	
	/** 
	 Applies the given matrix and clip box to the last node added to the current group.
	*/
	@Override
	void applyClipAndStyle(Matrix matrix, BoundingBox box) {
		// Needs an open group, since peek() on an empty stack throws. Only the newest child is
		// changed, and only when it is an image or text node.
		if (groupStack.peek().getChildCount() == 0) {
			return;
		}
		if (matrix == null && box == null) {
			return;
		}
		// Clip and pattern are always both written, so passing only a matrix resets an existing
		// pattern to null, and passing only a box resets the clip.
		ClipRegion clip = null;
		if (matrix != null) {
			clip = toClipRegion(matrix);
		}
		ImageNode pattern = null;
		if (box != null) {
			pattern = pathBuilder.convertShape(box);
		}
		DrawNode node = groupStack.peek().getChild(groupStack.peek().getChildCount() - 1);
		ImageNode image = ArrayFactory.cast(node, ImageNode.class);
		TextNode text = ArrayFactory.cast(node, TextNode.class);
		if (image != null) {
			image.setTransform(clip);
			image.setPattern(pattern);
		}
		if (text != null) {
			text.setTransform(clip);
			text.setPattern(pattern);
		}
	}
	
	/** 
	 Gets a copy of the current transform.
	*/
	@Override
	public AffineTransform getTransform() {
		return state.getTransform() == null ? null : new AffineTransform(state.getTransform());
	}
	
	/** 
	 Sets current transform.
	 
	 @param value Transform object to set.
	*/
	@Override
	public void setTransform(AffineTransform value) {
		setCurrentTransform(value);
	}
	
	/** 
	 Concatenates current transform with the specified one.
	 
	 @param other Transform object to concatenate with.
	*/
	@Override
	public void concatTransform(AffineTransform other) {
		if (other.isIdentity()) {
			return;
		}
		AffineTransform transform = state.getTransform() != null ? state.getTransform() : new AffineTransform();
		transform.concatenate(other);
		setCurrentTransform(transform);
	}

	/** 
	 Applies translation along vector (left, dy) to the current transform.
	 
	 @param left X-coordinate of the translation vector.
	 @param dy Y-coordinate of the translation vector.
	*/
	@Override
	public void translate(double left, double dy) {
		if (DoubleHelper.equals(left, 0.0) && DoubleHelper.equals(dy, 0.0)) {
			return;
		}
		AffineTransform transform = state.getTransform() != null ? state.getTransform() : new AffineTransform();
		transform.translate(left, dy);
		setCurrentTransform(transform);
	}
	
	/** 
	 Applies rotation to the current transform.
	 
	 @param angle Rotation angle.
	*/
	@Override
	public void rotate(double angle) {
		if (DoubleHelper.equals(angle, 0.0)) {
			return;
		}
		AffineTransform transform = state.getTransform() != null ? state.getTransform() : new AffineTransform();
		transform.rotate(angle);
		setCurrentTransform(transform);
	}
	
	/** 
	 Applies scaling to the current transform.
	 
	 @param left X-coordinate of the scaling factor.
	 @param dy Y-coordinate of the scaling factor.
	*/
	@Override
	public void scale(double left, double dy) {
		if (DoubleHelper.equals(left, 1.0) && DoubleHelper.equals(dy, 1.0)) {
			return;
		}
		AffineTransform transform = state.getTransform() != null ? state.getTransform() : new AffineTransform();
		transform.concatenate(new AffineTransform(left, 0.0, 0.0, dy, 0.0, 0.0));
		setCurrentTransform(transform);
	}
	
	/** 
	 Applies shear transform to the current transform.
	 
	 @param left X-coordinate of shear factor.
	 @param dy Y-coordinate of shear factor.
	*/
	@Override
	public void shear(double left, double dy) {
		if (DoubleHelper.equals(left, 0.0) && DoubleHelper.equals(dy, 0.0)) {
			return;
		}
		AffineTransform transform = state.getTransform() != null ? state.getTransform() : new AffineTransform();
		transform.shear(left, dy);
		setCurrentTransform(transform);
	}
	
	/**
	 * The state stores a copy, so callers that edited a transform in place must pass it back
	 * through here.
	 */
	protected void setCurrentTransform(AffineTransform value) {
		state.setTransform(value);
	}
	
	/** 
	 Intersects current clip with specified shape.
	 
	 @param shape Clip shape.
	*/
	@Override
	public void clip(Shape shape) {
		addClipShape(shape);
	}
	
	/** 
	 Intersect current clip with the specified shape.
	 
	 @param shape Clip shape.
	*/
	protected void addClipShape(Shape shape) {
		setClipShape(shape);
	}
	
	/** 
	 Appends clip shape to the clip path.
	 
	 @param shape Clip shape.
	*/
	protected void setClipShape(Shape shape) {
		state.addClip(shape);
	}
	
	@Override
	public void fill(Shape shape) {
		// Shapes that convert to nothing or to an empty node are skipped. With a mask paint, the
		// node is replaced by a raster built from the node and the mask.
		ImageNode node = pathBuilder.convertShape(shape);
		if (node != null && node.getChildCount() != 0) {
			// A filled node gets the paint as its fill brush; stroke() gives the stroke.
			node.setFill(toBrush(getPaint(), scale, shape, 0.0F));
			if (getMaskPaint() == null) {
				addNode(node);
			} else {
				addNode(renderMaskedPaint(node, shape, getMaskPaint()));
			}
			return;
		}
	}
	
	@Override
	public void stroke(Shape shape) {
		ImageNode node = pathBuilder.convertShape(shape);
		if (node != null && node.getChildCount() != 0) {
			// A stroked node gets the current stroke, in the paint; fill() gives the fill.
			node.setStroke(buildStroke(getStroke(), getPaint(), scale, shape));
			if (getMaskPaint() == null) {
				addNode(node);
			} else {
				addNode(renderMaskedPaint(node, shape, getMaskPaint()));
			}
			return;
		}
	}
	
	@Override
	public void drawTextAt(String text, float left, float dy) {
		drawGlyphs(text, left, dy, this.font.getDescriptor().measure(text).getWidth(), null);
	}
	
	@Override
	void drawGlyphs(String text, float left, float dy, float with, FontSpec font) {
		createTextNode(text, left, dy, with, font, false);
	}
	
	@Override
	void createTextNode(String text, float x, float y, float sx, FontSpec font, boolean flush) {		
		// The line height is ascent plus descent of the current run, e.g. 9.0 + 3.0 gives 12.0.
		TextNode node = new TextNode(this.font.getDescriptor(), Rgba.EMPTY, Rgba.EMPTY, 
				new PointF(x, y), text, new LineMetrics(sx, this.font.getDescriptor().getAscent() + this.font.getDescriptor().getDescent()), 0.0F);
		
		OutputFormat codePage = options instanceof PdfPageOptions ? ((PdfPageOptions)options).getPageKind() : OutputFormat.Other;
		ModeOptions mode = font instanceof ModeOptions ? (ModeOptions)font : null;
		boolean flagC = mode != null ? mode.isMetered() : false;
		// Render mode 1 applies only to PDF output with a metered font; everything else gets 0.
		node.setRenderMode(codePage == OutputFormat.PDF && flagC ? 1 : 0);
		BoundingBox box = new BoundingBox(node.getBounds().toRectangle2D());
		node.setFill(toBrush(getPaint(), scale, box, 0.0F));
		node.setStroke((StrokeSpec) null);
		// Fonts in test mode leave the node without a font spec.
		if (mode == null || !mode.isTestMode()) {
			node.setFont(font);
		}
		if (flush) {
			node = new JustifiedLine(node).layout();
		}
		
		// Every text node is registered under its run key so flush() can rebuild it with a mapped
		// key. When justified, the laid-out node is the one registered and added.
		List<TextNode> pending = pendingTextByKey.get(this.font.getDescriptor().getKey());
		if (pending == null) {
			pendingTextByKey.put(this.font.getDescriptor().getKey(), pending = new ArrayList<TextNode>());
		}
		pending.add(node);
		addNode(node);
	}

	@Override
	public String toString() {
		return "ApsDevice";
	}
	
	/**
	 * An ExtStroke passes its dash data only for style 5. A BasicStroke has one cap, which sets
	 * both start and end cap. Any other Stroke yields a solid black stroke and ignores the paint.
	 */
	StrokeSpec buildStroke(Stroke stroke, Paint paint, float scale, Shape shape) {
		ExtStroke extStroke = stroke instanceof ExtStroke ? (ExtStroke)stroke : null;
		if (extStroke != null) {
			StrokeSpec eff = new StrokeSpec(toBrush(paint, scale, shape, extStroke.getWidth()), extStroke.getWidth());
			eff.setStartCap(extStroke.getCap());
			eff.setEndCap(extStroke.getEndCap());
			eff.setLineJoin(extStroke.getJoin());
			eff.setMiterLimit(extStroke.getMiter());
			// Dashes take the line's cap, as in a JDK BasicStroke; style 5 marks a dashed line.
			eff.setDashCap(eff.getStartCap());
			if (extStroke.getStyle() != 5) {
				return eff;
			}
			float[] dashes = new float[extStroke.getDashes().length];
			for (int k = 0; k < dashes.length; ++k) {
				dashes[k] = extStroke.getDashes()[k];
			}
			eff.setDashPattern(dashes);
			eff.setDashOffset(extStroke.getDashOffset());
			return eff;
		}
		if (!(stroke instanceof BasicStroke)) {
			return new StrokeSpec(new SolidBrush(Rgba.BLACK), 1.0F);
		}
		BasicStroke defaultStroke = (BasicStroke)stroke;
		float width = defaultStroke.getLineWidth();
		StrokeSpec effStroke = new StrokeSpec(toBrush(paint, scale, shape, width), width);
		effStroke.setStartCap(toLineCap(defaultStroke.getEndCap()));
		effStroke.setEndCap(toLineCap(defaultStroke.getEndCap()));
		effStroke.setLineJoin(toLineJoin(defaultStroke.getLineJoin()));
		effStroke.setMiterLimit(defaultStroke.getMiterLimit());
		effStroke.setDashOffset(defaultStroke.getDashPhase());
		if (defaultStroke.getDashArray() != null) {
			float[] dashes = new float[defaultStroke.getDashArray().length];
			for (int k = 0; k < dashes.length; ++k) {
				dashes[k] = defaultStroke.getDashArray()[k];
			}
			effStroke.setDashPattern(dashes);
		}
		return effStroke;
	}
	
	/**
	 * Maps butt to 0, square to 1 and round to 2; unknown caps fall back to 0.
	 */
	static int toLineCap(int cap) {
		switch (cap) {
		case BasicStroke.CAP_BUTT:
			return 0;
		case BasicStroke.CAP_ROUND:
			return 2;
		case BasicStroke.CAP_SQUARE:
			return 1;
		default:
			return 0;
		}
	}
	
	/**
	 * Maps miter to 0, bevel to 1 and round to 2; unknown joins fall back to 1.
	 */
	static int toLineJoin(int join) {
		switch (join) {
		case BasicStroke.JOIN_MITER:
			return 0;
		case BasicStroke.JOIN_ROUND:
			return 2;
		case BasicStroke.JOIN_BEVEL:
			return 1;
		default:
			return 1;
		}
	}
	
	/**
	 * Caching happens only when the options enable it, keyed by the PatternPaint itself. A cached
	 * image keeps the matrix and opacity from when it was first built; the opacity is the device
	 * scale at that time.
	 */
	private RasterImage toRasterImage(PatternPaint bitmap) {
		int cacheEnabled = options instanceof PdfPageOptions && ((PdfPageOptions)options).isCacheEnabled() ? 1 : 0;
		if (cacheEnabled != 0) {
			RasterImage image = imageCache.get(bitmap);
			if (image != null) {
				return image;
			}
		}
		
		byte[] data = toBytes(bitmap.getDrawable(), ImageFormat.getPng());
		RasterImage image = new RasterImage(data);
		image.setColorSpace(bitmap.getColorSpace());
		image.setMatrix(bitmap.getMatrix());
		image.setOpacity(scale);
		if (cacheEnabled != 0) {
			imageCache.put(bitmap, image);
		}
		return image;
	}
	
	/**
	 * Color and Holder paints become solid brushes with their alpha multiplied by alpha, e.g. 200
	 * * 0.5 = 100. Other PaintSource paints need a shape and are rasterized over its bounds. Any
	 * other paint throws UnsupportedPaintException.
	 */
	Brush toBrush(Paint brush, float alpha, Shape shape, float width) {
		if (brush instanceof Color) {
			return new SolidBrush(toSolidBrush((Color)brush, alpha));
		}
		if (brush instanceof PatternPaint) {		
			return toRasterImage((PatternPaint)brush);
		}
		PaintSource texture = brush instanceof PaintSource ? (PaintSource)brush : null;
		Color mockTexture = texture != null && texture.getPaint() instanceof Color ? (Color)texture.getPaint() : null;
		if (texture != null) {
			if (mockTexture == null && shape == null) {
				throw new UnsupportedPaintException(brush.getClass().getSimpleName() + " is not convertible to DrTextureBrush.");
			}
			if (mockTexture != null) {
				Color color = mockTexture;
				return new SolidBrush(new Rgba((int)(alpha * color.getAlpha()), color.getRed(), color.getGreen(), color.getBlue()));
			}
			Rectangle2D bounds = shape.getBounds2D();
			FloatRect rect = new FloatRect((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight());
			// The bitmap size truncates the bounds, e.g. a width of 10.7 gives 10 pixels.
			Bitmap image = new Bitmap((int)rect.getWidth(), (int)rect.getHeight());
			RasterImage result;
			try {
				image.setResolution(96.0F, 96.0F);
				Graphics2D graphics = Graphics2D.create(image);
				try {
					MemoryStream stream = new MemoryStream();
					try {
						graphics.setSmoothing(2);
						graphics.setTextSmoothing(2);
						// Shifting by the bounds origin puts the shape's top left at pixel 0,0;
						// the raster's matrix below moves it back.
						graphics.transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -rect.getX(), -rect.getY()));
						graphics.paintRegion(texture, rect);
						image.save(stream, ImageFormat.getPng());
						RasterImage raster = new RasterImage(stream.toByteArray());
						raster.setMatrix(new ClipRegion(1.0F, 0.0F, 0.0F, 1.0F, rect.getX(), rect.getY()));
						raster.setOpacity(alpha);
						result = raster;
					} finally {
						if (stream != null) {
							stream.close();
						}
					}
				} finally {
					if (graphics != null) {
						graphics.close();
					}
				}
			} finally {
				if (image != null) {
					image.close();
				}
			}
			return result;
		}
		throw new UnsupportedPaintException(brush.getClass().getSimpleName() + " is not convertible to DrTextureBrush.");
	}
	
	private static Rgba toSolidBrush(Color brush, float alpha) {
		// The product is truncated to int before narrowing to byte, e.g. 255 * 0.5 = 127.5 becomes
		// 127.
		return Rgba.fromArgb((byte)(int)(brush.getAlpha() * alpha), brush.getRed(), brush.getGreen(), brush.getBlue());
	}
	
	private static byte[] toBytes(Drawable image, ImageFormat format) {
		MemoryStream stream = new MemoryStream();
		try {
			image.save(stream, format);
			return stream.toByteArray();
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}
	
	/** 
	 Creates a bitmap with the colour channels of the first bitmap and the alpha channel of the second.
	*/
	private static Bitmap mergeAlpha(Bitmap color, Bitmap alpha) {
		RectI bounds = new RectI(0, 0, color.getWidth(), color.getHeight());
		RasterData alphaSrc = alpha.lock(bounds.getRect(), 1, 2498570);
		RasterData colorSrc = color.lock(bounds.getRect(), 1, 2498570);
		
		byte[] alphaData = new byte[alphaSrc.getStride() * color.getHeight()];
		byte[] colorData = new byte[colorSrc.getStride() * color.getHeight()];
		ArrayUtil.copy(alphaSrc.getScan0(), alphaData, 0, alphaData.length);
		ArrayUtil.copy(colorSrc.getScan0(), colorData, 0, colorData.length);

		Bitmap resData = new Bitmap(color.getWidth(), color.getHeight(), 2498570);
		RasterData resRes = resData.lock(bounds.getRect(), 2, 2498570);
		byte[] newResData = new byte[resRes.getStride() * color.getHeight()];
		// Each pixel is taken as four bytes, and the result's stride indexes all three buffers, so
		// both sources must share the result's size and stride. With stride 64, pixel x 2, y 1
		// sits at offset 72: bytes 72 to 74 come from color and byte 75 from alpha.
		for (int y = 0; y < color.getHeight(); ++y) {
			int idx = y * resRes.getStride();
			for (int x = 0; x < color.getWidth(); ++x) {
				newResData[idx + 4 * x] = colorData[idx + 4 * x];
				newResData[idx + 4 * x + 1] = colorData[idx + 4 * x + 1];
				newResData[idx + 4 * x + 2] = colorData[idx + 4 * x + 2];
				newResData[idx + 4 * x + 3] = alphaData[idx + 4 * x + 3];
			}
		}
		alpha.unlock(alphaSrc);
		color.unlock(colorSrc);
		ArrayUtil.copy(newResData, 0, resRes.getScan0(), newResData.length);
		resData.unlock(resRes);
		return resData;
	}
	
	/** 
	 Rasterizes the node and the mask paint over the node bounds and merges them into one image node.
	*/
	private RenderedPath renderMaskedPaint(ImageNode image, Shape shape, Paint paint) {
		Metafile metafile = new Metafile();
		image.render(metafile);
		FloatRect bounds = new FloatRect(metafile.getContent().getBounds2D());
		float scaleX = 2.0833333F;
		float scaleY = 2.0833333F;
		// Each side is scaled by 2.0833333 with a floor of 14 pixels. A width of 100 gives 208
		// pixels, and a width of 5 gives 14.
		int width = ArrayFactory.max(MathHelper.toInt((double) (bounds.getWidth() * 2.0833333F)), 14);
		int height = ArrayFactory.max(MathHelper.toInt((double) (bounds.getHeight() * 2.0833333F)), 14);
		Bitmap nodeBitmap = new Bitmap(width, height, 2498570);
		RenderedPath result;
		try {
			nodeBitmap.setResolution(200.0F, 200.0F);
			Bitmap paintBitmap = new Bitmap(width, height, 2498570);
			try {
				paintBitmap.setResolution(200.0F, 200.0F);
				NodeRenderer renderer = new NodeRenderer();
				Graphics2D nodeGraphics = Graphics2D.create(nodeBitmap);
				try {
					nodeGraphics.transform(new Matrix(0.75F, 0.0F, 0.0F, 0.75F, -bounds.getX() * 0.75F,
							-bounds.getY() * 0.75F));
					renderer.render(image, nodeGraphics);
				} finally {
					if (nodeGraphics != null) {
						nodeGraphics.close();
					}
				}
				Graphics2D paintGraphics = Graphics2D.create(paintBitmap);
				try {
					paintGraphics.scaleTransform(2.0833333F, 2.0833333F);
					paintGraphics.translateTransform(-bounds.getX(), -bounds.getY());
					paintGraphics.fillPath(BrushConverter.toPaintSource(toBrush(paint, 1.0F, shape, 0.0F)), metafile.getContent());
				} finally {
					if (paintGraphics != null) {
						paintGraphics.close();
					}
				}
				// The node raster supplies the color and the paint raster the alpha, so the mask
				// paint decides where the node shows.
				Bitmap merged = mergeAlpha(nodeBitmap, paintBitmap);
				try {
					MemoryStream stream = new MemoryStream();
					try {
						merged.save(stream, ImageFormat.getPng());
						// The image is placed at the path bounds so it covers the same area as the
						// path.
						result = new RenderedPath(new PointF(bounds.getX(), bounds.getY()), new LineMetrics(bounds.getWidth(), bounds.getHeight()), stream.toByteArray());
					} finally {
						if (stream != null) {
							stream.close();
						}
					}
				} finally {
					if (merged != null) {
						merged.close();
					}
				}
			} finally {
				if (paintBitmap != null) {
					paintBitmap.close();
				}
			}
		} finally {
			if (nodeBitmap != null) {
				nodeBitmap.close();
			}
		}
		return result;
	}
	
	/** 
	 Writes every recorded page to its own .aps file next to the given path.
	*/
	void writePages(String path) {
		// Writes one file per page, named directory/name_sequence_page.aps with 1-based numbers.
		// For example, "out/doc.xps" gives "out/doc_2_3.aps" for the third page of the second
		// sequence.
		ApsWriter writer = new ApsWriter();
		for (int i = 0; i < pages.size(); i++) {
			for (int j = 0; j < pages.get(i).size(); j++) {
				OutputFile file = FileUtil.open(StringUtils.format("{0}/{1}_{2}_{3}.aps",
						new Object[]{PathUtil.getDirectoryName(path), PathUtil.getFileNameWithoutExtension(path),
						Integer.valueOf(i + 1), Integer.valueOf(j + 1)}), 2);
				try {
					writer.write(file, pages.get(i).get(j), true);
				} finally {
					if (file != null) {
						file.close();
					}
				}
			}
		}
	}
	
	private static ClipRegion toClipRegion(AffineTransform transform) {
		if (transform == null) {
			return null;
		}
		double[] matrix = new double[6];
		transform.getMatrix(matrix);
		return new ClipRegion((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3],
				(float) matrix[4], (float) matrix[5]);
	}
	
	/**
	 * Holds a transform and a stack of nested clip groups whose top is the innermost clip group;
	 * the stack always holds at least one group.
	 */
	private class GraphicsState {
		private AffineTransform transform;
		private List<Shape> clipShapes = new ArrayList<Shape>();
		private Stack<GroupNode> groups = new Stack<GroupNode>();
		private GroupNode root = new GroupNode();
		
		GraphicsState() {
			groups.push(root);
		}
		
		AffineTransform getTransform() {
			return transform;
		}
		
		List<Shape> getClipShapes() {
			return clipShapes;
		}
		
		GroupNode getRoot() {
			return root;
		}
		
		GroupNode getCurrent() {
			return groups.peek();
		}
		
		/**
		 * The transform is kept as the root's clip region, with none for null or identity, and a
		 * copy is stored so later edits to the argument do not reach the state.
		 */
		void setTransform(AffineTransform transform) {
			root = groups.size() > 0 ? root : new GroupNode();
			root.setTransform(transform != null && !transform.isIdentity() ? ApsDevice.toClipRegion(transform) : null);
			this.transform = transform == null ? null : new AffineTransform(transform);
		}
		
		/**
		 * A null or empty shape removes every clip group and the root's clip path, leaving the
		 * root alone on the stack. The recorded clip shapes are kept.
		 */
		void addClip(Shape shape) {
			int empty = shape != null && !shape.getPathIterator(new AffineTransform()).isDone() ? 0 : 1;
			if (empty != 0 && groups.size() == 0) {
				return;
			}
			// An empty clip drops all nested clip groups
			if (empty != 0 && groups.size() > 0) {
				GroupNode root = this.root;
				root.setClip((ImageNode) null);
				groups.clear();
				groups.push(root);
				return;
			}
			GroupNode top;
			if (groups.size() > 0) {
				top = groups.peek();
			} else {
				this.root = top = new GroupNode();
			}
			GroupNode target = top;
			// A group already carrying a clip gets a nested group for the new clip
			if (target.getClip() != null) {
				target = new GroupNode();
				groups.peek().add((DrawNode) target);
				groups.push(target);
			}
			target.setClip(new PathConverter().convertShape(shape));
			clipShapes.add(shape);
		}
	}
}
