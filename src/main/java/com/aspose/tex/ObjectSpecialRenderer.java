/*
 * Renders object-TeX whatsits onto the current output device. Graphics state is kept as stacks of
 * PageRange item lists keyed by stack number, and applyItems turns each item code into device
 * calls: colors, line style, clip, transform, opacity and nested device scopes. Hyperlink
 * rectangles are gathered per ColorBorder as boxes are entered and left, and raster fragments for
 * formulas are opened and closed around marked material. Per page, startPage and alignToBox set
 * offsets and the start point, initializeDevice reapplies the top of the state stack, and
 * onPageStart draws the gathered link rectangles. initGraphicsState must run before
 * initializeDevice, which peeks the stack it creates.
 */
package com.aspose.tex;

import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.cache.RectI;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.PathData;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.rendering.ColoredStroke;
import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.DeviceUtil;
import com.aspose.tex.rendering.IFragmentRasterizer;
import com.aspose.tex.rendering.IInteractiveDevice;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class ObjectSpecialRenderer extends LRPostProcessor {
	/**
	 * Translation set by updateTransform for a non-page state; restoreTransform undoes it and
	 * resets it to null.
	 */
	private AffineTransform savedTransform;
	/**
	 * Equals 2^-16; onPush scales it by int param 18 per mille into unitX, used for line widths,
	 * dashes, clip points and matrix offsets.
	 */
	static final double UNIT_SCALE = 1.52587890625e-05;
	/**
	 * Base of unitY, which scales positions, sizes, bookmarks and link rectangles.
	 */
	static final double DPI_SCALE = 1.5201782378580325e-05;
	/**
	 * Static, so every renderer shares the state built by the last initGraphicsState call; the
	 * stack receives initialState.copy() rather than this object.
	 */
	private static PageRange initialState;

	/**
	 * Values use 65536 as one: onePoint is a width of 1 and tenPoints of 10 before scaling, and
	 * used as an opacity onePointLength gives 65536/65536 = 1.
	 */
	static BorderStyle onePoint = new BorderStyle(65536);
	static BorderStyle tenPoints = new BorderStyle(655360);
	static BorderStyle onePointLength = new BorderStyle(65536);

	void initGraphicsState(Color color) {
		// Builds the default state: fill color (3), stroke color (4), line width (7), join (8),
		// miter limit (9), three caps (10 to 12) and full stroke (14) and fill (15) opacity. The
		// codes match applyItems. It then seeds stack 0 with it.
		initialState = new PageRange(true);
		initialState.addItem(3, new NamedItem(0,new ColorValue(color)));
		initialState.addItem(4, new NamedItem(0, new ColorValue(color)));
		
		initialState.addItem(7, new NamedItem(0,onePoint));
		initialState.addItem(9, new NamedItem(0,tenPoints));
		initialState.addItem(8, new NamedItem(0, new IntValue(CodeMapSecond.mapForward(0))));
		initialState.addItem(10, new NamedItem(0, new IntValue(CodeMapFirst.mapForward(0))));
		initialState.addItem(11, new NamedItem(0, new IntValue(CodeMapFirst.mapForward(0))));
		initialState.addItem(12, new NamedItem(0, new IntValue(CodeMapFirst.mapForward(0))));
		initialState.addItem(14, new NamedItem(0,onePointLength));
		initialState.addItem(15, new NamedItem(0, onePointLength));
		Stack<PageRange> stack = new Stack<PageRange>();
		stack.push(initialState.copy());
		stateStacks.put(0, stack);
	}

	@Override
	void handleOtherWhatsit(NamedItem whatsit) {
		// Pending text is flushed first so that text already set is drawn before any state or link
		// change.
		getDviOut().flushText();
		int code = whatsit.getKey();
		// Keys above 256 are folded down by 256, so 270 and 14 both start a link.
		if (code > 256)
			code -= 256;
		switch (code) {
		case 14:
			ColorBorder link = (ColorBorder) whatsit.getValue();
			linkStack.push(link);
			// The link stores the current nesting level as its mode; rectangles are recorded for
			// it only while the nesting level equals that mode.
			link.setMode(nestingLevel);
			recordLinkStart(link, getCurrentBox());
			break;
		case 15:
			if (linkStack.size() == 0) {
				getContext().printErrorHeader("Object TeX error: link stack empty, ").printEscapedString("objEndLink")
						.printRawString(" used without ").printEscapedString("objStartLink").printCharCode('?');
				getContext().errorNoHelp();
				getContext().reportError();
			}
			link = linkStack.peek();
			recordLinkEnd(link, getCurrentBox());
			// A link closed at another depth only warns; recordLinkEnd has already skipped it
			// there because its mode differs.
			if (nestingLevel != link.getMode())
				getContext().getPrinter().ensureLineBreak().printRawString("Object TeX warning: ")
						.printEscapedString("objEndLink").printRawString(" ended up in different nesting level than ")
						.printEscapedString("objStartLink").ensureLineBreak();
			linkStack.pop();
			break;
		
		case 6:
			applyState((PageRange) whatsit.getValue());
			break;
		case 55:
			ColorStack colorPage = (ColorStack) whatsit.getValue();
			// Operation 2 replaces the top, 3 pushes and 4 pops; any other operation just
			// reapplies the current top.
			switch (colorPage.getOperation()) {
			case 2:
				stateStacks.get(stackKey).pop();
				stateStacks.get(stackKey).push(colorPage);
				break;
			case 3:
				stateStacks.get(stackKey).push(colorPage);
				break;
			case 4:
				// Popping the last entry only warns, so the stack never empties and the peek below
				// always finds a state.
				if (stateStacks.get(stackKey).size() == 1) {
					warnObjectTeX(StringUtils.format("pop empty color page stack {0}", new Object[] { stackKey }));
					break;
				}
				stateStacks.get(stackKey).pop();
				break;
			}
			applyState(stateStacks.get(stackKey).peek());
			break;
		
		case 17:
			// Bookmarks need an interactive device; other devices skip them silently.
			if (!(getDevice() instanceof IInteractiveDevice))
				break;
			NameIdentifier bookmark = (NameIdentifier) whatsit.getValue();
			((IInteractiveDevice) getDevice()).addBookmark(bookmark.getTitle(), new Point2D.Float(
					(float) (getCurrentH() * unitY), (float) (getCurrentV() * unitY)));
			break;
		case 64:
		case 65:
			// Wraps the whatsit, with its unfolded key, in a new PageRange and applies it.
			applyState(new PageRange(whatsit.getKey(), whatsit, true));
			break;
		case 12:
			ObjectRefImage image = (ObjectRefImage) whatsit;
			BoxNode box = (BoxNode) image.firstChild();
			// Each name is queued once and printed at the next onPageStart.
			if (!linkNames.contains(image.getName()))
				linkNames.add(image.getName());
			// The image sits at the current h and at v plus the box height; its width is the box
			// depth and its height is box width plus height, both scaled by unitY.
			Point2D.Float position = new Point2D.Float((float) (getCurrentH() * unitY), (float) ((getCurrentV() + box.height) * unitY));
			Size2D.Float size = new Size2D.Float((float) (box.depth * unitY), (float) ((box.width + box.height) * unitY));
			switch (image.getSource().getKind()) {
			case Aps:
				FontGlyphSource glyphSource = (FontGlyphSource) image.getSource();
				com.aspose.tex.rendering.DeviceUtil.drawCachedImage(getDevice(), position, size, glyphSource.getFontName(),
						glyphSource.getSegments(), image.getIndex());
				break;
			case Bitmap:
				getDevice().showImage(position, size, ((ImageContent) image.getSource()).getBitmap());
				break;
			}
			break;
		}
	}

	private void recordLinkStart(ColorBorder b, BoxNode box) {
		// Opens a rectangle at the current point for a link at this nesting level. Its top is v
		// minus the link's width component, or minus the box width when that is UNSET. Size stays
		// 0 until recordLinkEnd, and drawLinkRects skips zero-sized rectangles, so a link broken
		// across lines gets one rectangle per box entered at its level.
		if (b.getMode() != nestingLevel)
			return;
		List<RectI> list = linkRects.get(b);
		if (list == null)
			linkRects.put(b, list = new ArrayList<RectI>());
		list.add(new RectI(getCurrentH(), getCurrentV() - (b.getComponents().width == BoxNode.UNSET
				? box.width : b.getComponents().width), 0, 0));
	}

	private void recordLinkEnd(ColorBorder b, BoxNode box) {
		// Completes the last rectangle and grows it by the link margin on every side. Example with
		// margin 2, left 100, current h 160, all components UNSET, box width 10 and height 5: the
		// result is left 98, top minus 2, width 60+4 = 64 and height 10+5+4 = 19. With no
		// rectangle opened for the link, nothing changes.
		if (b.getMode() != nestingLevel)
			return;
		List<RectI> list = linkRects.get(b);
		if (list == null)
			return;
		int margin = getContext().getMathFamilyValue(PdfTeXPrimitives.LINK_MARGIN);
		RectI r = list.get(list.size() - 1);
		list.set(list.size() - 1,
				new RectI(r.getLeft() - margin, r.getTop() - margin,
						(b.getComponents().depth == BoxNode.UNSET ? getCurrentH() - r.getLeft() : b.getComponents().depth)
								+ 2 * margin,
						(b.getComponents().width == BoxNode.UNSET ? box.width : b.getComponents().width)
								+ (b.getComponents().height == BoxNode.UNSET ? box.height : b.getComponents().height)
								+ 2 * margin));
	}

	private void applyState(PageRange r) {
		// Translates the device to the current point unless the state is page-level, then applies
		// the items and removes the translation. If an endDeviceScope found no saved device, it
		// reports an extra objRestore instead and leaves the translation set.
		updateTransform(r.isPageKeyword());

		if (applyItems(r))
			restoreTransform();
		else {
			getContext().printErrorHeader("Object TeX error: Extra ").printRawString("objRestore");
			getContext().addHelpLine("Things are pretty mixed up, but I think the worst is over.", true);
			getContext().reportError();
		}
	}

	private void updateTransform(boolean isPageLevel) {
		if (isPageLevel)
			return;
		savedTransform = new AffineTransform(1F, 0F, 0F, 1F, (float) (getCurrentH() * unitY),
				(float) (getCurrentV() * unitY));
		getDevice().setTransform(savedTransform);
	}

	private void restoreTransform() {
		if (savedTransform == null)
			return;
		double[] vals = new double[6];
		savedTransform.getMatrix(vals);
		// Only the offsets are negated, since updateTransform always builds a pure translation.
		getDevice().setTransform(new AffineTransform(1.0, 0.0, 0.0, 1.0, -vals[4], -vals[5]));
		savedTransform = null;
	}

	@Override
	protected void startPage(BoxNode boxNode) {
		hOffset = getContext().getMathFamilyValue(PdfTeXPrimitives.H_ORIGIN) + getContext().getIntParam81();
		vOffset = getContext().getMathFamilyValue(PdfTeXPrimitives.V_ORIGIN) + getContext().getIntParam82();
		pageHeight = getContext().getMathFamilyValue(PdfTeXPrimitives.PAGE_WIDTH);
		// A zero setting falls back to the box extent: depth 400 with hOffset 50 gives pageHeight
		// 500, and pageWidth becomes width plus height plus twice vOffset.
		if (pageHeight == 0)
			pageHeight = boxNode.depth + 2 * hOffset;
		pageWidth = getContext().getMathFamilyValue(PdfTeXPrimitives.PAGE_HEIGHT);
		if (pageWidth == 0)
			pageWidth = boxNode.width + boxNode.height + 2 * vOffset;
	}

	@Override
	protected void alignToBox(BoxNode boxNode) {
		// The reference point starts hOffset from the left and box width plus vOffset down.
		setCurrentH(hOffset);
		setCurrentV(boxNode.width + vOffset);
	}

	@Override
	protected void openOutput() {
		PdfTeXJob job = (PdfTeXJob) getDocument();
		job.parseArithmeticExpression();
		// A positive draft mode swaps in a null device before the base class opens output, so
		// nothing is drawn.
		if (job.getDraftMode() > 0)
			setDevice(DeviceUtil.createNullDevice());
		super.openOutput();
	}

	@Override
	protected void onPush() {
		// Both scales come from int param 18 per mille; a value of 1000 gives unitX exactly 2^-16.
		unitX = UNIT_SCALE * getContext().getIntParam18() / 1000.0;
		unitY = DPI_SCALE * getContext().getIntParam18() / 1000.0;
	}
	
	@Override
	protected void initializeDevice() {
		super.initializeDevice();
		// Drops device scopes left over from the previous page and reapplies the current top
		// state, so each page starts from the stack as it now stands, not from initialState.
		deviceStack.clear();
		currentState = stateStacks.get(stackKey).peek();
		applyItems(currentState);

		linkNames.clear();
	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		// Draws the collected link rectangles, then prints each queued image name as " <name>".
		drawLinkRects();
		for (String name : linkNames)
			getContext().getPrinter().printCharCode(' ').printCharCode('<').printRawString(name)
					.printCharCode('>');
	}

	@Override
	protected void onPageFinish() {
		super.onPageFinish();

		// Rectangles still undrawn are discarded so they do not carry into the next page.
		linkRects.clear();
	}

	@Override
	protected void onBoxEnter() {
		nestingLevel++;
		// Each open link may start a rectangle for the entered box, but only links opened at the
		// new level record one.
		for (ColorBorder b : new ArrayList<ColorBorder>(linkStack))
			recordLinkStart(b, (BoxNode) getCurrentNode());
		if (nestingLevel == rasterLevel) {
			IFragmentRasterizer rd = ArrayFactory.cast(getDevice(), IFragmentRasterizer.class);
			if (rd != null)
				startRasterFragment(rd);
		}
	}

	@Override
	protected void onBoxExit() {
		// Link ends are recorded before the decrement, so they test the level of the box being
		// left.
		for (ColorBorder b : new ArrayList<ColorBorder>(linkStack))
			recordLinkEnd(b, (BoxNode) getCurrentNode());
		nestingLevel--;
		// Ends the raster fragment once the box that started it is left; onBoxEnter resumes it in a
		// later box at that level, such as the next line of a broken formula. Leaving the enclosing
		// box drops it. rasterLevel is -1 when no fragment is open.
		if (nestingLevel == rasterLevel - 1) {
			IFragmentRasterizer rd = ArrayFactory.cast(getDevice(), IFragmentRasterizer.class);
			if (rd != null)
				endRasterFragment(rd);
		} else if (nestingLevel < rasterLevel) {
			rasterLevel = -1;
		}
	}

	private void drawLinkRects() {
		// Walks links in first-seen order. Each rectangle with positive width and height becomes a
		// hyperlink in unitY units, with the link's color, its border width scaled by unitX and
		// its action target.
		for (ColorBorder b : linkRects.keySet()) {
			List<RectI> list = linkRects.get(b);
			if (list == null)
				continue;
			for (RectI r : list)
				if (r.getWidth() > 0 && r.getHeight() > 0)
					getDevice().addHyperlink(new Rectangle2D.Float((float) (r.getX() * unitY),
							(float) (r.getY() * unitY), (float) (r.getWidth() * unitY),
							(float) (r.getHeight() * unitY)),
							new ColoredStroke(b.getColor().toColor(), (float) (b.getBorder().getWidth() * unitX)),
							b.getAction().getTarget());
		}
		linkRects.clear();
	}

	@Override
	protected void onWhatsit(int signal) {
		IFragmentRasterizer rd;
		// Acts only when save options ask for rasterized formulas and the device can rasterize
		// fragments. Signal 0 opens a fragment at the current level if none is open. Signal 1
		// closes one only at that same level, and other cases are ignored.
		if (!DeviceUtil.getSaveOptions(getDevice()).rasterizeFormulas()
				|| (rd = ArrayFactory.cast(getDevice(), IFragmentRasterizer.class)) == null)
			return;
		if (signal == 0 && rasterLevel < 0) {
			rasterLevel = nestingLevel;
			startRasterFragment(rd);
		} else if (signal == 1 && (rasterLevel == nestingLevel)) {
			endRasterFragment(rd);
			rasterLevel = -1;
		}
	}

	private void startRasterFragment(IFragmentRasterizer rd) {
		getDviOut().flushText();
		rd.startFragment();
	}

	private void endRasterFragment(IFragmentRasterizer rd) {
		getDviOut().flushText();
		rd.endFragment();
	}

	void flushOutput() {
		if (getDviOut() != null)
			getDviOut().flushText();
	}

	void beginDeviceScope() {
		// Text is flushed so it lands on the parent; drawing then goes to a child device created
		// from the current one until endDeviceScope.
		if (getDviOut() != null)
			getDviOut().flushText();
		deviceStack.push(getDevice());
		setDevice(getDevice().create());
	}

	boolean endDeviceScope() {
		// Returns false when no parent is saved, which lets applyItems report an unmatched
		// restore; otherwise disposes the child and reinstates the parent.
		if (deviceStack.size() == 0)
			return false;
		if (getDviOut() != null)
			getDviOut().flushText();
		getDevice().dispose();
		setDevice(deviceStack.pop());
		return true;
	}

	void setMatrix(int[] matrix) {
		// Entries 0 to 3 use 65536 as one (32768 gives 0.5); entries 4 and 5 are offsets scaled by
		// unitX.
		getDevice().setTransform(new AffineTransform(matrix[0] / 65536F, matrix[1] / 65536F, matrix[2] / 65536F,
				matrix[3] / 65536F, (float) (matrix[4] * unitX), (float) (matrix[5] * unitX)));
	}

	private boolean applyItems(PageRange r) {
		// Walks codes and items in parallel by index. Codes outside 0 to 15 are ignored. The
		// result turns false once any endDeviceScope fails, but later items are still applied.
		boolean result = true;
		for (int i = 0; i < r.getCodes().size(); i++) {
			int code = r.getCodes().get(i);
			NamedItem item = r.getItems().get(i);
			switch (code) {
			case 0:
				beginDeviceScope();
				break;
			case 1:
				result &= endDeviceScope();
				break;
			case 2:
				double[] vals = new double[6];
				((TransformMatrix) item.getValue()).getTransform().getMatrix(vals);
				getDevice().setTransform(new AffineTransform(vals[0] / 65536, vals[1] / 65536, vals[2] / 65536,
						vals[3] / 65536, (float) (vals[4] * unitX), (float) (vals[5] * unitX)));
				break;
			case 3:
				getDevice().setFill(((ColorValue) item.getValue()).toColor());
				break;
			case 4:
				// Stroke color creates a stroke when none exists, otherwise recolors the existing
				// one.
				if (getDevice().getStroke() == null)
					getDevice().setStroke(new ColoredStroke(((ColorValue) item.getValue()).toColor()));
				else
					getDevice().getStroke().setColor(((ColorValue) item.getValue()).toColor());
				break;
			case 5:
				paintClip((PathBuilder) item.getValue());
				break;
			case 6:
				getDevice().setClip(toShape((PathBuilder) item.getValue()));
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				// Every line-style item needs a stroke, so a black one is created first when none
				// exists.
				if (getDevice().getStroke() == null)
					getDevice().setStroke(new ColoredStroke(new Color(0, 0, 0)));
				switch (code) {
				case 7:
					getDevice().getStroke().setLineWidth((float) (((BorderStyle) item.getValue()).getWidth() * unitX));
					break;
				case 8:
					// Join and cap values are stored through mapForward of CodeMapSecond or
					// CodeMapFirst and turned back here with mapReverse.
					getDevice().getStroke().setLineJoin(CodeMapSecond.mapReverse(
							((IntValue) item.getValue()).getValue()));
					break;
				case 9:
					getDevice().getStroke().setMiterLimit((float) (((BorderStyle) item.getValue()).getWidth() * unitX));
					break;
				case 10:
					getDevice().getStroke().setStartCap(CodeMapFirst.mapReverse(
							((IntValue) item.getValue()).getValue()));
					break;
				case 11:
					getDevice().getStroke().setEndCap(CodeMapFirst.mapReverse(
							((IntValue) item.getValue()).getValue()));
					break;
				case 12:
					getDevice().getStroke().setDashCap(CodeMapFirst.mapReverse(
							((IntValue) item.getValue()).getValue()));
					break;
				case 13:
					DashPattern p = (DashPattern) item.getValue();
					// An empty dash array gives solid lines and leaves the dash offset as it was.
					if (p.getDashes().length == 0)
						getDevice().getStroke().setDashPattern(new float[0]);
					else {
						getDevice().getStroke().setDashPattern(p.scaleDashes(unitX));
						getDevice().getStroke().setDashOffset((float) (p.getPhase() * unitX));
					}
					break;
				}
				break;
			case 14:
				// Opacity is stored like a width, with 65536 meaning opaque; 32768 gives 0.5.
				getDevice().setStrokeOpacity(((BorderStyle) item.getValue()).getWidth() / 65536F);
				break;
			case 15:
				getDevice().setFillOpacity(((BorderStyle) item.getValue()).getWidth() / 65536F);
				break;
			}
		}
		return result;
	}

	private Shape toShape(PathBuilder clip) {
		// A path with no points falls back to the builder's bounding rectangle, unscaled.
		// Otherwise each point is scaled by unitX and its type copied by index, so types must be
		// at least as long as points. Even-odd gives winding rule 0 and nonzero gives 1.
		PathData pd = clip.getBounds().getData();
		if (pd.getPoints().length == 0)
			return new BoundingBox(clip.getBounds().getBounds());
		PointF[] points = new PointF[pd.getPoints().length];
		byte[] types = new byte[pd.getTypes().length];
		for (int i = 0; i < pd.getPoints().length; i++) {
			points[i] = new PointF((float) (pd.getPoints()[i].getX() * unitX),
					(float) (pd.getPoints()[i].getY() * unitX));
			types[i] = pd.getTypes()[i];
		}
		BoundingBox box = new BoundingBox(points, types);
		box.setWindingRule(clip.isEvenOdd() ? 0 : 1);
		return box;
	}

	private void paintClip(PathBuilder p) {
		Shape shape = toShape(p);
		// Paint mode is a bit set: 0 only clips, bit 1 fills and bit 2 strokes, so 3 fills and
		// then strokes without clipping.
		if (p.getPaintMode() == 0)
			getDevice().setClip(shape);
		if ((p.getPaintMode() & 1) == 1)
			getDevice().fillPath(shape);
		if ((p.getPaintMode() & 2) == 2)
			getDevice().drawPath(shape);
	}

	private void warnObjectTeX(String message) {
		getContext().getPrinter().ensureLineBreak().ensureLineBreak()
				.printRawString(StringUtils.format("ObjectTeX warning: {0}", new Object[] { message })).ensureLineBreak();
	}

	/**
	 * Parent devices saved by beginDeviceScope; initializeDevice empties it for each page.
	 */
	private final Stack<Device> deviceStack = new Stack<Device>();
	private double unitX;
	private double unitY;
	private PageRange currentState;
	/**
	 * State stacks by key; the color stack never pops the bottom entry.
	 */
	private final Map<Integer, Stack<PageRange>> stateStacks = new HashMap<Integer, Stack<PageRange>>();
	/**
	 * Selects the stack in use; initGraphicsState creates only stack 0.
	 */
	private int stackKey = 0;
	private List<String> linkNames = new ArrayList<String>();
	/**
	 * Current box depth, raised in onBoxEnter and lowered in onBoxExit; it is compared with link
	 * modes and rasterLevel.
	 */
	private int nestingLevel = 0;
	private Stack<ColorBorder> linkStack = new Stack<ColorBorder>();
	/**
	 * Rectangles per link in first-seen order, filled by recordLinkStart and recordLinkEnd and
	 * drained by drawLinkRects.
	 */
	private final Map<ColorBorder, List<RectI>> linkRects = new LinkedHashMap<ColorBorder, List<RectI>>();
	private int rasterLevel = -1;

	@Override
	DviWriter newInstance() {
		return new ObjectSpecialRenderer();
	}
}
