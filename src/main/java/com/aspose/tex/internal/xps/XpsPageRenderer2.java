/*
 * Turns the pages of a multi-document fixed-page document into trees of page, group, path, text,
 * bitmap and outline nodes, and reports each finished page to a progress callback. run drives a
 * save: onSaveStart first walks every page to number the selected pages and to give names to link
 * targets, then each page is visited through the page builder. The visit and leave callbacks push
 * and pop the shared group and opacity stacks, so each node added through addToCurrentGroup lands
 * in the innermost group and carries the product of every enclosing opacity. Path geometry comes
 * from short-lived instances made in collect mode, whose figure and segment callbacks fill the
 * fill and stroke containers held in the rendering-state fields. Opacity masks and non-solid
 * brushes are handled by rasterizing at 200 DPI and merging the alpha of a brush-painted copy.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.blend.BezierSegment;
import com.aspose.tex.internal.blend.BitmapNode;
import com.aspose.tex.internal.blend.BoundsCalculator;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.Hyperlink;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.LineSegment;
import com.aspose.tex.internal.blend.NodeContainer;
import com.aspose.tex.internal.blend.OutlineNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.PathNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.blend.TransformableNode;
import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.cache.DrawingBrush;
import com.aspose.tex.internal.cache.ExtStroke;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.Graphics2D;
import com.aspose.tex.internal.cache.InstanceFactory;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PatternPaint;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.cache.RectI;
import com.aspose.tex.internal.cache.SizeI;
import com.aspose.tex.internal.conversion.BrushConverter;
import com.aspose.tex.internal.conversion.ColorConverter;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.MemoryPool;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.devices.ImageRenderer;
import com.aspose.tex.internal.apsdevice.OutputFormat;
import com.aspose.tex.internal.apsdevice.PageListHolder;
import com.aspose.tex.internal.apsdevice.PdfPageOptions;
import com.aspose.tex.internal.fonts.FontFace;
import com.aspose.tex.internal.geometry.GraphicsPath;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.imaging.RasterData;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.licensing.LicenseHelper;
import com.aspose.tex.internal.licensing.ModeOptions;
import com.aspose.tex.internal.licensing.SaveOptions2;
import com.aspose.tex.internal.memory.ArrayUtil;
import com.aspose.tex.internal.numerics.FloatMath;
import com.aspose.tex.internal.pagefields.PageField;
import com.aspose.tex.internal.pagefields.PageFieldValue;
import com.aspose.tex.internal.paint.ClipRegion;
import com.aspose.tex.internal.paint.Paint;
import com.aspose.tex.internal.paint.RasterImage;
import com.aspose.tex.internal.paint.Rgba;
import com.aspose.tex.internal.paint.SolidBrush;
import com.aspose.tex.internal.paint.StrokeSpec;
import com.aspose.tex.internal.paint.TextRun;
import com.aspose.tex.internal.printticket.AttributeFactory;
import com.aspose.tex.internal.printticket.ElementNode;
import com.aspose.tex.internal.printticket.Feature;
import com.aspose.tex.internal.printticket.FeatureContainer;
import com.aspose.tex.internal.printticket.FeatureContainerOption;
import com.aspose.tex.internal.printticket.MediaSizes;
import com.aspose.tex.internal.printticket.ParameterInit;
import com.aspose.tex.internal.printticket.ParameterRef;
import com.aspose.tex.internal.printticket.ScoredProperty;
import com.aspose.tex.internal.printticket.TypedValue;
import com.aspose.tex.internal.rendering.NodeRenderer;
import com.aspose.tex.internal.rendering.PathCollector;
import com.aspose.tex.internal.tasks.Log;
import com.aspose.tex.internal.tasks.PageEvent;
import com.aspose.tex.internal.tasks.ProgressCallback;
import com.aspose.tex.internal.tasks.RenderTask;
import com.aspose.tex.internal.util.ArrayFactory;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * One class plays two roles: the page renderer driven by run, and, through the two-boolean
 * constructor, a geometry collector for one path. Both roles share the rendering-state fields, so
 * a collector is built fresh for each geometry and never reused for a second one.
 */
class XpsPageRenderer2 extends DocumentWriter implements RenderTask<PageNode> {
    /**
     * Lower bound used by computeArcCorrection: control-point distances smaller than this fraction
     * of the half-angle sine are treated as zero.
     */
    private static final float TOLERANCE = 0.000001F;
    /**
     * Must be set before run, which calls isCancelled before each document and page, report for
     * each produced page, onError on failure and onFinished at the end.
     */
    private ProgressCallback<PageNode> callback;

    /**
     * Volatile so that the unsynchronized first check in tryStart reads the latest count written
     * by another thread.
     */
    private volatile int activeCount = 0;
    private final Object lock = new Object();

    /**
     * In collect mode the segment callbacks build a fill subpath for every figure, filled or not,
     * and build no stroke subpaths at all.
     */
    private boolean collectPaths;
    /**
     * Set for dashed strokes; endFigure then appends the closing point but leaves the stroke
     * subpath unmarked as closed.
     */
    private boolean textMode;

    // region Rendering state

    private boolean clipEnabled = false;
    /**
     * Holds the number of figures in the current geometry; endFigure marks a stroke subpath closed
     * only when this is 1.
     */
    private int pathPointCount;
    /**
     * 0 for even-odd and 1 for the other rule; it is read when the fill container is created, so
     * visitPathGeometry must run before the first figure.
     */
    private int fillRule;
    /**
     * Created lazily by the first fill subpath; each figure adds one PathNode child and the
     * segment callbacks always append to the last child.
     */
    private ImageNode fillContainer;
    /**
     * Created lazily by the first stroke subpath; a run of stroked segments shares one child, and
     * an unstroked segment makes the next stroked one start a new child.
     */
    private ImageNode strokeContainer;
    /**
     * Current point of the fill subpath, advanced by each segment that adds fill geometry.
     */
    private PointF subpathStart;
    /**
     * Current point of the stroke path, updated after every segment whether or not it is stroked,
     * so a later stroked segment starts where the previous one ended.
     */
    private PointF lastPoint;
    /**
     * True when the previous segment was stroked, meaning the next stroked segment continues the
     * last stroke subpath; false makes it start a new subpath at lastPoint.
     */
    private boolean lastClosed = false;

    // endregion

    private PdfPageOptions options;
    /**
     * Turns non-solid brushes into drawing brushes laid out for a given bounds rectangle.
     */
    private final ResourceResolver resourceResolver = new ResourceResolver();
    /**
     * One list of finished page nodes per document; during run the list for the current document
     * is kept at index 0.
     */
    private List<List<PageNode>> pages;
    /**
     * Innermost group on top; visitCanvas, visitGroup and renderChild push, leaveCanvas and
     * leaveGroup pop.
     */
    private Stack<GroupNode> groupStack;

    /**
     * Each entry is the product of the enclosing opacities; brushes read the top when they compute
     * alpha. Example: a group at 0.5 inside a group at 0.8 pushes 0.4.
     */
    private Stack<Float> opacityStack;

    /**
     * Options must be a PdfPageOptions or the cast throws; the stacks and page lists are created
     * later in onSaveStart.
     */
    XpsPageRenderer2(XpsDocument2 document, SaveOptions2 options) {
        super(document);
        this.options = (PdfPageOptions) options;
    }

    /**
     * Stacks are created here with the given opacity as the bottom entry, so brush conversion can
     * peek before any page is visited; the group stack starts empty, so nodes are dropped until
     * something pushes a group.
     */
    XpsPageRenderer2(float opacity, PdfPageOptions deviceSettings) {
        super(null);
        this.options = deviceSettings;
        groupStack = new Stack<GroupNode>();
        opacityStack = new Stack<Float>();
        opacityStack.push(opacity);
    }

    /**
     * Used for collecting the fill and stroke geometry of a path only.
     *
     * @param collectPaths collect the fill geometry only, strokes are ignored
     * @param textMode     the stroke is dashed, so figures are not closed automatically
     */
    XpsPageRenderer2(boolean collectPaths, boolean textMode) {
        // No stacks are created, so only the geometry callbacks, which touch neither stack, can
        // run on this instance.
        super(null);
        this.collectPaths = collectPaths;
        this.textMode = textMode;
    }

    // region RenderTask methods

    @Override
    public ProgressCallback<PageNode> getCallback() {
        return callback;
    }

    @Override
    public void setCallback(ProgressCallback<PageNode> callback) {
        this.callback = callback;
    }

    @Override
    public int getMaxConcurrency() {
        // Allows one active run at a time; tryStart compares against this value.
        return 1;
    }

    @Override
    public void onTimestamp(long time) {
    }

    @Override
    public void run() {
        // Only the first call that passes tryStart renders; activeCount is raised there and
        // lowered nowhere in this class, so later calls log and return at once.
        if (!tryStart()) {
            Log.write("terminated", this);
            return;
        }

        try {
            Log.write("started", this);
            if (getContext().verbose) {
                Log.write(DateTimeValue.now() + " Start saving...", this);
            }

            onSaveStart();
            getContext().beginProgress();
            // Counts only pages that produced a node, so pages skipped by the page filter take no
            // index; it starts at 1.
            int absolutePageIndex = 1;

            for (int iDx = 0; iDx < document.getDocumentCount() && !callback
                    .isCancelled(); iDx++) { // for each document
                // Documents and pages are selected with 1-based numbers while the loops count from
                // 0.
                document.selectDocument(iDx + 1);
                onDocumentStart();
                // onDocumentStart has just appended a list for this document; dropping the first
                // list keeps the current one at index 0, which the page loop reads.
                if (iDx > 0)
                    getPages().remove(0);

                for (int iPg = 0; iPg < document.getPageCount() && !callback.isCancelled(); iPg++) { // for each page
                    // The page builder's callback walks the page and calls the visit and leave
                    // methods of this renderer.
                    document.selectPage(iPg + 1);
                    ((NodeBuilder) getContext().getPageBuilder().getCallback()).visit(this);

                    // A page rejected by visitCanvas adds nothing, so the list is empty and the
                    // page is neither reported nor counted.
                    if (getPages().get(0).size() > 0) {
                        // The document number stored on the page is the zero-based loop index,
                        // formatted with IntHexFormatter.
                        getPages().get(0).get(0).getProperties().put("DocumentNumber", IntHexFormatter.format(iDx));
                        callback.report(new PageEvent(absolutePageIndex), getPages().get(0).get(0), StringUtils.format(
                                "converted document {0}, page {1}, absolute index {2}",
                                new Object[]{iDx + 1, iPg + 1, absolutePageIndex}), (Object) this);
                        absolutePageIndex++;
                    }

                    // Cleared after reporting so finished page trees are not kept for the rest of
                    // the save.
                    getPages().get(0).clear();

                    if (getContext().verbose) {
                        Log.write(StringUtils.format("{0} Document {1}, Page {2}",
                                new Object[]{DateTimeValue.now(), iDx, iPg}), this);
                    }

                    // Once the context reports metered mode the page loop stops, and the check
                    // after onDocumentEnd ends the document loop too.
                    getContext().onPageEnd();
                    if (getContext().isMetered())
                        break;
                }

                onDocumentEnd();
                if (getContext().isMetered())
                    break;
            }

            onSaveEnd();
        } catch (Exception cause) {
            callback.onError(cause);
        } finally {
            // Runs on success, cancellation and failure, so onFinished is always the last callback
            // call of a started run.
            getContext().closeDocument();
            getContext().finishRender();

            if (getContext().verbose) {
                Log.write(DateTimeValue.now() + " End saving", this);
            }

            callback.onFinished();
            Log.write("terminated", this);
        }
    }

    private boolean tryStart() {
        // Fast path without the lock; the count is checked again inside the lock so two threads
        // cannot both pass.
        if (activeCount >= getMaxConcurrency()) {
            return false;
        }

        synchronized (lock) {
            if (activeCount >= getMaxConcurrency()) {
                return false;
            }

            activeCount++;
            return true;
        }
    }

    // endregion

    List<List<PageNode>> getPages() {
        return pages;
    }

    @Override
    void onSaveStart() {
        // Order matters: the page filter and the copied name maps must exist before
        // assignPageIndices, which reads both.
        loadPageFilter();
        pageNumberMap.clear();
        resolvedNames.clear();
        // Each inner map is copied into a new HashMap, so names generated later during the save
        // change this renderer's copy and not the context's map; keys already present are kept.
        for (Map.Entry entry : getContext().getPageNumbers().entrySet()) {
            if (!resolvedNames.containsKey(entry.getKey()))
                ((Map) resolvedNames).put(entry.getKey(), new HashMap<>((Map) getContext().getPageNumbers().get(entry.getKey())));
        }

        namedPageIndex.clear();
        namedPageLocal.clear();
        pageLinks.clear();
        linkedTargets.clear();
        contextStack.clear();
        elementsByType.clear();
        // Runs the whole pre-pass over every document and page before any page is rendered.
        assignPageIndices();
        // Fresh page lists and stacks for each save, so nothing from an earlier save leaks into
        // this one.
        pages = new ArrayList<List<PageNode>>();
        groupStack = new Stack<GroupNode>();
        opacityStack = new Stack<Float>();
    }

    @Override
    void onSaveEnd() {
        // Cached font data is released once all documents are saved.
        FontDataCache.getInstance().clear();
    }

    @Override
    void onDocumentStart() {
        // Appends this document's page list and resets the per-document page counter before
        // indexing named outline targets.
        pages.add(new LinkedList<PageNode>());
        pageElementIndex = 0;
        documentIndex++;
        namedTargets.clear();
        indexNamedElements();
    }

    @Override
    void onDocumentEnd() {
    }

    @Override
    boolean visitCanvas(FixedPage element) {
        // elementIndex counts pages across all documents (1-based after the increment),
        // pageElementIndex counts them within the current document; both advance even for filtered
        // pages.
        elementIndex++;
        pageElementIndex++;

        // selectedPages holds absolute 1-based page numbers; a null filter keeps every page.
        if (selectedPages != null && !selectedPages.contains(elementIndex)) {
            return false;
        }

        // recursionDepth is only ever increased in this class, so the call below happens for the
        // first four selected pages this renderer visits, outside test mode.
        recursionDepth++;
        getContext().enter();
        try {
            if (recursionDepth <= 4 && !getContext().isTestMode(options)) {
                document.markEvaluationPage();
            }
        } finally {
            getContext().leave();
        }

        float pageWidth = element.getWidth();
        float pageHeight = element.getHeight();
        SizeI mediaSize = computePageSize(element);
        // Media sizes are in micrometres; 72/25400 converts them to points (25400 µm per inch, 72
        // points per inch). Example: media 210000 x 297000 and page 816 x 1056 give 595.28/816 =
        // 0.7295 and 841.89/1056 = 0.7972, and the smaller, 0.7295, keeps the whole page on the
        // media.
        double scale = Math.min(mediaSize.getWidth() * 72.0 / 25400.0 / pageWidth,
                mediaSize.getHeight() * 72.0 / 25400.0 / pageHeight);

        float scaledWidth = (float) (element.getWidth() * scale);
        float scaledHeight = (float) (element.getHeight() * scale);

        // Each page starts with full opacity; leaveCanvas pops this entry.
        opacityStack.push(1F);
        PageNode pageNode = new PageNode(scaledWidth, scaledHeight);
        GroupNode groupNode = new GroupNode();
        // The page group carries the uniform scale, so every child is drawn in the page's own
        // units.
        groupNode.setTransform(new ClipRegion((float) scale, 0F, 0F, (float) scale, 0F, 0F));

        groupStack.push(groupNode);
        pageNode.add((DrawNode) groupNode);

        // Mirrors y about the page height: a point at y = 0 maps to y = height and the bottom edge
        // to 0.
        if (options.isFlipped()) {
            groupNode.getTransform().concat(new ClipRegion(1F, 0F, 0F, -1F, 0F, element.getHeight()));
        }

        // The page goes into the current document's list, which run reads at index 0.
        pages.get(pages.size() - 1).add(pageNode);
        // Outline entries that point at this page are emitted only after the page group is pushed,
        // so they land inside it.
        emitLinkedTargets();

        addNamedLinks(pageNode, element.name);
        return true;
    }

    @Override
    void leaveCanvas(FixedPage element) {
        // Pops the entries pushed by visitCanvas before swapping fonts for the text nodes gathered
        // on this page.
        groupStack.pop();
        opacityStack.pop();
        Map glyphMaps = FontDataCache.getInstance().getGlyphMaps();

        // Without glyph maps no font can be replaced, so the deferred nodes are simply forgotten.
        if (glyphMaps == null) {
            deferredItems.clear();
            return;
        }

        // Fonts with no replacement keep their text nodes unchanged.
        for (Map.Entry<FontFace, List<TextNode>> entry : deferredItems.entrySet()) {
            FontFace replacement = (FontFace) glyphMaps.get(entry.getKey());

            if (replacement == null) {
                continue;
            }

            // Each node is replaced at the same index in its parent, so drawing order is kept;
            // transform, clip, fill and stroke are carried over to the rebuilt node.
            for (TextNode item : entry.getValue()) {
                NodeContainer container = (NodeContainer) item.getParent();
                int index = container.indexOf(item);
                container.removeAt(index);

                // rebuild the text node with the replacement font
                TextNode wrapper = new TextNode(new TextRun(item.getFont().getSize(),
                        item.getFont().getStyle(), replacement), item.getFillColor(),
                        item.getStrokeColor(), item.getOrigin(), item.getText(), item.getSize(), item.getBaseline());
                wrapper.setTransform(item.getTransform());
                wrapper.setClip(item.getClip());
                wrapper.setFill(item.getFill());
                wrapper.setStroke(item.getStroke());
                container.insert(index, wrapper);
            }
        }

        deferredItems.clear();
    }

    @Override
    void visitGroup(Group element) {
        // The group's opacity multiplies the enclosing one; leaveGroup pops it.
        opacityStack.push(opacityStack.peek().floatValue() * element.getOpacity());

        GroupNode groupNode = new GroupNode();
        if (element.getRenderTransform() != null && !element.getRenderTransform().isEmpty()) {
            groupNode.setTransform(element.getRenderTransform().getMatrix().copy());
        }

        // The clip geometry is collected by a collect-mode instance; index 0 is its fill
        // container, or null when there is no clip.
        groupNode.setClip(resolveBrushesOf(element.getClip(), true)[0]);
        // A group link is pushed so that children without a link of their own inherit it through
        // resolveHyperlinkTarget.
        if (element.getHyperlink() != null) {
            contextStack.push(element.getHyperlink());
        }

        groupNode.setHyperlink(resolveHyperlinkTarget(groupNode, element.getHyperlink()));
        addNamedLinks(groupNode, element.name);
        // Added to the current parent before being pushed, so the group nests inside its parent
        // and its children go into it.
        addToCurrentGroup(groupNode);
        groupStack.push(groupNode);
    }

    @Override
    void leaveGroup(Group element) {
        // Pops in the reverse order of visitGroup; the link is popped only when visitGroup pushed
        // one.
        GroupNode groupNode = groupStack.pop();
        opacityStack.pop();

        if (element.getHyperlink() != null) {
            contextStack.pop();
        }

        Paint[] brush = {null};
        // The mask brush is laid out over the bounds of everything the group drew.
        resolveFillBrush(element, boundsCalculator.getBounds((DrawNode) groupNode), brush);
        if (brush[0] == null) {
            return;
        }

        // replace the group by its masked rasterization
        groupStack.peek().remove(groupNode);
        GroupNode cloneNode = cloneGroupWithBrush(groupNode, new SolidBrush(Rgba.DEFAULT_FILL));
        addToCurrentGroup(rasterizeGroup(groupNode, brush[0]));
        addToCurrentGroup(cloneNode);
    }

    @Override
    boolean visitPath(PathNode2 element) {
        // A path without data adds nothing; leavePath makes the same check so the opacity stack
        // stays balanced.
        if (element.getData() == null) {
            return false;
        }

        opacityStack.push(opacityStack.peek().floatValue() * element.getOpacity());
        ClipRegion matrix = null;
        if (element.getRenderTransform() != null && !element.getRenderTransform().isEmpty()) {
            matrix = element.getRenderTransform().getMatrix().copy();
        }

        // A collect-mode instance builds both containers; the dashed flag stops endFigure from
        // marking stroke subpaths closed.
        ImageNode[] fillStroke = resolveBrushesWithFlags(element.getData(), false,
                element.getStrokeDashArray() != null && element.getStrokeDashArray().length > 0);

        ImageNode fillNode = fillStroke[0];
        ImageNode strokeNode = fillStroke[1];
        ImageNode clipNode = resolveFillBrushes(element.getClip())[0];

        // A geometry transform set in leavePathGeometry is baked into the points and cleared,
        // because the element's render transform is later set on the same nodes and would
        // otherwise overwrite it.
        boolean hasTransform = (fillNode != null && fillNode.getTransform() != null && !fillNode.getTransform().isIdentity()) ||
                (strokeNode != null && strokeNode.getTransform() != null && !strokeNode.getTransform().isIdentity());

        if (hasTransform) {
            // bake the transforms into the geometry
            if (fillNode != null) {
                fillNode.applyTransform(fillNode.getTransform());
                fillNode.setTransform((ClipRegion) null);
            }

            if (strokeNode != null) {
                strokeNode.applyTransform(strokeNode.getTransform());
                strokeNode.setTransform((ClipRegion) null);
            }
        }

        if (clipNode != null) {
            // The clip's own geometry transform is baked only when fill or stroke transforms were
            // baked, so all three end up in the same space.
            if (hasTransform && clipNode.getTransform() != null && !clipNode.getTransform().isIdentity()) {
                clipNode.applyTransform(clipNode.getTransform());
                clipNode.setTransform((ClipRegion) null);
            }

            if (fillNode != null) {
                // Fill and stroke each get a separate copy of the clip.
                fillNode.setClip(clipNode.copy());
            }

            if (strokeNode != null) {
                strokeNode.setClip(clipNode.copy());
            }
        }

        Paint[] fillBrush = {null};
        Paint[] strokeBrush = {null};
        Paint[] maskBrush = {null};
        // Solid brushes are converted directly; other brushes are rendered over the path's bounds,
        // which are computed once and shared.
        resolvePathBrushes(element, fillBrush, strokeBrush, maskBrush);

        if (fillNode != null) {
            fillNode.setFill(fillBrush[0]);
        }

        // A stroke is built only when a stroke brush exists and the thickness is positive.
        if (strokeNode != null && strokeBrush[0] != null && element.getStrokeThickness() > 0F) {
            strokeNode.setStroke(new StrokeSpec(Rgba.DEFAULT_STROKE));
            strokeNode.getStroke().setStartCap(XpsAttributeParser.parseLineCap(element.getStrokeStartLineCap().toString()));
            strokeNode.getStroke().setEndCap(XpsAttributeParser.parseLineCap(element.getStrokeEndLineCap().toString()));
            // A Square dash cap is not passed on; instead the dash offset is shifted by 0.5 below.
            if (element.getStrokeDashCap() != XpsDashCap.Square) {
                strokeNode.getStroke().setDashCap(XpsAttributeParser.parseDashCap(element.getStrokeDashCap().toString()));
            }

            strokeNode.getStroke().setDashOffset(element.getStrokeDashOffset() + ((element.getStrokeDashCap() == XpsDashCap.Square) ? 0.5F : 0.0F));
            strokeNode.getStroke().setLineJoin(XpsAttributeParser.parseLineJoin(element.getStrokeLineJoin().toString()));
            strokeNode.getStroke().setMiterLimit(element.getStrokeMiterLimit());

            // When no dash survives adjustment, the stroke is made solid by resetting dash style,
            // offset and cap to 0.
            float[] dashArray = adjustDashArray(element.getStrokeDashArray(), element.getStrokeDashCap());
            if (dashArray != null) {
                strokeNode.getStroke().setDashArray(dashArray);
            } else {
                strokeNode.getStroke().setDashStyle(0);
                strokeNode.getStroke().setDashOffset(0F);
                strokeNode.getStroke().setDashCap(0);
            }

            strokeNode.getStroke().setWidth(element.getStrokeThickness());
            strokeNode.getStroke().setBrush(strokeBrush[0]);
        }

        // Fill geometry is kept even without paint when a link applies, its own or an enclosing
        // group's, so the link area still exists.
        if (fillNode != null && (fillNode.getFill() != null || element.getHyperlink() != null || contextStack.size() > 0)) {
            fillNode.setTransform(matrix);
            // With an opacity mask the node is replaced by a masked 200 DPI bitmap.
            DrawNode result = (maskBrush[0] != null) ? rasterizeVisual(fillNode, maskBrush[0]) : fillNode;
            addToCurrentGroup(result);
            fillNode.setHyperlink(resolveHyperlinkTarget(fillNode, element.getHyperlink()));
            addNamedLinks(fillNode, element.name);
        }

        // The stroke follows the same rule as the fill: it is kept when it is painted or when a
        // link applies.
        if (strokeNode != null && ((strokeBrush[0] != null && element.getStrokeThickness() > 0F) || element.getHyperlink() != null || contextStack.size() > 0)) {
            strokeNode.setTransform(matrix);
            DrawNode result = (maskBrush[0] != null) ? rasterizeVisual(strokeNode, maskBrush[0]) : strokeNode;
            addToCurrentGroup(result);
            strokeNode.setHyperlink(resolveHyperlinkTarget(strokeNode, element.getHyperlink()));
            addNamedLinks(strokeNode, element.name);
        }

        return true;
    }

    @Override
    void leavePath(PathNode2 element) {
        // Matches the early return in visitPath, which pushed nothing for a path without data.
        if (element.getData() == null) {
            return;
        }

        opacityStack.pop();
    }

    @Override
    void visitGlyphs(Glyphs element) {
        opacityStack.push(opacityStack.peek().floatValue() * element.getOpacity());
        ImageNode clipNode = resolveFillBrushes(element.getClip())[0];
        // An odd bidi level means a right-to-left run.
        boolean usingBidi = element.getBidiLevel() % 2 == 1;
        String unicode = element.getUnicodeString();
        // A leading "{}" is removed; a string that is exactly "{}" becomes empty.
        if (unicode.startsWith("{}")) {
            unicode = (unicode.length() == 2) ?
                    "" : unicode.substring(2);
        }

        String string = XpsAttributeParser.getString(unicode);
        // Simulated style: 0 none, 1 bold, 2 italic, 3 bold italic.
        int style = 0;
        switch (element.getStyleSimulations()) {
        case ItalicSimulation:
            style = 2;
            break;
        case BoldSimulation:
            style = 1;
            break;
        case BoldItalicSimulation:
            style = 3;
            break;
        default:
            break;
        }

        // sideways glyphs cannot be combined with a right-to-left run
        if (element.isSideways() && usingBidi)
            throw new IllegalArgumentException("Invalid Glyphs element attributes. IsSideways = \"true\", BidiLevel = \"1\"");

        TextRun textRun = new TextRun(element.getFontRenderingEmSize(), style, element.getFont().getFamily());
        // The layout splits the text into glyph runs, each with its own font, start point and
        // extent.
        GlyphLayout layout = new GlyphLayout(string, element.getIndices(),
                new PointF(element.getOriginX(), element.getOriginY()), textRun, element.isSideways(),
                usingBidi, LicenseHelper.check(options), options.isTestMode());
        layout.layout();
        List<GlyphRun> runs = layout.getRuns();

        if (runs.size() == 0)
            return;

        // Upright text: each run becomes a text node placed at its start point and given the
        // element's render transform itself.
        if (!element.isSideways()) {
            GroupNode outerGroup = new GroupNode();
            addToCurrentGroup(outerGroup);

            for (int iDx = 0; iDx < runs.size(); iDx++) {
                GlyphRun run = runs.get(iDx);
                // The line height is the font's ascent plus descent.
                LineMetrics metrics = new LineMetrics(run.getExtent(),
                        run.getFont().getAscent() + run.getFont().getDescent());
                TextNode textNode = new TextNode(run.getFont(),
                        Rgba.ZERO,
                        Rgba.ZERO,
                        run.getStartPoint(),
                        (run.getText() != null) ? run.getText() : StringUtils.EMPTY,
                        metrics,
                        0f);

                textNode.setRasterMode(options.getColorMode() == OutputFormat.PDF && run.isFinal() ? 1 : 0);
                ModeOptions metered = run.buildRun(
                        !options.isTestMode() && !LicenseHelper.check(options));
                boolean meteredRun = (metered != null) ? metered.isMetered() : false;
                // Raster mode 1 is set only for PDF output when the run reports metered mode;
                // otherwise 0.
                textNode.setRasterMode(options.getColorMode() == OutputFormat.PDF && meteredRun ? 1 : 0);
                textNode.setStroke((StrokeSpec) null);

                // Mode options are attached unless they are marked as test mode.
                if (metered == null || !metered.isTestMode()) {
                    textNode.setModeOptions(metered);
                }

                // Right-to-left runs are wrapped by ImageRenderer.wrap before clip and brushes are
                // set.
                if (usingBidi) {
                    textNode = ImageRenderer.wrap(textNode);
                }

                if (clipNode != null) {
                    textNode.setClip(clipNode.copy());
                }

                Paint[] brushSet = {null};
                Paint[] opacityBrush = {null};
                // Brushes are laid out over the run's box: origin x, origin y minus ascent, run
                // width and line height.
                resolveGlyphBrushes(element, new FloatRect(element.getOriginX(),
                        element.getOriginY() - run.getFont().getAscent(),
                        metrics.getWidth(), metrics.getHeight()), brushSet, opacityBrush);
                textNode.setFill(brushSet[0]);
                textNode.setTransform((element.getRenderTransform() != null && !element.getRenderTransform().isEmpty()) ?
                        element.getRenderTransform().getMatrix().copy() : null);
                outerGroup.add(textNode);

                // With a mask the outer group is swapped for its masked bitmap plus a clone, and
                // later runs are added to the clone, so each run is rasterized with the runs
                // before it.
                if (opacityBrush[0] != null) {
                    groupStack.peek().remove(outerGroup);
                    GroupNode cloneNode = cloneGroupWithBrush(outerGroup,
                            new SolidBrush(Rgba.DEFAULT_FILL));
                    addToCurrentGroup(rasterizeGroup(outerGroup, opacityBrush[0]));
                    addToCurrentGroup(cloneNode);
                    outerGroup = cloneNode;
                }

                // Every text node is recorded under its font so leaveCanvas can swap the font at
                // the end of the page.
                List<TextNode> nodes = deferredItems.get(run.getFont().getKey());
                if (nodes == null) {
                    deferredItems.put(run.getFont().getKey(), nodes = new ArrayList<TextNode>());
                }

                nodes.add(textNode);
            }

            outerGroup.setHyperlink(resolveHyperlinkTarget(outerGroup, element.getHyperlink()));
            addNamedLinks(outerGroup, element.name);
        } else {
            // Sideways text: the outer group carries the render transform and is moved to the
            // glyph origin, so each run is placed relative to that origin.
            GroupNode outerGroup = new GroupNode();
            addToCurrentGroup(outerGroup);
            outerGroup.setTransform(
                    element.getRenderTransform() == null ? new ClipRegion() : element.getRenderTransform().getMatrix().copy());
            outerGroup.getTransform().translate(element.getOriginX(),
                    element.getOriginY()
            );

            if (clipNode != null) {
                // The clip is given in element coordinates, but the group is moved to the origin,
                // so the clip is shifted back by the origin.
                clipNode.applyTransform(new ClipRegion(1F, 0F, 0F, 1F, -element.getOriginX(),
                        -element.getOriginY()));
            }

            outerGroup.setClip(clipNode);

            for (int iDx = 0; iDx < runs.size(); iDx++) {
                GlyphRun run = runs.get(iDx);
                LineMetrics metrics = new LineMetrics(run.getExtent(), run.getFont().getAscent() + run.getFont().getDescent());
                TextNode textNode = new TextNode(run.getFont(),
                        Rgba.ZERO,
                        Rgba.ZERO,
                        PointF.EMPTY.copy(),
                        (run.getText() != null) ? run.getText() : StringUtils.EMPTY,
                        metrics,
                        0F);
                textNode.setStroke((StrokeSpec) null);
                // The matrix (0, -1, 1, 0) turns the run by a quarter turn and moves it to its
                // start point.
                textNode.setTransform(new ClipRegion(
                        0.0F, -1F, 1F, 0F, run.getStartPoint().getX(),
                        run.getStartPoint().getY()));
                ModeOptions metered = run.buildRun();
                boolean meteredRun = (metered != null) ? metered.isMetered() : false;
                textNode.setRasterMode(options.getColorMode() == OutputFormat.PDF && meteredRun ? 1 : 0);
                textNode.setStroke((StrokeSpec) null);

                if (metered == null || !metered.isTestMode()) {
                    textNode.setModeOptions(metered);
                }

                Paint[] brushSet = {null};
                Paint[] opacityBrush = {null};
                resolveGlyphBrushes(element, new FloatRect(element.getOriginX(),
                        element.getOriginY() - run.getFont().getAscent(),
                        metrics.getWidth(), metrics.getHeight()), brushSet, opacityBrush);
                textNode.setFill(brushSet[0]);
                outerGroup.add(textNode);

                if (opacityBrush[0] != null) {
                    groupStack.peek().remove(outerGroup);
                    GroupNode cloneNode = cloneGroupWithBrush(outerGroup,
                            new SolidBrush(Rgba.DEFAULT_FILL));
                    addToCurrentGroup(rasterizeGroup(outerGroup, opacityBrush[0]));
                    addToCurrentGroup(cloneNode);
                    outerGroup = cloneNode;
                }

                List<TextNode> nodes = deferredItems.get(run.getFont().getKey());
                if (nodes == null) {
                    deferredItems.put(run.getFont().getKey(), nodes = new ArrayList<TextNode>());
                }

                nodes.add(textNode);
            }

            outerGroup.setHyperlink(resolveHyperlinkTarget(outerGroup, element.getHyperlink()));
            addNamedLinks(outerGroup, element.name);
        }
    }

    @Override
    void leaveGlyphs(Glyphs element) {
        opacityStack.pop();
    }

    @Override
    void visitPathGeometry(Path element) {
        // Counts figures, not points; endFigure reads it.
        pathPointCount = element.getFigures().size();
        // Even-odd maps to 0, any other rule to 1.
        fillRule = (element.getFillRule() == XpsFillRule.EvenOdd) ? 0 : 1;
    }

    @Override
    void leavePathGeometry(Path element) {
        // The geometry transform goes onto the containers; visitPath later bakes it into the
        // points.
        if (element.getTransform() != null && !element.getTransform().isEmpty()) {
            if (fillContainer != null) {
                fillContainer.setTransform(element.getTransform().getMatrix().copy());
            }

            if (strokeContainer != null) {
                strokeContainer.setTransform(element.getTransform().getMatrix().copy());
            }
        }
    }

    @Override
    boolean beginFigure(PathFigure element) {
        // Only filled figures start a fill subpath, except in collect mode where every figure
        // does.
        clipEnabled = element.isFilled();
        if (clipEnabled || collectPaths) {
            PathNode pathNode = beginFillPath(element.getStartPoint());
            // A figure with no segments still yields a single-point fill subpath at its start
            // point.
            if (element.getSegments() == 0) {
                pathNode.addLinePoints(new PointF[]{subpathStart.copy()});
            }
        }

        // The stroke path always starts from the figure's start point, even for unfilled figures.
        lastPoint = new PointF((float) element.getStartPoint().getX(), (float) element.getStartPoint().getY());
        return true;
    }

    @Override
    void endFigure(PathFigure element) {
        PointF startPoint = new PointF((float) element.getStartPoint().getX(), (float) element.getStartPoint().getY());
        // A closed figure whose last point differs from its start gets a closing line added to the
        // last stroke subpath.
        if (element.isClosed() && strokeContainer != null && PointF.isNotEqual(lastPoint, startPoint)) {
            PathNode lastStroke = (PathNode) strokeContainer.getChild(strokeContainer.getChildCount() - 1);
            lastStroke.addLinePoints(new PointF[]{startPoint});
            if (pathPointCount == 1 && !textMode) {
                lastStroke.setClosed(true);
            }
        }

        // Reset so the first stroked segment of the next figure starts a new stroke subpath.
        lastClosed = false;
    }

    @Override
    void visitArcSegment(ArcSegment element) {
        // The fill arc starts at the fill's current point and then advances it to the arc end.
        if (collectPaths || clipEnabled) {
            PathNode fillNode = (PathNode) fillContainer.getChild(fillContainer.getChildCount() - 1);
            PointF end = new PointF((float) element.getPoint().getX(), (float) element.getPoint().getY());
            LineMetrics size = new LineMetrics((float) element.getSize().getWidth(), (float) element.getSize().getHeight());
            addArcCurves(subpathStart, end, size, element.getRotationAngle(), element.isLargeArc(),
                    element.getSweepDirection() == XpsSweepDirection.Clockwise, fillNode);
            subpathStart = new PointF((float) element.getPoint().getX(), (float) element.getPoint().getY());
        }

        // Stroke geometry is built only outside collect mode and only for stroked segments.
        if (!collectPaths && element.isStroked()) {
            PathNode strokeNode = lastClosed
                    ? (PathNode) strokeContainer.getChild(strokeContainer.getChildCount() - 1)
                    : beginStrokePath(lastPoint);

            PointF end = new PointF((float) element.getPoint().getX(), (float) element.getPoint().getY());
            LineMetrics size = new LineMetrics((float) element.getSize().getWidth(), (float) element.getSize().getHeight());
            addArcCurves(lastPoint, end, size, element.getRotationAngle(), element.isLargeArc(),
                    element.getSweepDirection() == XpsSweepDirection.Clockwise, strokeNode);
        }

        // Updated even for unstroked arcs, so the next stroked segment starts at the right place.
        lastPoint = new PointF((float) element.getPoint().getX(), (float) element.getPoint().getY());
        lastClosed = element.isStroked();
    }

    @Override
    void visitPolyLineSegment(PolyLineSegment element) {
        // An empty point list changes nothing, not even the current points.
        if (element.getPoints().length == 0) {
            return;
        }

        if (collectPaths || clipEnabled) {
            PathNode pathNode = (PathNode) fillContainer.getChild(fillContainer.getChildCount() - 1);
            List<PointF> polyPoints = new ArrayList<PointF>();

            // A fresh fill subpath has no points yet, so the current point is added as its first
            // point.
            if (pathNode.getPointCount() == 0) {
                polyPoints.add(subpathStart);
            }

            for (Point2D vector : element.getPoints()) {
                polyPoints.add(new PointF((float) vector.getX(), (float) vector.getY()));
            }

            // Consecutive repeated points are dropped before adding; the list is never empty here,
            // which removeDuplicatePoints needs.
            removeDuplicatePoints(polyPoints);
            // The last remaining point becomes the fill's current point.
            subpathStart = polyPoints.get(polyPoints.size() - 1);
            pathNode.addLinePoints(polyPoints.toArray(new PointF[0]));
        }

        if (!collectPaths && element.isStroked()) {
            PathNode strokeNode = lastClosed ?
                    (PathNode) strokeContainer.getChild(strokeContainer.getChildCount() - 1) : beginStrokePath(lastPoint);
            List<PointF> polyPoints = new ArrayList<PointF>();
            // Same rule as the fill: the current point leads only into an empty stroke subpath.
            if (strokeNode.getPointCount() == 0) {
                polyPoints.add(lastPoint);
            }

            for (Point2D vector : element.getPoints()) {
                polyPoints.add(new PointF((float) vector.getX(), (float) vector.getY()));
            }

            removeDuplicatePoints(polyPoints);
            strokeNode.addLinePoints(polyPoints.toArray(new PointF[0]));
        }

        // The stroke's current point moves to the last listed point even when the segment is
        // unstroked.
        Point2D lastLinePoint = element.getPoints()[element.getPoints().length - 1];
        lastPoint = new PointF((float) lastLinePoint.getX(), (float) lastLinePoint.getY());
        lastClosed = element.isStroked();
    }

    @Override
    void visitPolyBezierSegment(PolyBezierSegment element) {
        if (element.getPoints().length == 0) {
            return;
        }

        if (collectPaths || clipEnabled) {
            PathNode fillNode = (PathNode) fillContainer.getChild(fillContainer.getChildCount() - 1);

            // Points come in triples per cubic curve: two control points and an end point, each
            // curve starting where the last ended.
            for (int iDx = 0; iDx < element.getPoints().length; iDx += 3) {
                PointF p1 = new PointF((float) element.getPoints()[iDx].getX(), (float) element.getPoints()[iDx].getY());
                PointF p2 = new PointF((float) element.getPoints()[iDx + 1].getX(), (float) element.getPoints()[iDx + 1].getY());
                PointF p3 = new PointF((float) element.getPoints()[iDx + 2].getX(), (float) element.getPoints()[iDx + 2].getY());

                // A curve collapsed to one point at 0.01 precision is added as a line, and the
                // current point is then left where it was.
                if (flattenIfDegenerate(subpathStart, p1, p2, p3, fillNode)) {
                    fillNode.addBezierPoints(new PointF[]{subpathStart, p1, p2, p3});
                    subpathStart = p3;
                }
            }
        }

        if (!collectPaths && element.isStroked()) {
            PathNode strokeNode = lastClosed ?
                    (PathNode) strokeContainer.getChild(strokeContainer.getChildCount() - 1) : beginStrokePath(lastPoint);

            for (int iDx = 0; iDx < element.getPoints().length; iDx += 3) {
                PointF p1 = new PointF((float) element.getPoints()[iDx].getX(), (float) element.getPoints()[iDx].getY());
                PointF p2 = new PointF((float) element.getPoints()[iDx + 1].getX(), (float) element.getPoints()[iDx + 1].getY());
                PointF p3 = new PointF((float) element.getPoints()[iDx + 2].getX(), (float) element.getPoints()[iDx + 2].getY());
                if (flattenIfDegenerate(lastPoint, p1, p2, p3, strokeNode)) {
                    strokeNode.addBezierPoints(new PointF[]{lastPoint, p1, p2, p3});
                    lastPoint = p3;
                }
            }
        }

        // lastPoint is set to the segment's final point even when the last curve was degenerate.
        Point2D lastCurvePoint = element.getPoints()[element.getPoints().length - 1];
        lastPoint = new PointF((float) lastCurvePoint.getX(), (float) lastCurvePoint.getY());
        lastClosed = element.isStroked();
    }

    @Override
    void visitPolyQuadraticSegment(PolyQuadraticBezierSegment element) {
        if (element.getPoints().length == 0) {
            return;
        }

        if (collectPaths || clipEnabled) {
            // Points come in pairs per quadratic curve: control point, then end point; each is
            // raised to a cubic.
            for (int iDx = 0; iDx < element.getPoints().length; iDx += 2) {
                PathNode fillNode = (PathNode) fillContainer.getChild(fillContainer.getChildCount() - 1);
                PointF end = new PointF((float) element.getPoints()[iDx + 1].getX(), (float) element.getPoints()[iDx + 1].getY());
                // The cubic control points lie two thirds of the way from each end toward the
                // quadratic control point. Example: start 0, control 3, end 6 give p1 = 2 and p2 =
                // 4.
                PointF p1 = new PointF(blendLength(subpathStart.getX(), (float) element.getPoints()[iDx].getX()),
                        blendLength(subpathStart.getY(), (float) element.getPoints()[iDx].getY()));
                PointF p2 = new PointF(blendLength(end.getX(), (float) element.getPoints()[iDx].getX()),
                        blendLength(end.getY(), (float) element.getPoints()[iDx].getY()));

                if (flattenIfDegenerate(subpathStart, p1, p2, end, fillNode)) {
                    fillNode.addBezierPoints(new PointF[]{subpathStart, p1, p2, end});
                    subpathStart = end;
                }
            }
        }

        if (!collectPaths && element.isStroked()) {
            PathNode strokeNode = lastClosed ?
                    (PathNode) strokeContainer.getChild(strokeContainer.getChildCount() - 1) : beginStrokePath(lastPoint);

            for (int iDx = 0; iDx < element.getPoints().length; iDx += 2) {
                PointF end = new PointF((float) element.getPoints()[iDx + 1].getX(), (float) element.getPoints()[iDx + 1].getY());
                PointF p1 = new PointF(blendLength(lastPoint.getX(), (float) element.getPoints()[iDx].getX()),
                        blendLength(lastPoint.getY(), (float) element.getPoints()[iDx].getY()));
                PointF p2 = new PointF(blendLength(end.getX(), (float) element.getPoints()[iDx].getX()),
                        blendLength(end.getY(), (float) element.getPoints()[iDx].getY()));

                if (flattenIfDegenerate(lastPoint, p1, p2, end, strokeNode)) {
                    strokeNode.addBezierPoints(new PointF[]{lastPoint, p1, p2, end});
                    lastPoint = end;
                }
            }
        }

        Point2D lastCurvePoint = element.getPoints()[element.getPoints().length - 1];
        lastPoint = new PointF((float) lastCurvePoint.getX(), (float) lastCurvePoint.getY());
        lastClosed = element.isStroked();
    }

    @Override
    <T extends DocumentElement> boolean visitResource(NamedResource<T> element) {
        return false;
    }

    @Override
    <T extends DocumentElement> void leaveResource(NamedResource<T> element) {
    }

    private void addToCurrentGroup(DrawNode node) {
        // With an empty group stack the node is silently dropped.
        if (groupStack.size() > 0) {
            groupStack.peek().add(node);
        }
    }

    /**
     * Gives the element its own new group; this group is not popped here, so it stays on top of
     * the stack.
     */
    DrawNode renderChild(XpsNode element) {
        GroupNode groupNode = new GroupNode();
        groupStack.push(groupNode);
        element.accept(this);
        return groupNode;
    }

    /**
     * Walks one geometry and returns its fill and stroke containers; either is null when no figure
     * or segment needed it.
     */
    ImageNode[] collectFillAndStroke(Path element) {
        element.accept(this);
        return new ImageNode[]{fillContainer, strokeContainer};
    }

    // region Fields

    private int documentIndex = 0;
    /**
     * Counts pages across all documents, 1-based; compared with the page filter and used as the
     * key for outline entries.
     */
    private int elementIndex = 0;
    /**
     * Current page within the current document; used to look up page-level print settings.
     */
    private int pageElementIndex = 0;
    /**
     * Absolute 1-based page numbers to render; null renders every page.
     */
    private List<Integer> selectedPages;
    /**
     * Counts selected pages visited; see visitCanvas.
     */
    private int recursionDepth = 0;
    /**
     * Text nodes per font for the current page; rebuilt and cleared in leaveCanvas.
     */
    private final Map<FontFace, List<TextNode>> deferredItems = new HashMap<>();
    /**
     * Global print settings by name, filled on first lookup.
     */
    private Map<String, ElementNode> resourceCache = new HashMap<>();
    /**
     * Document-level print settings by name, then by document index.
     */
    private Map<String, Map<Integer, ElementNode>> indexedResourceCache = new HashMap<>();
    /**
     * Maps an absolute page number to its number in the output, filled only for selected pages.
     */
    private final Map<Integer, Integer> pageNumberMap = new HashMap<Integer, Integer>();
    /**
     * Per document, maps a name to its replacement name; a null value means a name is still to be
     * generated.
     */
    private Map<FixedDocument, Map<String, String>> resolvedNames = new HashMap<>();
    /**
     * Per document, maps a target name to the zero-based absolute index of the first page holding
     * it.
     */
    private final Map<FixedDocument, Map<String, Integer>> namedPageIndex = new HashMap<>();
    /**
     * Per document, maps a target name to its zero-based page index within that document.
     */
    private final Map<FixedDocument, Map<String, Integer>> namedPageLocal = new HashMap<>();
    private final Map<Integer, Integer> pageLinks = new HashMap<>();
    /**
     * Outline entries grouped by the sequence index of their document link.
     */
    private final Map<Integer, List<OutlineEntry>> linkedTargets = new HashMap<>();
    /**
     * Outline entries of the current document grouped by target name; rebuilt for each document.
     */
    private final Map<String, List<OutlineEntry>> namedTargets = new HashMap<>();
    /**
     * Links of the enclosing groups, innermost on top.
     */
    private Stack<Link> contextStack = new Stack<Link>();
    /**
     * Every node seen in the feature index during the pre-pass, grouped by feature key, without
     * duplicates.
     */
    private final Map<Integer, List<XpsNode>> elementsByType = new HashMap<>();
    private final BoundsCalculator boundsCalculator = new BoundsCalculator();
    /**
     * Marker rectangles per page number; only the first rectangle per page is kept.
     */
    Map<Integer, List<FloatRect>> pageBounds = new HashMap<Integer, List<FloatRect>>();

    // endregion

    private void loadPageFilter() {
        // Without page numbers in the options the filter stays null and every page is rendered.
        if (options.getPageNumbers() == null) {
            return;
        }

        selectedPages = new ArrayList<Integer>();
        for (int selectedPage : options.getPageNumbers()) {
            selectedPages.add(Integer.valueOf(selectedPage));
        }
    }

    private void indexNamedElements() {
        // Groups the current document's named links by target name, for addNamedLinks to attach
        // outline nodes to the target elements.
        List entryList = (List) getContext().getNamedTargets().get(getContext().getCurrentDocument().getValue());
        if (entryList == null) {
            return;
        }

        for (OutlineEntry entry : (List<OutlineEntry>) entryList) {
            NamedLink link = ArrayFactory.castTo(entry.getElement(), NamedLink.class);
            if (link == null) {
                continue;
            }

            // A link's target object gives its name directly; otherwise the target name is looked
            // up through the context.
            String name = (link.getTarget() != null) ?
                    link.getTarget().name : getContext().lookupName(link.getTargetName());
            if (StringUtils.isNullOrEmpty(name)) {
                continue;
            }

            List<OutlineEntry> namedEntry = namedTargets.get(name);
            if (namedEntry == null) {
                namedTargets.put(name, namedEntry = new LinkedList<OutlineEntry>());
            }

            namedEntry.add(entry);
        }
    }

    /**
     * Returns the replacement name for the current document, or null when there is no mapping or
     * the mapped value is still null.
     */
    private String lookupMappedName(String name) {
        Map<String, String> mappings = resolvedNames.get(getContext().getCurrentDocument().getValue());
        if (mappings == null) {
            return null;
        }

        return mappings.containsKey(name) ? mappings.get(name) : null;
    }

    /**
     * Pre-pass over every page. Example: with filter [2, 3], absolute page 1 gets no number, page
     * 2 maps to output page 1 and page 3 to output page 2.
     */
    private void assignPageIndices() {
        int absolutePage = 1;
        int pageNumber = 1;
        getContext().beginProgress();

        for (int documentIndex = 0; documentIndex < document.getDocumentCount(); documentIndex++) {
            document.selectDocument(documentIndex + 1);

            for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
                document.selectPage(pageIndex + 1);
                if (selectedPages == null || selectedPages.contains(absolutePage)) {
                    // Page fields in the options receive the document, page, absolute and output
                    // numbers of each selected page.
                    PageListHolder pages = ArrayFactory.castTo(options, PageListHolder.class);
                    if (pages != null) {
                        for (PageField link : pages.getPageLinks()) {
                            link.setValue(PageFieldValue.create(document, documentIndex + 1, pageIndex + 1, absolutePage, pageNumber));
                        }
                    }

                    pageNumberMap.put(absolutePage, pageNumber);
                    pageNumber++;
                }

                // Links and names are registered for every page, selected or not, with a
                // zero-based absolute position.
                registerPageLinks(pageIndex, absolutePage - 1);
                absolutePage++;
                getContext().onPageEnd();
                if (getContext().isMetered()) {
                    break;
                }
            }

            // Runs once per document, after all its pages are registered.
            indexLinkTargets();
            if (getContext().isMetered()) {
                break;
            }
        }

        // Frees pooled memory after the pre-pass.
        getContext().endPages();
        MemoryPool.release();
        MemoryPool.compact();
        MemoryPool.release();
    }

    /**
     * Files each document-sequence outline entry under its sequence index, skipping entries
     * already filed.
     */
    private void indexLinkTargets() {
        List entryList = (List) getContext().getNamedTargets().get(document.getContext().getCurrentDocument().getValue());
        if (entryList == null) {
            return;
        }

        for (OutlineEntry entry : (List<OutlineEntry>) entryList) {
            if (!(entry.getElement() instanceof DocumentSequenceLink)) {
                continue;
            }

            int sequence = ((DocumentSequenceLink) entry.getElement()).getSequenceIndex();
            List<OutlineEntry> targetList = linkedTargets.get(sequence);
            if (targetList == null) {
                linkedTargets.put(sequence, targetList = new LinkedList<OutlineEntry>());
            }

            if (!targetList.contains(entry)) {
                targetList.add(entry);
            }
        }
    }

    /**
     * Names must be generated before indexElementsByPage records them, or unnamed targets would be
     * indexed under an empty name.
     */
    private void registerPageLinks(int pageIndex, int pos) {
        // resolve names within anchors and links
        resolveNamedElements(2);
        resolveNamedElements(4);
        // index targets by page
        indexElementsByPage(pos, pageIndex);

        // Both checks store the same 10 x 10 marker rectangle at the 1-based page number;
        // putPageBounds keeps only the first.
        if (getContext().isPageReady(pos + 1))
            putPageBounds(pos + 1, new FloatRect(0F, 0F, 10F, 10F));

        if (((NodeBuilder) getContext().getPageBuilder().getCallback()).getFeatureIndex().getFeatures().containsKey(4))
            putPageBounds(pos + 1, new FloatRect(0F, 0F, 10F, 10F));

        // Maps the 1-based absolute page to its 1-based page index within its document.
        pageLinks.put(pos + 1, pageIndex + 1);
    }

    /**
     * Entries under key 2 wrap named links; entries under key 4 are elements whose names serve as
     * link targets.
     */
    private void resolveNamedElements(int type) {
        List nodes = (List) ((NodeBuilder) getContext().getPageBuilder().getCallback()).getFeatureIndex().getFeatures().get(type);
        if (nodes == null) {
            return;
        }

        for (XpsNode obj : (List<XpsNode>) nodes) {
            switch (type) {
            case 2: {
                NamedLink link = ArrayFactory.castTo(((ElementNode2) obj).getElement(), NamedLink.class);
                if (link == null) {
                    continue;
                }

                Map<String, String> mappings;
                // A link that names its target only by a name already in the document's map gets a
                // generated replacement if the map value is still null.
                if (link.getTarget() == null && (mappings = resolvedNames.get(getContext().getCurrentDocument().getValue())) != null
                        && mappings.containsKey(link.getTargetName())) {
                    if (mappings.get(link.getTargetName()) == null) {
                        mappings.put(link.getTargetName(), generateUniqueName());
                    }
                    continue;
                }

                // A link whose target element has no name gives that element a generated name.
                if (link.getTarget() != null && StringUtils.isNullOrEmpty(link.getTarget().name)) {
                    link.getTarget().name = generateUniqueName();
                }
                continue;
            }
            case 4: {
                Map<String, String> names;
                // A named element whose name is in the map gets a generated replacement when still
                // null; an unnamed element gets a generated name itself.
                if (!StringUtils.isNullOrEmpty(obj.name) &&
                        (names = resolvedNames.get(getContext().getCurrentDocument().getValue())) != null &&
                        names.containsKey(obj.name)) {
                    if (names.get(obj.name) == null) {
                        names.put(obj.name, generateUniqueName());
                    }
                    continue;
                }

                if (StringUtils.isNullOrEmpty(obj.name)) {
                    obj.name = generateUniqueName();
                }
                continue;
            }
            default:
                continue;
            }
        }
    }

    /**
     * Draws "N" plus the next context id until the result is not already a key of the current
     * document's name map, e.g. "N7".
     */
    private String generateUniqueName() {
        String name;

        do {
            name = "N" + getContext().nextId("N");
        } while (resolvedNames.containsKey(getContext().getCurrentDocument().getValue()) && resolvedNames.get(getContext()
                .getCurrentDocument().getValue()).containsKey(name));

        return name;
    }

    /**
     * Collects each feature node by key; for key 4 it also records the first page where each
     * resolved name appears, absolute and local.
     */
    private void indexElementsByPage(int absoluteIndex, int pageIndex) {
        for (Integer fixedType : ((NodeBuilder) getContext().getPageBuilder().getCallback()).getFeatureIndex().getFeatures().keySet()) {
            int typeValue = fixedType;
            List<XpsNode> elements = elementsByType.get(typeValue);
            if (elements == null) {
                elementsByType.put(typeValue, elements = new LinkedList<XpsNode>());
            }

            for (XpsNode obj : (List<XpsNode>) (List) ((NodeBuilder) getContext().getPageBuilder().getCallback()).getFeatureIndex().getFeatures().get(typeValue)) {
                if (!elements.contains(obj)) {
                    elements.add(obj);
                }

                if (typeValue != 4) {
                    continue;
                }

                String resolvedName = lookupMappedName(obj.name);
                resolvedName = (resolvedName != null) ? resolvedName : obj.name;
                FixedDocument currentDocument = (FixedDocument) getContext().getCurrentDocument().getValue();
                Map<String, Integer> pageMapping = namedPageIndex.get(currentDocument);
                if (pageMapping == null) {
                    namedPageIndex.put(currentDocument, pageMapping = new HashMap<String, Integer>());
                }

                // The first page holding a name wins; later pages with the same name do not
                // override it.
                if (!pageMapping.containsKey(resolvedName)) {
                    pageMapping.put(resolvedName, absoluteIndex);
                }

                Map<String, Integer> localMapping;
                if ((localMapping = namedPageLocal.get(currentDocument)) == null) {
                    namedPageLocal.put(currentDocument, localMapping = new HashMap<String, Integer>());
                }

                if (!localMapping.containsKey(resolvedName)) {
                    localMapping.put(resolvedName, pageIndex);
                }
            }
        }
    }

    /**
     * Stores a one-element list for the page only when none exists yet.
     */
    private void putPageBounds(int pageIndex, FloatRect bounds) {
        if (!pageBounds.containsKey(pageIndex))
            pageBounds.put(pageIndex, new ArrayList<FloatRect>(Arrays.asList(new FloatRect[]{bounds})));
    }

    public Map<Integer, List<FloatRect>> getPageBounds() {
        return pageBounds;
    }

    /**
     * Reads the print settings of the current page, using the document and page counters set
     * during the visit.
     */
    private ElementNode findPageResource(String name) {
        FeatureContainer container = document.getPageFeatures(documentIndex, pageElementIndex);
        if (container == null) {
            return null;
        }

        return AttributeFactory.findNode(container, name);
    }

    private Feature findPageProperty(String name) {
        Feature property = ArrayFactory.castTo(findPageResource(name), Feature.class);
        // A setting without children is treated as missing; the same rule holds at document and
        // global level.
        if (property != null && AttributeFactory.countChildren(property) != 0) {
            return property;
        }

        return null;
    }

    /**
     * Looks in the per-name, per-document cache first; a hit in the document settings is cached
     * for later calls.
     */
    private ElementNode findCachedResource(String name) {
        Map<Integer, ElementNode> indices = indexedResourceCache.get(name);
        boolean hasCache = indices != null;
        ElementNode cachedResource;
        if (hasCache && (cachedResource = indices.get(documentIndex)) != null) {
            return cachedResource;
        }

        FeatureContainer container = document.getDocumentFeatures(documentIndex);
        if (container == null) {
            return null;
        }

        ElementNode fallbackResource = AttributeFactory.findNode(container, name);
        if (fallbackResource == null) {
            return null;
        }

        if (!hasCache) {
            indices = new HashMap<Integer, ElementNode>();
            indexedResourceCache.put(name, indices);
        }

        indices.put(documentIndex, fallbackResource);
        return fallbackResource;
    }

    private Feature findCachedProperty(String name) {
        Feature property = ArrayFactory.castTo(findCachedResource(name), Feature.class);
        if (property != null && AttributeFactory.countChildren(property) != 0) {
            return property;
        }

        return null;
    }

    /**
     * Looks in the global cache first and caches a hit from the global settings.
     */
    private ElementNode findGlobalResource(String name) {
        ElementNode resource = resourceCache.get(name);
        if (resource != null) {
            return resource;
        }

        FeatureContainer container = document.getGlobalFeatures();
        if (container == null) {
            return null;
        }

        ElementNode fallbackResource = AttributeFactory.findNode(container, name);
        if (fallbackResource == null) {
            return null;
        }

        resourceCache.put(name, fallbackResource);
        return AttributeFactory.findNode(container, name);
    }

    private Feature findGlobalProperty(String name) {
        Feature property = ArrayFactory.castTo(findGlobalResource(name), Feature.class);
        if (property != null && AttributeFactory.countChildren(property) != 0) {
            return property;
        }

        return null;
    }

    /**
     * Looks up the media size setting at page, then document, then global level and returns
     * micrometre dimensions oriented like the page.
     */
    private SizeI computePageSize(FixedPage page) {
        Feature mediaSize = findPageProperty("psk:PageMediaSize");

        if (mediaSize == null) {
            mediaSize = findCachedProperty("psk:PageMediaSize");
            if (mediaSize == null)
                mediaSize = findGlobalProperty("psk:PageMediaSize");
        }

        int pageWidth = 0;
        int pageHeight = 0;
        // The first option child of the setting carries the size; with no setting there is no
        // option.
        FeatureContainerOption sizeChild = mediaSize != null ? findSizeElement(mediaSize) : null;

        // Without a usable option, the page size times 0.75, rounded, becomes the size.
        if (sizeChild == null || AttributeFactory.countChildren(sizeChild) == 0) {
            pageWidth = (int) FloatMath.round(page.getWidth() * 0.75F);
            pageHeight = (int) FloatMath.round(page.getHeight() * 0.75F);
            sizeChild = AttributeFactory.fromSpec(new SizeI(pageWidth, pageHeight));
        }

        // An option identical to the catalog's default entry is answered from pageWidth and
        // pageHeight, oriented like the page.
        if (sizeChild == MediaSizes.CatalogEntry.DEFAULT) {
            return (page.getWidth() - page.getHeight()) * (pageWidth - pageHeight) > 0F
                    ? new SizeI(pageWidth, pageHeight) : new SizeI(pageHeight, pageWidth);
        }

        int width = readMediaSizeDimension(sizeChild, "psk:MediaSizeWidth");
        int height = readMediaSizeDimension(sizeChild, "psk:MediaSizeHeight");

        // The pair is kept when page and media differences share a sign, else swapped. Example:
        // page 1056 x 816 with 210000 x 297000 gives 240 times -87000, negative, so 297000 x
        // 210000 is returned.
        if (width != 0 && height != 0) {
            return (page.getWidth() - page.getHeight()) * (width - height) > 0F
                    ? new SizeI(width, height) : new SizeI(height, width);
        }

        // When the option lacks usable dimensions, the setting's name is looked up in the size
        // catalog, with a fallback entry when the name is unknown.
        MediaSizes.CatalogEntry sizeEntry = AttributeFactory.fromName(mediaSize.getName());
        if (sizeEntry == null) {
            sizeEntry = MediaSizes.CatalogEntry.FALLBACK;
        }

        int fallbackWidth = readMediaSizeDimension(sizeEntry, "psk:MediaSizeWidth");
        int fallbackHeight = readMediaSizeDimension(sizeEntry, "psk:MediaSizeHeight");
        return (page.getWidth() - page.getHeight()) * (fallbackWidth - fallbackHeight) > 0F
                ? new SizeI(fallbackWidth, fallbackHeight) : new SizeI(fallbackHeight, fallbackWidth);
    }

    /**
     * Returns 0 for a missing child, a wrong value type or an unresolved parameter; otherwise the
     * text parsed by IntHexFormatter.parse.
     */
    private int readMediaSizeDimension(FeatureContainerOption option, String elementName) {
        ScoredProperty child = ArrayFactory.castTo(AttributeFactory.getChildNamed(option, elementName), ScoredProperty.class);
        if (child == null || AttributeFactory.countChildren(child) == 0) {
            return 0;
        }

        TypedValue valueNode = ArrayFactory
                .castTo(AttributeFactory.getChildAt(child, 0), TypedValue.class);
        if (valueNode != null) {
            if (AttributeFactory.getValueType(valueNode) != AttributeFactory.valueType) {
                return 0;
            }

            return IntHexFormatter.parse(valueNode.getText());
        }

        // A parameter reference is resolved at page, then document, then global level, like the
        // settings themselves.
        ParameterRef ref = ArrayFactory
                .castTo(AttributeFactory.getChildAt(child, 0), ParameterRef.class);
        if (ref == null) {
            return 0;
        }

        ParameterInit param = ArrayFactory
                .castTo(findPageResource(ref.getName()), ParameterInit.class);
        if (param == null) {
            param = ArrayFactory.castTo(findCachedResource(ref.getName()), ParameterInit.class);
            if (param == null) {
                param = ArrayFactory.castTo(findGlobalResource(ref.getName()),
                        ParameterInit.class);
            }
        }

        if (param == null) {
            return 0;
        }

        if (AttributeFactory.getValueType(AttributeFactory.getDescriptorValue(param)) != AttributeFactory.valueType) {
            return 0;
        }

        return IntHexFormatter.parse(AttributeFactory.getDescriptorValue(param).getText());
    }

    /**
     * Returns the first option child, or null when there is none.
     */
    private FeatureContainerOption findSizeElement(Feature property) {
        for (int i = 0; i < AttributeFactory.countChildren(property); i++) {
            if (AttributeFactory.getChildAt(property, i) instanceof FeatureContainerOption) {
                return (FeatureContainerOption)
                        AttributeFactory.getChildAt(property, i);
            }
        }

        return null;
    }

    /**
     * A solid mask is converted directly; any other mask is rendered over the given bounds with
     * its own opacity.
     */
    private void resolveFillBrush(Group element,
                                  FloatRect rect,
                                  Paint[] brush) {

        brush[0] = convertSolidBrush(element.getOpacityMask());

        if (element.getOpacityMask() != null && brush[0] == null) {
            brush[0] = renderVisualBrush(
                    (DrawingBrush) resourceResolver.resolve(element.getOpacityMask(), rect),
                    element.getOpacityMask().getOpacity(), rect);
        }
    }

    private void resolveGlyphBrushes(Glyphs glyphs,
                                     FloatRect rect,
                                     Paint[] fillBrush,
                                     Paint[] maskBrush) {

        // Fill and mask follow the same rule: solid brushes convert directly, others are rendered
        // over the run's box.
        fillBrush[0] = convertSolidBrush(glyphs.getFill());
        maskBrush[0] = convertSolidBrush(glyphs.getOpacityMask());

        if (glyphs.getFill() != null && fillBrush[0] == null) {
            fillBrush[0] = renderVisualBrush(
                    (DrawingBrush) resourceResolver.resolve(glyphs.getFill(), rect),
                    glyphs.getFill().getOpacity(), rect);
        }

        if (glyphs.getOpacityMask() != null && maskBrush[0] == null) {
            maskBrush[0] = renderVisualBrush(
                    (DrawingBrush) resourceResolver.resolve(glyphs.getOpacityMask(), rect),
                    glyphs.getOpacityMask().getOpacity(), rect);
        }
    }

    private void resolvePathBrushes(PathNode2 element,
                                    Paint[] fillBrush,
                                    Paint[] strokeBrush,
                                    Paint[] opacityBrush) {

        fillBrush[0] = convertSolidBrush(element.getFill());
        strokeBrush[0] = convertSolidBrush(element.getStroke());
        opacityBrush[0] = convertSolidBrush(element.getOpacityMask());
        // Bounds start empty and are computed at most once, on the first brush that needs them,
        // then reused for the rest.
        FloatRect bounds = FloatRect.EMPTY.copy();

        if (element.getFill() != null && fillBrush[0] == null) {
            bounds = computeElementBounds(element);
            fillBrush[0] = renderVisualBrush(
                    (DrawingBrush) resourceResolver.resolve(element.getFill(), bounds),
                    element.getFill().getOpacity(), bounds);
        }

        if (element.getStroke() != null && strokeBrush[0] == null) {
            if (FloatRect.sameValue(bounds, FloatRect.EMPTY)) {
                bounds = computeElementBounds(element);
            }

            strokeBrush[0] = renderVisualBrush(
                    (DrawingBrush) resourceResolver.resolve(element.getStroke(), bounds),
                    element.getStroke().getOpacity(),
                    bounds);
        }

        if (element.getOpacityMask() != null && opacityBrush[0] == null) {
            if (FloatRect.sameValue(bounds, FloatRect.EMPTY)) {
                bounds = computeElementBounds(element);
            }

            opacityBrush[0] = renderVisualBrush(
                    (DrawingBrush) resourceResolver.resolve(element.getOpacityMask(), bounds),
                    element.getOpacityMask().getOpacity(),
                    bounds);
        }
    }

    /**
     * Uses a bounding-box walker with the same dashed flag as the path; the stroke outline is
     * preferred to the fill, and thickness counts only when a stroke brush is set.
     */
    private FloatRect computeElementBounds(PathNode2 element) {
        BoundingBox v = new BoundingBox(false, (element.getStrokeDashArray() != null && element.getStrokeDashArray().length > 0));
        try {
            element.getData().accept(v);
            GraphicsPath boundingBox = v.getStrokeGeometry() == null ? v.getFillGeometry() : v.getStrokeGeometry();
            ExtStroke strokeDef = new ExtStroke(InstanceFactory.DEFAULT_STROKE_TYPE,
                    element.getStroke() == null ? 0F : element.getStrokeThickness());
            return boundingBox.computeBounds(v.getClipGeometry(), strokeDef);
        } finally {
            if (v != null)
                v.dispose();
        }
    }

    /**
     * Returns null for any non-solid brush, which makes callers render it instead. Alpha is the
     * color's alpha times the stacked opacity times the brush opacity, truncated: 255, 0.5 and 0.8
     * give 102.
     */
    private SolidBrush convertSolidBrush(Brush element) {
        if (!(element instanceof SolidColorBrush)) {
            return null;
        }

        Color color = ((SolidColorBrush) element).getColor().toAwt();

        return new SolidBrush(Rgba.of((int) (color.getAlpha() * opacityStack.peek().floatValue() *
                element.getOpacity()), color.getRed(),
                color.getGreen(), color.getBlue()));
    }

    /**
     * Image brushes become raster images with the stacked opacity; any other brush is drawn into a
     * 96 DPI bitmap the size of the bounds.
     */
    private Paint renderVisualBrush(DrawingBrush brush, float opacity, FloatRect bounds) {
        if (brush instanceof PatternPaint) {
            return convertImageBrush((PatternPaint) brush,
                    opacityStack.peek().floatValue() * opacity);
        }

        // Width and height are truncated: bounds 50.7 x 30.2 give a 50 x 30 bitmap.
        Bitmap bitmap = new Bitmap((int) bounds.getWidth(), (int) bounds.getHeight());
        bitmap.setResolution(96F, 96F);
        Graphics2D graphics = Graphics2D.create(bitmap);
        try {
            MemoryStream stream = new MemoryStream();
            try {
                graphics.setQuality(2);
                // Shifting by minus the bounds origin draws the brush's top-left corner at pixel
                // (0, 0); the result is moved back to the origin below.
                graphics.transform(new Matrix(1F, 0F, 0F, 1F, -bounds.getX(), -bounds.getY()));
                graphics.draw(brush, bounds);
                RasterImage result = new RasterImage(bitmap);
                result.setFormat(ImageFormat.getDefault());
                result.setTransform(new ClipRegion(
                        1F, 0F, 0F, 1F, bounds.getX(), bounds.getY()));
                result.setOpacity(opacityStack.peek().floatValue() * opacity);
                return result;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } finally {
            if (graphics != null)
                graphics.dispose();
        }
    }

    /**
     * Keeps the brush's image, tile mode and converted color, and sets the given opacity.
     */
    private RasterImage convertImageBrush(PatternPaint element, float opacity) {
        RasterImage image = new RasterImage(element.getImage());
        image.setFormat(ImageFormat.getDefault());
        image.setColorSpace(ColorConverter.convert(element.getColor()));
        image.setTileMode(element.getTileMode());
        image.setOpacity(opacity);
        return image;
    }

    // region Static methods

    private static float[] adjustDashArray(float[] dashArray, XpsDashCap dashCap) {
        if (dashArray == null) {
            return null;
        }

        // Non-flat caps grow each dash by 0.9999 and shrink the gap by the same, keeping at least
        // 0.0001. Example: [2, 1] gives [2.9999, 0.0001] with a round cap and stays [2, 1] with a
        // flat cap.
        float cap = dashCap == XpsDashCap.Flat ? 0F : 0.9999F;
        List<Float> adjustedArray = new ArrayList<Float>();

        // Values are read in dash and gap pairs; any pair with a zero is dropped.
        for (int iDx = 0; iDx < dashArray.length; iDx += 2) {
            if (!FloatHelper.sameValue(dashArray[iDx], 0F)
                    && !FloatHelper.sameValue(dashArray[iDx + 1], 0F)) {
                adjustedArray.add(dashArray[iDx] + cap);
                adjustedArray.add(Math.max(dashArray[iDx + 1] - cap, 0.0001F));
            }
        }

        // When every pair was dropped the caller treats the stroke as solid.
        if (adjustedArray.size() == 0) {
            return null;
        }

        float[] array = new float[adjustedArray.size()];
        for (int iDx = 0; iDx < adjustedArray.size(); iDx++) {
            array[iDx] = adjustedArray.get(iDx);
        }

        return array;
    }

    /**
     * Builds a bitmap whose pixels take bytes 0 to 2 from the first bitmap and byte 3 from the
     * second, so the first supplies color and the second supplies alpha.
     */
    private static Bitmap mergeMaskedImages(Bitmap mask, Bitmap brush) {
        RectI bounds = new RectI(0, 0, mask.getWidth(), mask.getHeight());
        RasterData alphaMap = brush.lock(bounds.getBounds(), 1, 2498570);
        RasterData brushSource = mask.lock(bounds.getBounds(), 1, 2498570);
        // Both sources are copied into arrays sized stride times height before any pixel is read.
        byte[] alphaMapBytes = new byte[alphaMap.getStride() * mask.getHeight()];
        byte[] brushSourceBytes = new byte[brushSource.getStride() * mask.getHeight()];
        ArrayUtil.copy(alphaMap.getData(),
                alphaMapBytes, 0, alphaMapBytes.length);
        ArrayUtil.copy(brushSource.getData(),
                brushSourceBytes, 0, brushSourceBytes.length);
        Bitmap result = new Bitmap(mask.getWidth(), mask.getHeight(), 2498570);
        RasterData opacityMap = result.lock(bounds.getBounds(), 2, 2498570);
        byte[] opacityMapBytes = new byte[opacityMap.getStride() * mask.getHeight()];
        // Offsets use the result's stride for all three arrays, so the bitmaps must share width
        // and pixel format, as both callers ensure.
        for (int y = 0; y < mask.getHeight(); y++) {
            int offset = y * opacityMap.getStride();
            for (int x = 0; x < mask.getWidth(); x++) {
                // copy color as is
                opacityMapBytes[offset + 4 * x] = brushSourceBytes[offset + 4 * x];
                opacityMapBytes[offset + 4 * x + 1] = brushSourceBytes[offset + 4 * x + 1];
                opacityMapBytes[offset + 4 * x + 2] = brushSourceBytes[offset + 4 * x + 2];
                // take alpha value as is
                opacityMapBytes[offset + 4 * x + 3] = alphaMapBytes[offset + 4 * x + 3];
            }
        }

        // Sources are unlocked and the merged bytes written back before the result is unlocked and
        // returned.
        brush.unlock(alphaMap);
        mask.unlock(brushSource);
        ArrayUtil.copy(opacityMapBytes, 0, opacityMap.getData(), opacityMapBytes.length);
        result.unlock(opacityMap);
        return result;
    }

    // endregion

    // region brush rasterization

    private BitmapNode rasterizeVisual(ImageNode element, Paint brush) {
        // Rasterizes one fill or stroke with a mask: the node is drawn into one bitmap, the mask
        // brush painted over its outline in another, and color and alpha merged.
        PathCollector collector = new PathCollector();
        element.accept(collector);
        FloatRect bounds = collector.getPath().getBounds().copy();
        // At 200 DPI the scale is 200/96, about 2.083: a 96-unit-wide outline gives a
        // 200-pixel-wide bitmap, rounded up.
        float dpi = 200F;
        float scale = dpi / 96F;
        int width = (int) Math.ceil(bounds.getWidth() * scale);
        int height = (int) Math.ceil(bounds.getHeight() * scale);
        Bitmap bitmap = new Bitmap(width, height, 2498570);

        try {
            bitmap.setResolution(dpi, dpi);
            Bitmap maskedBitmap = new Bitmap(width, height, 2498570);

            try {
                maskedBitmap.setResolution(dpi, dpi);
                NodeRenderer renderer = ImageRenderer.create();
                Graphics2D graphics2d = Graphics2D.create(bitmap);

                try {
                    // The node is drawn with a 0.75 scale and shifted so the outline's top-left
                    // lands at the origin.
                    graphics2d.transform(new Matrix(0.75F,
                            0F, 0F, 0.75F, -bounds.getLeft() * 0.75F,
                            -bounds.getTop() * 0.75F));
                    renderer.render(element, graphics2d);
                } finally {
                    if (graphics2d != null)
                        graphics2d.dispose();
                }

                graphics2d = Graphics2D.create(maskedBitmap);
                try {
                    // The mask is painted with the full 200/96 scale, shifted by the outline's
                    // top-left.
                    graphics2d.scale(scale, scale);
                    graphics2d.translate(-bounds.getLeft(), -bounds.getTop());
                    graphics2d.setPaint(BrushConverter.convert(brush), collector.getPath());
                } finally {
                    if (graphics2d != null)
                        graphics2d.dispose();
                }

                // Color comes from the drawn node and alpha from the painted mask.
                Bitmap mergedBitmap = mergeMaskedImages(bitmap, maskedBitmap);
                try {
                    MemoryStream memoryStream = new MemoryStream();
                    try {
                        mergedBitmap.save(memoryStream, ImageFormat.getDefault());
                        // The bitmap node covers the outline's bounds, so it replaces the vector
                        // node in place.
                        return new BitmapNode(bounds.getLocation().copy(), bounds.getSize().copy(), memoryStream.toArray());
                    } finally {
                        if (memoryStream != null) {
                            memoryStream.dispose();
                        }
                    }
                } finally {
                    if (mergedBitmap != null) {
                        mergedBitmap.dispose();
                    }
                }
            } finally {
                if (maskedBitmap != null) {
                    maskedBitmap.dispose();
                }
            }
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    /**
     * Like rasterizeVisual, but the mask bitmap renders a copy of the group whose fills and
     * strokes all use the mask brush.
     */
    private BitmapNode rasterizeGroup(GroupNode element, Paint brush) {
        // up to 200 DPI rendering
        FloatRect bounds = boundsCalculator.getBounds((DrawNode) element);
        float dpi = 200F;
        float scale = dpi / 96F;
        int width = (int) Math.ceil(bounds.getWidth() * scale);
        int height = (int) Math.ceil(bounds.getHeight() * scale);
        Bitmap bitmap = new Bitmap(width, height, 2498570);

        try {
            bitmap.setResolution(dpi, dpi);
            Bitmap maskedBitmap = new Bitmap(width, height, 2498570);

            try {
                maskedBitmap.setResolution(dpi, dpi);
                NodeRenderer renderer = ImageRenderer.create();
                Graphics2D graphics2d = Graphics2D.create(bitmap);

                try {
                    graphics2d.transform(new Matrix(0.75F, 0F, 0F, 0.75F,
                            -bounds.getLeft() * 0.75F, -bounds.getTop() * 0.75F));
                    renderer.render(element, graphics2d);
                } finally {
                    if (graphics2d != null)
                        graphics2d.dispose();
                }

                graphics2d = Graphics2D.create(maskedBitmap);
                try {
                    graphics2d.transform(new Matrix(0.75F, 0F, 0F, 0.75F,
                            -bounds.getLeft() * 0.75F, -bounds.getTop() * 0.75F));
                    renderer.render(cloneGroupWithBrush(element, brush), graphics2d);
                } finally {
                    if (graphics2d != null)
                        graphics2d.dispose();
                }

                Bitmap mergedBitmap = mergeMaskedImages(bitmap, maskedBitmap);
                try {
                    MemoryStream memoryStream = new MemoryStream();
                    try {
                        mergedBitmap.save(memoryStream, ImageFormat.getDefault());
                        // The bitmap node is placed over the group's bounds.
                        return new BitmapNode(bounds.getLocation(), bounds.getSize(), memoryStream.toArray());
                    } finally {
                        if (memoryStream != null) {
                            memoryStream.dispose();
                        }
                    }
                } finally {
                    if (mergedBitmap != null) {
                        mergedBitmap.dispose();
                    }
                }
            } finally {
                if (maskedBitmap != null) {
                    maskedBitmap.dispose();
                }
            }
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    /**
     * The clone shares the group's transform and clip objects and copies its opacity.
     */
    private GroupNode cloneGroupWithBrush(GroupNode element, Paint brush) {
        GroupNode cloneNode = new GroupNode();
        cloneNode.setTransform(element.getTransform());
        cloneNode.setClip(element.getClip());
        cloneNode.setOpacity(element.getOpacity());
        copyChildrenWithBrush(cloneNode, element, brush);
        return cloneNode;
    }

    private void copyChildrenWithBrush(GroupNode cloneNode, GroupNode parentNode, Paint brush) {
        // Only text, path and group children are copied; other node kinds are left out of the
        // clone.
        for (int i = 0; i < parentNode.getChildCount(); i++) {
            TextNode textNode = ArrayFactory.castTo(parentNode.getChild(i), TextNode.class);
            if (textNode != null) {
                TextNode cloneText = textNode.copy();
                // Text keeps no fill when it had no fill color; otherwise it gets the given brush.
                if (cloneText.getFillColor() != null) {
                    cloneText.setFill(brush);
                }

                cloneNode.add(cloneText);
            } else {
                ImageNode imageNode = ArrayFactory.castTo(parentNode.getChild(i), ImageNode.class);
                if (imageNode != null) {
                    ImageNode cloneImage = imageNode.copy();
                    // The brush source is set on the copy from the original.
                    cloneImage.setBrushSource(imageNode.getBrushSource());
                    if (cloneImage.getFill() != null) {
                        cloneImage.setFill(brush);
                    }

                    if (cloneImage.getStroke() != null) {
                        cloneImage.getStroke().setBrush(brush);
                    }

                    cloneNode.add((DrawNode) cloneImage);
                } else {
                    GroupNode group = ArrayFactory.castTo(parentNode.getChild(i),
                            GroupNode.class);

                    // Nested groups are rebuilt with the same transform, clip and opacity and
                    // filled recursively.
                    if (group != null) {
                        GroupNode clonedGroup = new GroupNode();
                        clonedGroup.setTransform(group.getTransform());
                        clonedGroup.setClip(group.getClip());
                        clonedGroup.setOpacity(group.getOpacity());
                        cloneNode.add((DrawNode) clonedGroup);
                        copyChildrenWithBrush(clonedGroup, group, brush);
                    }
                }
            }
        }
    }

    private ImageNode[] resolveFillBrushes(Path element) {
        return resolveBrushesOf(element, true);
    }

    private ImageNode[] resolveBrushesOf(Path element, boolean border) {
        return resolveBrushesWithFlags(element, border, false);
    }

    private ImageNode[] resolveBrushesWithFlags(Path element,
                                                boolean border,
                                                boolean dashed) {
        // A new collect-mode instance walks the geometry; a null or empty geometry gives two
        // nulls.
        if (element != null && element.getCount() != 0) {
            return new XpsPageRenderer2(border, dashed).collectFillAndStroke(element);
        }

        return new ImageNode[]{null, null};
    }

    // endregion

    // region Path parsing

    private PathNode beginFillPath(Point2D start) {
        // The fill container takes the fill rule current when its first subpath is made.
        if (fillContainer == null) {
            fillContainer = new ImageNode();
            fillContainer.setFillMode(fillRule);
        }

        PathNode fillNode = new PathNode();
        fillContainer.add((DrawNode) fillNode);
        subpathStart = new PointF((float) start.getX(), (float) start.getY());
        return fillNode;
    }

    /**
     * The stroke container has no fill rule; each call adds a subpath starting at the given point.
     */
    private PathNode beginStrokePath(PointF start) {
        if (strokeContainer == null) {
            strokeContainer = new ImageNode();
        }

        PathNode strokeNode = new PathNode();
        strokeContainer.add((DrawNode) strokeNode);
        lastPoint = new PointF(start.getX(), start.getY());
        return strokeNode;
    }

    /**
     * Needs at least one point. Example: (0,0), (0,0), (1,1), (1,1), (0,0) becomes (0,0), (1,1),
     * (0,0); only neighbours are compared.
     */
    private static void removeDuplicatePoints(List<PointF> polyPoints) {
        PointF previous = polyPoints.get(0);

        for (int i = 1; i < polyPoints.size(); ) {
            if (PointF.isEqual(previous, polyPoints.get(i))) {
                polyPoints.remove(i);
            } else {
                previous = polyPoints.get(i++);
            }
        }
    }

    /**
     * Returns false after adding a line when all four points agree at two decimals, true when the
     * caller should add the curve.
     */
    private static boolean flattenIfDegenerate(PointF start, PointF p1, PointF p2,
                                               PointF end, PathNode node) {
        if (MathHelper.round((double) start.getX(), 2) == MathHelper.round((double) p1.getX(), 2)
                && MathHelper.round((double) start.getY(), 2) == MathHelper.round((double) p1.getY(), 2)
                && MathHelper.round((double) p1.getX(), 2) == MathHelper.round((double) p2.getX(), 2)
                && MathHelper.round((double) p1.getY(), 2) == MathHelper.round((double) p2.getY(), 2)
                && MathHelper.round((double) p2.getX(), 2) == MathHelper.round((double) end.getX(), 2)
                && MathHelper.round((double) p2.getY(), 2) == MathHelper.round((double) end.getY(), 2)) {
            // degenerate Bezier curve
            node.addLine(start, end);
            return false;
        }

        return true;
    }

    /**
     * (a + 2b) / 3, the point two thirds of the way from a toward b.
     */
    private static float blendLength(float val1, float val2) {
        return (val1 + 2F * val2) / 3F;
    }

    private static void addArcCurves(PointF start, PointF end, LineMetrics size,
                                     float rotation, boolean largeArc, boolean sweepClockwise, PathNode pathNode) {
        // count from computeArcPoints is -1 for coincident ends, 0 when a straight line is needed,
        // otherwise the number of cubic pieces.
        int count = 0;
        int[] countOut = new int[]{0};
        List<PointF> points = computeArcPoints(start.getX(), start.getY(),
                size.getWidth(), size.getHeight(), rotation, largeArc, sweepClockwise,
                end.getX(), end.getY(), countOut);
        count = countOut[0];

        if (count == -1) {
            // coincident end points, add a degenerate line
            pathNode.add(new LineSegment(
                    start.copy(), start.copy()));
            return;
        }

        if (count == 0) {
            pathNode.add(new LineSegment(
                    start.copy(), end.copy()));
            return;
        }

        // Points come in triples; the first piece starts at start and each later one at the
        // previous triple's end point.
        for (int i = 0; i < points.size(); i += 3) {
            pathNode.add(new BezierSegment(i == 0 ? start : points.get(i - 1).copy(),
                    points.get(i).copy(), points.get(i + 1).copy(), points.get(i + 2).copy()));
        }
    }

    private static List<PointF> computeArcPoints(float x, float y,
                                                 float width,
                                                 float height,
                                                 float angle,
                                                 boolean largeArc,
                                                 boolean sweepClockwise,
                                                 float endX,
                                                 float endY,
                                                 int[] count) {
        float rx = 0F;
        float ry = 0F;
        float degreesToRadians = 0.017453292F;
        float epsilon = 1E-12F;
        boolean radiiScaled = false;
        // Stays -1 only when the early return below fires for coincident ends.
        count[0] = -1;
        // half of the chord between the end points
        float ex = (endX - x) / 2F;
        float eb = (endY - y) / 2F;
        float circleDelta2 = ex * ex + eb * eb;
        // The chord is measured by half its squared length; a value under 1e-12 means both ends
        // coincide.
        if (circleDelta2 < 1E-12F) {
            // the ends of the chord are coincident, the arc is invalid
            return null;
        }

        float[] radiusX = new float[]{width};
        float[] radiusY = new float[]{height};
        // A radius is invalid when its square is not above 1e-12 times the half-chord square; then
        // a line is used.
        boolean invalid = !(clampToRange(circleDelta2, 1E-12F, radiusX)
                && clampToRange(circleDelta2, 1E-12F, radiusY));
        float aRadius = radiusX[0];
        float bRadius = radiusY[0];
        if (invalid) {
            count[0] = 0;
            return null;
        }

        // A zero radius, including one clamped from a negative value, also falls back to a line.
        if (aRadius == 0F || bRadius == 0F) {
            count[0] = 0;
            return null;
        }

        // 0.017453292 is π/180; the negative angle turns the half-chord into the ellipse's own
        // axes.
        float theta = -angle * 0.017453292F;
        float c = (float) Math.cos(theta);
        float s = (float) Math.sin(theta);
        // chord offsets in the non-tilted unit circle frame
        float ceix = ex * c - eb * s;
        float ceiy = ex * s + eb * c;
        float dcx = ceix / aRadius;
        float dcy = ceiy / bRadius;
        // The half-chord in unit-circle units; above 1 the radii cannot reach both ends.
        float delta = dcx * dcx + dcy * dcy;
        float centercx;
        float centercy;
        if (delta > 1F) {
            // the radii are too small to reach the end point, scale them up
            float deltaSqrt = (float) Math.sqrt(delta);
            aRadius *= deltaSqrt;
            bRadius *= deltaSqrt;
            centercx = 0F;
            centercy = 0F;
            radiiScaled = true;
            dcx /= deltaSqrt;
            dcy /= deltaSqrt;
        } else {
            // The center lies on the chord's perpendicular, at this ratio of the scaled
            // half-chord.
            float denominator = (float) Math.sqrt((1F - delta) / delta);
            // the large arc and sweep flags select one of the two possible centers
            if (largeArc != sweepClockwise) {
                centercx = -denominator * dcy;
                centercy = denominator * dcx;
            } else {
                centercx = denominator * dcy;
                centercy = -denominator * dcx;
            }
        }

        // Start and end on the unit circle, relative to the center.
        PointF startPoint = new PointF(-dcx - centercx, -dcy - centercy);
        PointF endPoint = new PointF(dcx - centercx, dcy - centercy);
        // Maps unit-circle points to user space: scale by the radii, rotate, move to the chord
        // midpoint.
        ClipRegion rot = new ClipRegion(c * aRadius, -s * aRadius, s * bRadius, c * bRadius, (endX + x) / 2F, (endY + y) / 2F);
        // With scaled radii the center is the chord midpoint; otherwise the map is shifted by the
        // center offset.
        if (!radiiScaled) {
            rot.translate(
                    rot.getM11() * centercx + rot.getM21() * centercy,
                    rot.getM12() * centercx + rot.getM22() * centercy,
                    1);
        }

        float[] vectorY = new float[]{0F};
        float[] vectorX = new float[]{0F};
        // Returns cosine and sine of each piece's angle and sets the piece count. Example: a unit
        // circle from (0,0) to (2,0) gives ends (-1,0) and (1,0), dot product -1, a small arc, so
        // 2 pieces of a quarter turn each.
        computeArcAngles(startPoint.copy(), endPoint.copy(),
                largeArc, sweepClockwise, vectorY, vectorX, count);
        float cosTheta = vectorY[0];
        float sinTheta = vectorX[0];
        // The control-point factor for one piece; it is negated for counterclockwise sweeps so the
        // handles point along the travel.
        float magicK = computeArcCorrection(cosTheta, 1F);
        if (!sweepClockwise) {
            magicK = -magicK;
        }

        // Each control point is offset from its end point along the tangent, the point turned a
        // quarter turn and scaled by the factor.
        float deltaX = -magicK * startPoint.getY();
        float deltaY = magicK * startPoint.getX();
        List<PointF> localPoints = new LinkedList<PointF>();
        // Builds count - 1 pieces by turning the current point by the piece angle; the last piece
        // is added after the loop.
        for (int i = 1; i < count[0]; i++) {
            PointF newPoint = new PointF(startPoint.getX() * cosTheta - startPoint.getY() * sinTheta,
                    startPoint.getX() * sinTheta + startPoint.getY() * cosTheta);
            float nextDeltaX = -magicK * newPoint.getY();
            float nextDeltaY = magicK * newPoint.getX();
            localPoints.add(rot.transform(new PointF(startPoint.getX() + deltaX, startPoint.getY() + deltaY)).copy());
            localPoints.add(rot.transform(new PointF(newPoint.getX() - nextDeltaX, newPoint.getY() - nextDeltaY)).copy());
            localPoints.add(rot.transform(newPoint.copy()).copy());
            newPoint.copyTo(startPoint);
            deltaX = nextDeltaX;
            deltaY = nextDeltaY;
        }

        float endDeltaX = -magicK * endPoint.getY();
        float endDeltaY = magicK * endPoint.getX();
        localPoints.add(rot.transform(new PointF(startPoint.getX() + deltaX, startPoint.getY() + deltaY)).copy());
        localPoints.add(rot.transform(new PointF(endPoint.getX() - endDeltaX, endPoint.getY() - endDeltaY)).copy());
        // The final end point is the requested one itself, not a transformed value, so the arc
        // ends exactly there.
        localPoints.add(new PointF(endX, endY));
        return localPoints;
    }

    /**
     * Valid when the squared radius exceeds delta times epsilon; a valid negative radius is set to
     * 0, which the caller turns into a line.
     */
    private static boolean clampToRange(float delta, float epsilon, float[] r) {
        boolean valid = r[0] * r[0] > delta * epsilon;
        if (valid && r[0] < 0F) {
            r[0] = 0F;
        }

        return valid;
    }

    private static void computeArcAngles(PointF start,
                                         PointF end,
                                         boolean largeArc,
                                         boolean sweepClockwise,
                                         float[] cosTheta,
                                         float[] sinTheta,
                                         int[] count) {
        // Dot and cross product of the unit start and end vectors: cosine and sine of the angle
        // between them.
        cosTheta[0] = start.getX() * end.getX() + start.getY() * end.getY();
        sinTheta[0] = start.getX() * end.getY() - start.getY() * end.getX();
        // Counts: a small arc under a quarter turn on each side is 1 piece, a large arc in that
        // case 4; otherwise 3 for large and 2 for small.
        if (cosTheta[0] >= 0F) {
            if (!largeArc) {
                // a small angle, a single arc
                count[0] = 1;
                return;
            }

            count[0] = 4;
        } else {
            count[0] = largeArc ? 3 : 2;
        }

        // 6.2831855 is 2π; clockwise angles are moved into 0 to 2π, counterclockwise ones into -2π
        // to 0.
        float theta = (float) Math.atan2(sinTheta[0], cosTheta[0]);
        // the angle is negative when the sweep direction is counterclockwise
        if (sweepClockwise) {
            if (theta < 0F) {
                theta += 6.2831855F;
            }
        } else if (theta > 0F) {
            theta -= 6.2831855F;
        }

        // One piece covers the whole angle split evenly.
        float step = theta / count[0];
        cosTheta[0] = (float) Math.cos(step);
        sinTheta[0] = (float) Math.sin(step);
    }

    /**
     * Called with the cosine of the piece angle and 1, it gives 4/3 times tan of a quarter of that
     * angle. Example: cosine 0 (a quarter turn) gives mag 0.5 and root 0.7071, so 4 × 0.2929 /
     * 0.7071 / 3 = 0.5523.
     */
    private static float computeArcCorrection(float rX, float rY) {
        float rsq = rY * rY;
        float correction = 0F;
        float mag = (rsq + rX) / 2F;
        if (mag < 0F) {
            return correction;
        }

        float tmp = rsq - mag;
        if (tmp <= 0F) {
            return correction;
        }

        float root = (float) Math.sqrt(tmp);
        float px = (float) Math.sqrt(mag);
        float result;
        // Values too small relative to the half-angle sine give 0, so very short pieces get no
        // handles.
        if (4.0F * (rY - px) / 3.0F <= root * TOLERANCE) {
            result = 0F;
        } else {
            result = 4.0F * (rY - px) / root / 3.0F;
        }

        return result;
    }

    /**
     * The element's own link wins; without one, the innermost group link applies.
     */
    private Hyperlink resolveHyperlinkTarget(DrawNode rendered, Link link) {
        Link target = (link == null && contextStack.size() > 0) ? contextStack.peek()
                : link;

        if (target == null) {
            return null;
        }

        XpsStringValue stringTarget = ArrayFactory
                .castTo(target, XpsStringValue.class);
        if (stringTarget != null) {
            // A string link carries its text, with the element's bounds measured without its own
            // transform.
            return new Hyperlink(getElementBounds(rendered), stringTarget.getValue());
        }

        DocumentSequenceLink documentSequenceLink = ArrayFactory.castTo(target, DocumentSequenceLink.class);
        if (documentSequenceLink != null) {
            // A sequence link needs the target page to be in the output; a filtered-out page gives
            // no link.
            Integer targetPage = pageNumberMap.get(documentSequenceLink.getSequenceIndex());
            if (targetPage == null) {
                return null;
            }

            // One-based links use a fixed 10 x 10 rectangle and the output number as is; otherwise
            // the element's bounds and the number minus 1.
            FloatRect bounds = options.isOneBasedPageLinks() ? new FloatRect(0F, 0F, 10F, 10F)
                    : getElementBounds(rendered);
            return new Hyperlink(bounds, options.isOneBasedPageLinks() ? targetPage.intValue() :
                    targetPage.intValue() - 1);
        }

        NamedLink namedLink = ArrayFactory.castTo(target, NamedLink.class);
        // A named link resolves only when its target was indexed in the pre-pass; its page comes
        // from the first page holding the name.
        if (namedLink != null && isNamedTargetAvailable(namedLink)) {
            Map<String, Integer> mappings = namedPageIndex.get(getContext().getCurrentDocument().getValue());
            if (mappings == null) {
                return null;
            }

            String name = (namedLink.getTarget() != null) ?
                    namedLink.getTarget().name : lookupMappedName(namedLink.getTargetName());
            if (StringUtils.isNullOrEmpty(name)) {
                return null;
            }

            return new Hyperlink(getElementBounds(rendered), mappings.get(name).intValue());
        }

        return null;
    }

    /**
     * A target object must be among the named elements seen in the pre-pass; a bare name must have
     * a non-null replacement.
     */
    private boolean isNamedTargetAvailable(NamedLink namedLink) {
        if (namedLink.getTarget() != null) {
            return elementsByType.containsKey(4) &&
                    elementsByType.get(4).contains(namedLink.getTarget());
        }

        return lookupMappedName(namedLink.getTargetName()) != null;
    }

    /**
     * Adds outline nodes at (0, 0) for entries whose sequence index equals the current page
     * counter.
     */
    private void emitLinkedTargets() {
        List<OutlineEntry> linkedEntries = linkedTargets.get(elementIndex);
        if (linkedEntries == null) {
            return;
        }

        for (OutlineEntry entry : linkedEntries) {
            addToCurrentGroup(new OutlineNode(PointF.EMPTY.copy(),
                    entry.getTitle(),
                    entry.getLevel()));
        }
    }

    /**
     * Adds one outline node per reference to this element's name, at the top-left of the element's
     * bounds; the mapped name is tried first.
     */
    private void addNamedLinks(DrawNode node, String namedTarget) {
        if (StringUtils.isNullOrEmpty(namedTarget)) {
            return;
        }

        String resolvedTarget = lookupMappedName(namedTarget);
        resolvedTarget = (resolvedTarget != null) ? resolvedTarget : namedTarget;
        List<OutlineEntry> references = namedTargets.get(resolvedTarget);
        if (references == null) {
            return;
        }

        for (OutlineEntry reference : references) {
            addToCurrentGroup(new OutlineNode(getElementBounds(node).getLocation(),
                    reference.getTitle(), reference.getLevel()));
        }
    }

    /**
     * The node's own transform is removed while measuring and restored in finally, so bounds are
     * in the parent's space and the node is left unchanged.
     */
    private FloatRect getElementBounds(DrawNode rendered) {
        TransformableNode transformable = ArrayFactory.castTo(rendered, TransformableNode.class);

        if (transformable == null) {
            return boundsCalculator.getBounds(rendered);
        }

        ClipRegion orientation = transformable.getTransform();
        try {
            transformable.setTransform((ClipRegion) null);
            return boundsCalculator.getBounds(rendered);
        } finally {
            transformable.setTransform(orientation);
        }
    }
}
