/*
 * Converts a tree of page, group, style, path, image and text nodes into an SVG 1.1 document
 * string. The static entry points create a writer, set its callback, view-box and scaling flags,
 * and call renderDocument. renderDocument can mirror the page with FlipVisitor, then passes each
 * top-level group to renderGroup, which sends every child to renderShape, renderPath,
 * renderPolyline, renderText or renderImage. While they run, these methods add clip paths, masks,
 * gradients and patterns to the shared defs buffer, and CSS rules to the styles buffer;
 * renderDocument writes both ahead of the body once every group is done. With a callback, images
 * and fonts are handed to it and referenced by the name it returns; without one they are embedded
 * as base64 data URIs.
 */
package com.aspose.tex.internal.svg;

import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.system.Shared;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.EnumFormatter;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.NumberConverter;
import com.aspose.tex.internal.system.CharHelper;
import com.aspose.tex.internal.cache.RectI;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.Graphics2D;
import com.aspose.tex.internal.cache.Drawable;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.text.Utf8Encoding;
import com.aspose.tex.internal.text.MarkupBuilder;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.graphics.RasterImage;
import com.aspose.tex.internal.drawing.SolidBrush;
import com.aspose.tex.internal.drawing.Rgba;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.graphics.GradientStop;
import com.aspose.tex.internal.graphics.LinearGradientBrush;
import com.aspose.tex.internal.graphics.PatternBrush;
import com.aspose.tex.internal.collections.Dictionary;
import com.aspose.tex.internal.web.UriEncoder;
import com.aspose.tex.internal.imageio.ImageSize;
import com.aspose.tex.internal.imageio.ImageReader;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.runtime.OutRef;
import com.aspose.tex.internal.core.HexConverter;
import com.aspose.tex.internal.raster.RasterSettings;
import com.aspose.tex.internal.metafile.MetafileConfig;
import com.aspose.tex.internal.metafile.MetafileRenderer;
import com.aspose.tex.internal.threading.CultureContext;
import com.aspose.tex.internal.svgbuilder.SvgElementBuilder;
import com.aspose.tex.internal.svgbuilder.SvgFontBuilder;
import com.aspose.tex.internal.blend.BoundsCalculator;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.blend.ElementNode;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.BlendingRenderer;
import com.aspose.tex.internal.blend.Bookmark;
import com.aspose.tex.internal.blend.PointsNode;
import com.aspose.tex.internal.scene.StyleGroupNode;
import com.aspose.tex.internal.blend.Figure;
import com.aspose.tex.internal.scene.NodeKind;
import com.aspose.tex.internal.scene.NodeVisitor;
import com.aspose.tex.internal.blend.FontSpec;

public class SvgWriter{
    /**
     * Culture passed to every FloatHelper.format call in this class, so coordinates and sizes are
     * written the same way whatever the thread's culture.
     */
    private static CultureInfo INVARIANT = new CultureInfo("");
    /**
     * When set, saved images, fonts and the finished document go through this object; when null,
     * images and fonts are inlined as base64 and the caller receives the string.
     */
    private SvgCallback callback = null;
    /**
     * When true, the root element gets preserveAspectRatio and a viewBox; when false, it gets
     * plain width and height attributes.
     */
    private boolean useViewBox = false;
    /**
     * When true, renderGroup adds an extra 1.3333 scale to every level-0 group.
     */
    private boolean scalePoints = true;
    /**
     * View rectangle that renderPage passes on; the page-list constructor fills it with copyTo,
     * and it starts empty.
     */
    private FloatRect viewBounds = FloatRect.fromRect(RectI.EMPTY).copy();
    /**
     * Read only by renderPage; the static helpers pass their own flip flag straight to
     * renderDocument.
     */
    private boolean flipY = false;
    /**
     * Set only by the page-list constructor, so renderPage and links that resolve to other pages
     * need that constructor; with the no-argument constructor both fields are null.
     */
    private final java.util.List<PageNode> pages;
    private final String documentName;
    /**
     * Used by the static helpers: it runs no bookmark collection, so pageElements stays empty and
     * no bookmark anchors are written.
     */
    public SvgWriter() {
        this.pages = null; this.documentName = null;
    }

    /**
     * Index of the page being rendered: renderGroup uses it to choose that page's bookmarks, and
     * resolveReference uses it to decide between a same-page fragment and a link to another page's
     * file.
     */
    private int currentPage = 0;
    /**
     * Copies bounds into viewBounds; a non-empty rectangle turns on the view box, so renderPage
     * writes that rectangle as the viewBox. Bookmarks for all pages are indexed at once, because a
     * link on one page can point at a bookmark on any other page.
     */
    public SvgWriter(java.util.List<PageNode> pages, String documentName, boolean flipY, FloatRect bounds, boolean scalePoints) {
        this.documentName = documentName;
        this.pages = pages;
        this.scalePoints = scalePoints;
        bounds.copyTo(viewBounds);
        if (!viewBounds.isEmpty()) {
            useViewBox = true;
        }

        this.flipY = flipY;
        collectPageElements();
    }

    /**
     * Builds two lookups from each page's non-null bookmarks: pageElements maps a page index to
     * its bookmarks in order, and elementPages maps a bookmark title to its page index. For
     * example, bookmarks A and B on page 0 and C on page 2 give {0:[A,B], 2:[C]} and {A:0, B:0,
     * C:2}. Pages without bookmarks get no entry.
     */
    private void collectPageElements() {
        for (int pageIdx = 0; pageIdx < pages.size(); pageIdx++) {
            PageNode page = pages.get(pageIdx);
            for (Bookmark M : page.getBookmarks()) {
                if (M != null) {
                    java.util.List<Bookmark> aux;
                    // One-element array that serves as the out parameter of tryGetValue.
                    java.util.List[] existing = {null};
                    // A page's list is created the first time one of its bookmarks is seen.
                    if (!pageElements.tryGetValue(pageIdx, existing)) {
                        aux = new java.util.ArrayList<Bookmark>();
                        pageElements.add(pageIdx, aux);
                    } else {
                        aux = existing[0];
                    }

                    aux.add( M );
                    // The title is the key that resolveReference strips from a "#title" target to
                    // find the page.
                    elementPages.add(M.getTitle(), pageIdx);
                }

            }

        }

    }

    /**
     * Renders one page without a view box, encodes the result as UTF-8 and hands the bytes to the
     * callback under the "svg" extension. A null callback is rejected before anything is rendered.
     */
    public static void renderToCallback(PageNode page, boolean flipY, SvgCallback callback) {
        if (callback == null) {
            throw new ArgumentException2("callback can't be null");
        }

        SvgWriter writer = new SvgWriter();
        writer.callback = callback;
        // The empty rectangle has no effect here, because useViewBox is still false and the root
        // element gets width and height.
        String svg = writer.renderDocument(page, flipY, FloatRect.EMPTY.copy());
        callback.writeBytes(Utf8Encoding.getInstance().toBytes(svg), "svg");
    }

    /**
     * Shortcut that uses an empty view rectangle and then scalePoints true through the next
     * overloads.
     */
    public static String toSvg(PageNode[] page, boolean flipY) {
        return toSvg(page, flipY, FloatRect.EMPTY.copy());
    }

    public static String toSvg(PageNode[] page, boolean flipY, FloatRect viewBounds) {
        return toSvg(page, flipY, viewBounds, true);
    }

    /**
     * Only page[0] is rendered, so the array needs at least one element. A non-empty viewBounds
     * turns on the view box. No callback is set, so every image and font ends up inline as base64
     * in the returned string.
     */
    public static String toSvg(PageNode[] page, boolean flipY, FloatRect viewBounds, boolean scalePoints) {
        SvgWriter writer = new SvgWriter();
        writer.scalePoints = scalePoints;
        if (!viewBounds.isEmpty()) {
            writer.useViewBox = true;
        }

        return writer.renderDocument(page[0], flipY, viewBounds.copy());
    }

    /**
     * Shortcut with an empty view rectangle; renderSvg then defaults to byte output.
     */
    public static void renderSvg(PageNode[] page, SvgOptions options) {
        renderSvg(page, options, FloatRect.EMPTY.copy());
    }

    /**
     * Shortcut that sends the result as UTF-8 bytes and not as text.
     */
    public static void renderSvg(PageNode[] page, SvgOptions options, FloatRect viewBounds) {
        renderSvg(page, options, viewBounds, false);
    }

    /**
     * Unlike toSvg, the view-box flag comes from the options and not from the bounds: with
     * useViewBox on and empty bounds, the viewBox spans the page size. isText decides whether the
     * callback gets the string through writeText or its UTF-8 bytes through writeBytes.
     */
    public static void renderSvg(PageNode[] page, SvgOptions options, FloatRect viewBounds, boolean isText) {
        if (options.getCallback() == null) {
            throw new ArgumentException2("callback can't be null");
        }

        // Images and fonts found while rendering go to the same callback that later receives the
        // document.
        SvgWriter writer = new SvgWriter();
        writer.callback = options.getCallback();
        writer.useViewBox = options.isUseViewBox();
        writer.scalePoints = options.isScalePoints();
        String svg = writer.renderDocument(page[0], options.isFlipY(), viewBounds.copy());
        if (isText) {
            options.getCallback().writeText(svg, "svg");
        } else {
            options.getCallback().writeBytes(Utf8Encoding.getInstance().toBytes(svg), "svg");
        }

    }

    /**
     * Per-writer counters used to number the image and font names passed to the callback, starting
     * at 1.
     */
    private int imageCount = 0;
    private int fontCount = 0;
    /**
     * Shared across all writers; each rendered document takes the next value for its root id, and
     * resetCounter starts the numbering again.
     */
    @Shared
    private static int svgCounter = 0;
    public static void resetCounter() {
        svgCounter = 0;
    }

    /**
     * Per-writer counter for mask numbers.
     */
    private int maskCount = 0;
    private java.util.List<TextRun> emittedFonts = new java.util.LinkedList<TextRun>();
    /**
     * Built by collectPageElements; read at level 0 of renderGroup to write bookmark anchors for
     * currentPage.
     */
    private Dictionary<Integer, java.util.List<Bookmark>> pageElements = new Dictionary<Integer, java.util.List<Bookmark>>();
    /**
     * Title-to-page lookup used by resolveReference.
     */
    private Dictionary<String, Integer> elementPages = new Dictionary<String, Integer>();
    /**
     * CSS class names, blend modes and "isolated", whose rule is already in styles, so each rule
     * is written once.
     */
    private java.util.HashSet<String> blendModes = new java.util.HashSet<String>();
    /**
     * Needs the page-list constructor; the flip flag and view rectangle come from that
     * constructor. currentPage is set first so bookmarks and cross-page links refer to this page.
     */
    public String renderPage(int page) {
        currentPage = page;
        return renderDocument(pages.get(currentPage), flipY, viewBounds.copy());
    }

    /**
     * Builds the whole document. Groups are rendered into part before defs and styles are written
     * out, because rendering is what fills those buffers; the order defs-then-body puts all
     * definitions ahead of the content that references them. The finally block clears defs and
     * clipCount for the next document, while styles, hasLinks, emittedFonts and blendModes stay as
     * they are on this writer.
     */
    private String renderDocument(PageNode page, boolean flipY, FloatRect viewBounds) {
        CultureInfo oldCulture = null;
        try {
            // The thread's culture is saved and swapped for the invariant one for the whole
            // render, then restored in finally even if rendering throws.
            oldCulture = CultureContext.getInstance().getCulture();
            CultureContext.getInstance().setCulture(CultureInfo.getInvariant());
            // FlipVisitor changes the nodes in place, so it runs before any measurement or output.
            if (flipY) {
                new FlipVisitor().traverse(page);
            }

            float pageWidth = page.getWidth();
            float pageHeight = page.getHeight();
            MarkupBuilder body = new MarkupBuilder();
            body.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            body.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n");
            body.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\" id=\"body_");
            // Pre-increment: the first document after a reset gets id body_1.
            body.appendInt(++svgCounter).append("\"");
            // With the view box on and empty bounds, a 612 by 792 page gives a viewBox of 0, 0,
            // 612 and 792. Non-empty bounds give their left, top, width and height.
            if (this.useViewBox) {
                if (!viewBounds.isEmpty()) {
                    body.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"", new Object[]{viewBounds.getLeft(), viewBounds.getTop(), viewBounds.getWidth(), viewBounds.getHeight()});
                } else {
                    body.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", new Object[]{pageWidth, pageHeight});
                }

            } else {
                body.appendFormat(" width=\"{0}\"", new Object[]{pageWidth});
                body.appendFormat(" height=\"{0}\"", new Object[]{pageHeight});
            }

            body.append(">\n");
            // Level 0 marks top-level groups, the only ones that get the point scaling and the
            // bookmark anchors.
            int level = 0;
            String part = "";
            // Only GroupNode children of the page are rendered; children of any other type are
            // skipped.
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChild(i) instanceof GroupNode) {
                    GroupNode node = (GroupNode)page.getChild(i);
                    part += this.renderGroup(page, node, level);
                }

            }

            // hasLinks is set by renderGroup and renderShape when they write a link.
            if (hasLinks) {
                styles.append("a { cursor: pointer; }\n");
            }

            // The CSS goes into a CDATA section inside defs, so its characters need no XML
            // escaping.
            if (styles.length() != 0) {
                defs.append("<style type=\"text/css\"><![CDATA[\n");
                defs.append(styles);
                defs.append("]]></style>\n");
            }

            // The defs element is left out completely when nothing was defined.
            if (defs.length() != 0) {
                body.append("\n<defs>\n");
                body.append(defs);
                body.append("</defs>\n");
            }

            body.append(part);
            body.append("\n</svg>");
            return body.toString();
        }  finally{
            // Clearing defs matters beyond memory: gradient and pattern ids are built from
            // defs.length(), and clip ids start again at 1 in each document.
            defs.setLength(0);
            clipCount = 0;
            if (oldCulture != null) {
                CultureContext.getInstance().setCulture(oldCulture);
            }

        }
    }

    /**
     * The level is ignored: every call returns the same four spaces.
     */
    private static String indent(int level) {
        return "    ";
    }

    /**
     * Copies the part of a bitmap that starts at the bounds' top-left into a new bitmap the size
     * of the bounds. For example, bounds at left 10 and top 20, 100 wide and 50 high, give a 100
     * by 50 bitmap with the source drawn at (-10, -20).
     */
    public static Bitmap translateBitmap(Bitmap bitmap, FloatRect bounds) {
        Bitmap nbmp = new Bitmap(NumberConverter.toInt(bounds.getWidth()), NumberConverter.toInt(bounds.getHeight()));
        Graphics2D g = Graphics2D.fromBitmap(nbmp);
        g.getGraphics().drawImage(bitmap.getImage(), Math.round(-bounds.getLeft()), Math.round(-bounds.getTop()), null);
        g.close();
        return nbmp;
    }

    /**
     * Id of the last clip path issued in the current document; ids go 1, 2, 3 in the order clips
     * are met.
     */
    private int clipCount = 0;
    /**
     * Set when a link is written; it adds a pointer-cursor CSS rule to the styles.
     */
    private boolean hasLinks = false;
    /**
     * Used on names returned by the callback before they go into an xlink:href attribute: '&' is
     * written as %26, '<' and '>' are left out, and every other character is copied unchanged.
     */
    static String escapeText(String value) {
        StringBuilder res = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
            case '&':
                res.append("%26");
                break;

            case '<':
                res.append("");
                break;

            case '>':
                res.append("");
                break;

            default:
                res.append(c);
                break;

            }
        }
        return res.toString();
    }

    /**
     * Writes one image element sized from the node's size. With a callback, the PNG bytes are
     * saved under a numbered name such as svg_img1.png and the name the callback returns becomes
     * the href. Without one, the bytes are inlined as a base64 PNG data URI.
     */
    private String renderImage(RenderedPath node, int level) {
        // An image node holds encoded bytes and no crop: PNG is written as it is, other formats are
        // decoded and encoded again as PNG.
        byte[] data = node.getData();
        byte[] content = null;
        StringBuilder str = new StringBuilder();
        str.append(StringUtils.format("\n{0}<image ", new Object[]{indent(level)}));
        float imageWidth = node.getSize().getWidth();
        float imageHeight = node.getSize().getHeight();
        str.append(StringUtils.format("", new Object[]{FloatHelper.format(node.getPosition().getX(), INVARIANT), FloatHelper.format(node.getPosition().getY(), INVARIANT)}));
        // Checking the signature avoids decoding and encoding data that is already PNG.
        if (isPng(data)) {
            content = data;
        } else {
            // If decoding fails, the exception propagates out of the render; the finally below
            // releases the stream and bitmap on the encode path.
            Bitmap resultBitmap = new Bitmap(new MemoryStream(data));
            MemoryStream ms = new MemoryStream();
            try {
                    resultBitmap.save(ms, ImageFormat.getPng());
                    content = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.close();
                    }

                    resultBitmap.dispose();
                }

        }

        if (callback != null) {
            // Pre-increment makes the first saved image svg_img1.png; patterns share this counter,
            // so images and patterns are numbered in one sequence.
            String imageName = callback.saveImage(content, 1, "svg_img" + ++imageCount + ".png");
            str.append(" xlink:href=").append("\"").append(escapeText(imageName)).append("\"");
        } else {
            str.append(" xlink:href=\"data:image/");
            str.append("png");
            str.append(";base64,");
            str.append(StringUtils.concat(new String[]{NumberConverter.toBase64(content), "\""}));
        }

        // Width and height are written in the invariant culture, so the decimal separator does not
        // depend on the locale.
        str.append(StringUtils.format(" width=\"{0}\" height=\"{1}\"", new Object[]{FloatHelper.format(imageWidth, INVARIANT), FloatHelper.format(imageHeight, INVARIANT)}));
        str.append("/>");
        return str.toString();
    }

    /**
     * Compares the first eight bytes with a fixed signature; arrays shorter than the signature are
     * never treated as PNG.
     */
    private static boolean isPng(byte[] data) {
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
        return data.length >= signature.length && java.util.Arrays.equals(java.util.Arrays.copyOf(data, signature.length), signature);
    }

    /**
     * Writes one group as a <g> element and recurses into its children, adding clip paths and
     * masks to defs as it goes. Style-group children open their own nested <g> carrying clip,
     * blend classes, mask and opacity. Graphic-text image layers are held back and written after
     * all other children, and at level 0 the bookmark anchors of the current page are added last.
     */
    private String renderGroup(PageNode page, GroupNode groupNode, int level) {
        SvgElementBuilder svgGroup = null;
        // The clip path is defined before the group opens and takes the next clip id. Its shape is
        // written unfilled with an even-odd clip rule, because renderShape is called with
        // fillShape false and complexClip true.
        if (groupNode.getClip() != null && groupNode.getClip().getChildCount() != 0) {
            clipCount++;
            defs.append(StringUtils.format("{0}<clipPath  id=\"{1}\">\n", new Object[]{indent(level + 1), clipCount}));
            defs.append(this.renderShape(groupNode.getClip(), false, level + 2, true));
            defs.append(StringUtils.format("{0}</clipPath>\n", new Object[]{indent(level + 1)}));
        }

        // The id is captured now because nested renderGroup and renderShape calls below can
        // advance clipCount. When this group has no clip, the value is a stale id, but clipped
        // stays false, so it is never written.
        int groupClipId = clipCount;
        svgGroup = new SvgElementBuilder();
        svgGroup.indenter().setLevel(level).begin();
        if (level == 0 && scalePoints) {
            // top-level groups are scaled from points to pixels, on a copy so the node's own transform is left for a later render
            ClipRegion transform = groupNode.getTransform() != null ? groupNode.getTransform().copy() : new ClipRegion();
            // A 72-point length becomes about 96 units (72 × 1.3333).
            transform.scale(1.3333f, 1.3333f, 1);
            svgGroup.setTransform(transform);
        } else if (groupNode.getTransform() != null) {
            // Deeper groups use their own transform as given, since the scaling on the top-level
            // group already applies to them.
            svgGroup.setTransform(groupNode.getTransform());
        }

        // clipped ends up true only when the group has a clip and at least one style-group child;
        // in that case each style group's <g> carries the clip-path.
        boolean clipped = false;
        if (groupNode.getClip() != null && groupNode.getClip().getChildCount() != 0) {
            boolean[] complex = {false};
            this.applyClip(groupNode, svgGroup, complex);
            clipped = complex[0];
        }
        // Only links of kind 0 with a non-empty target are written on a group; the target is
        // URI-encoded and opens in the parent frame.
        if (groupNode.getLink() != null && groupNode.getLink().getKind() == 0 && !StringUtils.isEmpty(groupNode.getLink().getTarget())) {
            hasLinks = true;
            svgGroup.append(StringUtils.format(" xlink:href=\"{0}\" target=\"_parent\" ", new Object[]{UriEncoder.encodeUri(groupNode.getLink().getTarget())}));
        }

        // end closes the opening tag only; the element stays open until the final end near the
        // bottom.
        svgGroup.end();
        // Tracks the mask currently applied; while it is set, each later style group references it
        // and its <g> stays open until the next mask or the end of the loop.
        String mask = StringUtils.EMPTY;
        StyleGroupNode styleGroup = null;
        java.util.List<ImageNode> textGraphicLayers = new java.util.LinkedList<ImageNode>();
        // Each child is first checked as a style group and then, whatever the result, goes through
        // the node-type chain below. When a style-group child matches none of those types, the
        // innermost branch's end call closes the <g> opened for it.
        for (int i = 0; i < groupNode.getChildCount(); i++) {
            styleGroup = (groupNode.getChild(i) instanceof StyleGroupNode) ? (StyleGroupNode)groupNode.getChild(i) : null;
            if (styleGroup != null) {
                boolean maskApplied = false;
                if (styleGroup.getAttributes().containsKey("Type") && "mask".equals(styleGroup.getAttributes().get("Type").toLowerCase()) || styleGroup.getKind() == NodeKind.Mask) {
                    maskApplied = true;
                    // An earlier mask's <g> is closed before the next mask starts, so only one
                    // mask group is open at a time.
                    if (!StringUtils.isEmpty(mask)) {
                        svgGroup.indenter().setLevel(level).end();
                    }

                    mask = StringUtils.format("", new Object[]{++maskCount});
                    defs.append(StringUtils.format("<mask id=\"{0}\">\n", new Object[]{mask}));
                    for (int maskIdx = 0; maskIdx < styleGroup.getChildCount(); maskIdx++) {
                        GroupNode maskNode = (GroupNode)styleGroup.getChild(maskIdx);
                        defs.append(this.renderGroup(page, maskNode, level + 1));
                    }

                    defs.append("\n</mask>\n");
                }

                // Image children of a "graphictext" style group are collected here and written
                // after everything else in this group, so they are painted on top.
                if (styleGroup.getAttributes().containsKey("Type") && StringUtils.normalize(styleGroup.getAttributes().get("Type")).equals("graphictext")) {
                    for (int imgIdx = 0; imgIdx < styleGroup.getChildCount(); imgIdx++) {
                        if (styleGroup.getChild(imgIdx) instanceof ImageNode) {
                            textGraphicLayers.add((ImageNode)styleGroup.getChild(imgIdx));
                        }

                    }

                }

                String classes = StringUtils.EMPTY;
                // The enum name from the blend flags takes priority over the mix-blend-mode
                // attribute. A blend name B adds a rule ".B{ mix-blend-mode:…; }" to the styles
                // once per writer, and B becomes this group's class.
                if (styleGroup.getAttributes().containsKey("mix-blend-mode") || styleGroup.getBlendFlags() != 0) {
                    String blend = "";
                    if (styleGroup.getBlendFlags() != 0) {
                        blend = StringUtils.normalize(EnumFormatter.format(BlendingRenderer.BlendMode.class, styleGroup.getBlendFlags()));
                    } else {
                        blend = StringUtils.normalize(styleGroup.getAttributes().get("mix-blend-mode"));
                    }

                    if (!blendModes.contains(blend)) {
                        blendModes.add(blend);
                        String style = StringUtils.concat(new String[]{".", blend, "{ ", StringUtils.format("mix-blend-mode:{0}", new Object[]{SvgElementBuilder.cssValue(blend)}), "; }\n"});
                        styles.append(style);
                    }

                    classes = StringUtils.concat(classes, blend);
                }

                String isolation = "";
                // The isolation attribute counts whatever its value is, as does a knockout group.
                // Both add the "isolated" class after a space, so a blended, isolated group gets
                // class "B isolated".
                if (styleGroup.getAttributes().containsKey("isolation") || styleGroup.isKnockout()) {
                    isolation = "isolated";
                    if (!blendModes.contains(isolation)) {
                        blendModes.add(isolation);
                        String style = StringUtils.concat(new String[]{".", isolation, "{ ", StringUtils.format("isolation:{0}", new Object[]{SvgElementBuilder.cssValue(isolation)}), "; }\n"});
                        styles.append(style);
                    }

                    classes = StringUtils.concat(classes, StringUtils.concat(new String[]{" ", isolation}));
                }

                // Opens the style group's own <g>; which attributes it gets depends on the checks
                // that follow.
                svgGroup.indenter().setLevel(level).begin();
                if (clipped) {
                    svgGroup.append(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[]{ArrayFactory.stringOf(groupClipId)}));
                }

                if (!StringUtils.equals(classes, StringUtils.EMPTY)) {
                    svgGroup.append(StringUtils.format(" class=\"{0}\"", new Object[]{classes}));
                }

                if (!StringUtils.isEmpty(mask)) {
                    svgGroup.append(StringUtils.format(" mask=\"url(#{0})\" ", new Object[]{mask}));
                }

                // Opacity is left out when it is null or exactly 1.
                if (styleGroup.getOpacity() != null && styleGroup.getOpacity() != 1) {
                    svgGroup.append(StringUtils.format(" opacity=\"{0}\" ", new Object[]{styleGroup.getOpacity()}));
                }

                svgGroup.end();
                // A mask group writes no content of its own here; its <g> only wraps the children
                // that follow it.
                if (maskApplied) {
                    continue;
                }
                // Children of a style group must be GroupNode instances; any other type fails the
                // cast.
                for (int j = 0; j < styleGroup.getChildCount(); j++) {
                    GroupNode subgroup = (GroupNode)styleGroup.getChild(j);
                    svgGroup.append(this.renderGroup(page, subgroup, level + 1));
                }

            }
            // The first match wins, in this order: a curve points node as a path, an image node as
            // a filled shape, any other points node as a polyline, text, a nested group, and
            // finally a rendered path as an image.
            PointsNode path = ArrayFactory.as(groupNode.getChild(i), PointsNode.class);
            if (path != null && path.isCurve()) {
                svgGroup.append(this.renderPath(i, path, level + 1));
            } else {
                ImageNode image = ArrayFactory.as(groupNode.getChild(i), ImageNode.class);
                if (image != null) {
                    svgGroup.append(this.renderShape(image, true, level + 1, false));
                } else {
                    PointsNode polyline = ArrayFactory.as(groupNode.getChild(i), PointsNode.class);
                    if (polyline != null) {
                        svgGroup.append(this.renderPolyline(page, polyline, level + 1));
                    } else {
                        TextNode text = ArrayFactory.as(groupNode.getChild(i), TextNode.class);
                        if (text != null) {
                            svgGroup.append(this.renderText(page, text, level + 1));
                        } else {
                            GroupNode subgroup = ArrayFactory.as(groupNode.getChild(i), GroupNode.class);
                            if (subgroup != null) {
                                svgGroup.append(this.renderGroup(page, subgroup, level + 1));
                            } else {
                                RenderedPath imageNode = ArrayFactory.as(groupNode.getChild(i), RenderedPath.class);
                                if (imageNode != null) {
                                    svgGroup.append(this.renderImage(imageNode, level + 1));
                                }

                                if (styleGroup != null) {
                                    svgGroup.indenter().setLevel(level).end();
                                }

                            }

                        }

                    }

                }

            }

        }
        // Closes the group opened for the last mask, if one is still open.
        if (!StringUtils.isEmpty(mask)) {
            svgGroup.indenter().setLevel(level).end();
        }

        // Graphic-text layers come last, so they are drawn above the group's other content.
        for (ImageNode img : textGraphicLayers) {
            svgGroup.append(this.renderShape(img, true, level + 1, false));
        }
        // Bookmark anchors are added inside every top-level group of the page, so a page with two
        // top-level groups writes them twice.
        if (level == 0) {
            if (pageElements.size() > 0) {
                java.util.List[] found = {null};
                boolean hasElements = pageElements.tryGetValue(currentPage, found);
                Iterable elements = found[0];
                if (hasElements) {
                    for (Bookmark m : (Iterable<Bookmark>) elements) {
                        svgGroup.append(this.renderLink(m, level + 1));
                    }
                }
            }
        }

        // Closes this group's own <g>, opened before the child loop.
        svgGroup.indenter().setLevel(level).end();
        return svgGroup.build();
    }

    /**
     * Writes one curve node as a stand-alone path with a fixed black stroke of width 1 and no fill
     * attribute.
     */
    private static String renderPath(int i, PointsNode pathNode, int level) {
        MarkupBuilder sb = new MarkupBuilder(StringUtils.format("\n{0}<path d=\"", new Object[]{indent(level)}));
        sb.append(StringUtils.concat(new String[]{SvgWriter.renderPathData(i, pathNode), "\""}));
        sb.append(" stroke=\"black\" stroke-width=\"1\"");
        sb.append(" />\n");
        return sb.toString();
    }

    // The clip goes on the group itself only when it has no style groups; otherwise each style group carries it
    private void applyClip(GroupNode groupNode, SvgElementBuilder svgGroup, boolean[] complex) {
        // complex reports to the caller whether any child is a style group. clipCount still holds
        // the id renderGroup just issued for this group, because nothing is rendered between the
        // two calls.
        complex[0] = false;
        for (int i = 0; i < groupNode.getChildCount(); i++) {
            if (ArrayFactory.isInstance(groupNode.getChild(i), StyleGroupNode.class)) {
                complex[0] = true;
            }

        }

        if (!complex[0]) {
            svgGroup.append(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[]{ArrayFactory.stringOf(clipCount)}));
        }

    }

    // Mirrors the page content vertically
    public static class FlipVisitor extends NodeVisitor{
        /**
         * Page height used by every reflection below; visit(PageNode) must run before the child
         * visits, which read it.
         */
        private float height;
        @Override
        public void visit(PageNode page) {
            height = page.getHeight();
        }

        @Override
        public void visit(TextNode text) {
            // Without a transform only the origin moves: y becomes height minus y, so at height
            // 792 an origin at y 100 ends at 692. With a transform, it is multiplied by a plain
            // y-reflection and by the reflection-with-shift, the second argument choosing the side
            // of each product.
            if (text.getTransform() == null) {
                text.setOrigin(new PointF(text.getOrigin().getX(), height - text.getOrigin().getY()));
            } else {
                text.getTransform().multiply(new ClipRegion(1f, 0f, 0f, -1f, 0f, 0f), 0);
                text.getTransform().multiply(new ClipRegion(1f, 0f, 0f, -1f, 0f, height), 1);
            }

        }

        @Override
        public void visit(RenderedPath path) {
            // A negative height marks a path drawn upside down; its parent group gets a
            // y-reflection, with an identity transform created first if the group had none.
            if (path.getSize().getHeight() < 0) {
                GroupNode groupNode = ArrayFactory.as(getParent(), GroupNode.class);
                if (groupNode != null) {
                    if (groupNode.getTransform() == null) {
                        groupNode.setTransform(new ClipRegion());
                    }

                    groupNode.getTransform().multiply(new ClipRegion(1f, 0f, 0f, -1f, 0f, 0f), 0);
                }

            }

        }

        @Override
        public void visit(ImageNode image) {
            // An image without a transform starts from the identity, so the page reflection y →
            // height − y always has a matrix to act on.
            if (image.getTransform() == null) {
                image.setTransform(new ClipRegion(1f, 0f, 0f, 1f, 0f, 0f));
            }

            image.getTransform().multiply(new ClipRegion(1f, 0f, 0f, -1f, 0f, height), 1);
        }

        @Override
        public void visit(GroupNode group) {
            // Only groups that have a transform and exactly one rendered-path child are changed.
            // The size matrix maps the path into a flipped unit square: for a size of 200 by 100,
            // x is divided by 200 and y becomes 1 − y/100, so y 0 maps to 1 and y 100 maps to 0.
            // The page reflection follows.
            if (group.getTransform() != null) {
                if (group.getChildCount() == 1) {
                    if (group.getChild(0) instanceof RenderedPath) {
                        RenderedPath node = ArrayFactory.as(group.getChild(0), RenderedPath.class);
                        group.getTransform().multiply(new ClipRegion(1 / node.getSize().getWidth(), 0f, 0f, -1 / node.getSize().getHeight(), 0f, 1f), 0);
                        group.getTransform().multiply(new ClipRegion(1f, 0f, 0f, -1f, 0f, height), 1);
                    }

                }

            }

        }

    }

    /**
     * Reads the points as cubic segments: point 0 starts, and each further triple gives two
     * control points and an end point, which also starts the next segment. With 7 points, k is 1
     * and 4, giving points 0–3 and 3–6. Points left over after the last full triple are ignored,
     * so 6 points give one segment. The last argument is false only for the first segment when i
     * is 0.
     */
    private static String renderPathData(int i, PointsNode pathNode) {
        SvgElementBuilder data = new SvgElementBuilder();
        java.util.List<PointF> points = pathNode.getPoints();
        for (int k = 1; k + 2 < points.size(); k += 3) {
            data.pathData(points.get(k - 1), points.get(k), points.get(k + 1), points.get(k + 2), i != 0 || k > 1);
        }
        return data.build();
    }

    /**
     * External targets are URI-encoded as they are. For local targets, a title on the current page
     * or on no known page gives "#title". A title on another page gives the document's base name,
     * '-', IntHexFormatter's form of the page index plus one, the document's extension, and
     * "#title". This last case needs documentName, which only the page-list constructor sets.
     */
    private String resolveReference(ElementNode node) {
        String uri = "";
        if (!node.isLocal()) {
            uri = UriEncoder.encodeUri(node.getTarget());
        } else {
            // A local target is "#" and the bookmark's title; the fragment is the title.
            Integer page = elementPages.get(node.getTarget().substring(1));
            if (page == null || page == currentPage) {
                uri = StringUtils.concat(new Object[]{ArrayFactory.stringOf('#'), UriEncoder.encodeUri(node.getTarget().substring(1))});
            } else {
                uri = StringUtils.concat(new Object[]{PathUtil.getBaseName(this.documentName), ArrayFactory.stringOf('-'), IntHexFormatter.format(page + 1), PathUtil.getExtension(this.documentName), ArrayFactory.stringOf('#'), UriEncoder.encodeUri(node.getTarget().substring(1))});
            }

        }

        return uri;
    }

    /**
     * Writes one path element whose data comes from the node's figures or points children. With
     * fillShape it adds stroke, fill and opacity attributes; clip geometry is written with
     * fillShape false and complexClip true, which gives bare geometry with an even-odd clip rule.
     * A kind-0 link wraps the path in an anchor, and a nested clip adds a new clip path to defs.
     */
    private String renderShape(ImageNode shapeNode, boolean fillShape, int level, boolean complexClip) {
        String indent = indent(level);
        MarkupBuilder svgShape = new MarkupBuilder("");
        boolean link = shapeNode.getLink() != null && shapeNode.getLink().getKind() == 0 && !StringUtils.isEmpty(shapeNode.getLink().getTarget()) ? true : false;
        if (link) {
            hasLinks = true;
            svgShape.append(StringUtils.format("\n{0}<a xlink:href=\"{1}\" target=\"_parent\" >", new Object[]{indent, SvgElementBuilder.escape(this.resolveReference(shapeNode.getLink()))}));
        }

        svgShape.append(StringUtils.format("\n{0}<path id=\"{1}\" ", new Object[]{indent, shapeNode.getId()}));
        if (complexClip) {
            svgShape.append(" clip-rule=\"evenodd\"");
        }

        // The node is changed so it always has a transform, so the check below always passes and
        // every path gets a matrix attribute; a node without one gets a new ClipRegion's matrix.
        shapeNode.setTransform(shapeNode.getTransform() != null ? shapeNode.getTransform() : new ClipRegion());
        if (shapeNode.getTransform() != null) {
            svgShape.append(StringUtils.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[]{FloatHelper.format(shapeNode.getTransform().getA(), INVARIANT), FloatHelper.format(shapeNode.getTransform().getB(), INVARIANT), FloatHelper.format(shapeNode.getTransform().getC(), INVARIANT), FloatHelper.format(shapeNode.getTransform().getD(), INVARIANT), FloatHelper.format(shapeNode.getTransform().getE(), INVARIANT), FloatHelper.format(shapeNode.getTransform().getF(), INVARIANT)}));
        }

        // The clip geometry is itself rendered through renderShape, so clips inside clips each
        // take their own, higher id.
        if (shapeNode.getClip() != null && shapeNode.getClip().getChildCount() != 0) {
            clipCount++;
            svgShape.append(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[]{clipCount}));
            defs.append(StringUtils.format("{0}<clipPath  id=\"{1}\">\n", new Object[]{indent(level + 1), clipCount}));
            defs.append(this.renderShape(shapeNode.getClip(), false, level + 2, true));
            defs.append(StringUtils.format("{0}</clipPath>\n", new Object[]{indent(level + 1)}));
        }

        svgShape.append("");
        Figure polygon = null;
        // For a figure, each segment's index j is passed, so only its first polyline segment
        // starts with a move. For a direct points child, the child's index i is used instead.
        for (int i = 0; i < shapeNode.getChildCount(); i++) {
            polygon = ArrayFactory.as(shapeNode.getChild(i), Figure.class);
            if (polygon != null) {
                for (int j = 0; j < polygon.getSegmentCount(); j++) {
                    if (polygon.getNode(j) instanceof PointsNode && ((PointsNode)polygon.getNode(j)).isCurve()) {
                        svgShape.append(renderPathData(j, (PointsNode)polygon.getNode(j)));
                    }

                    if (polygon.getNode(j) instanceof PointsNode && !((PointsNode)polygon.getNode(j)).isCurve()) {
                        svgShape.append(renderPolylineData(j, (PointsNode)polygon.getNode(j)));
                    }

                }

                if (polygon.isClosed()) {
                    svgShape.append("");
                }

            } else {
                if (shapeNode.getChild(i) instanceof PointsNode && ((PointsNode)shapeNode.getChild(i)).isCurve()) {
                    svgShape.append(renderPathData(i, (PointsNode)shapeNode.getChild(i)));
                }

                if (shapeNode.getChild(i) instanceof PointsNode && !((PointsNode)shapeNode.getChild(i)).isCurve()) {
                    svgShape.append(renderPolylineData(i, (PointsNode)shapeNode.getChild(i)));
                }

            }

        }
        svgShape.append("\"");
        // The paint attributes below are written only for filled shapes; clip geometry and
        // bookmark anchors skip them.
        if (fillShape) {
            float strokeOpacity = 1;
            float fillOpacity = 1;
            // A solid stroke writes its RGB as hex, and its alpha becomes a 0–1 opacity: alpha 128
            // gives 128/255 ≈ 0.502, while 255 gives 1, which later writes no opacity attribute.
            // Gradient and pattern strokes reference a definition added to defs.
            if (shapeNode.getStroke() != null) {
                if (shapeNode.getStroke().getPaint() != null) {
                    SolidBrush sb = ArrayFactory.as(shapeNode.getStroke().getPaint(), SolidBrush.class);
                    if (sb != null && sb.getColor() != null) {
                        svgShape.append(StringUtils.concat(new String[]{" stroke=\"#", HexConverter.toHex(sb.getColor().getR()), HexConverter.toHex(sb.getColor().getG()), HexConverter.toHex(sb.getColor().getB()), "\""}));
                        if (sb.getColor().getA() != 1) {
                            strokeOpacity = sb.getColor().getA() / 255f;
                        }

                    } else if (ArrayFactory.isInstance(shapeNode.getStroke().getPaint(), LinearGradientBrush.class)) {
                        this.appendLinearGradient(ArrayFactory.as(shapeNode.getStroke().getPaint(), LinearGradientBrush.class), svgShape, " stroke=\"url(#{0})\"");
                    } else if (ArrayFactory.isInstance(shapeNode.getStroke().getPaint(), PatternBrush.class) || ArrayFactory.isInstance(shapeNode.getStroke().getPaint(), RasterImage.class)) {
                        appendPattern(shapeNode, shapeNode.getStroke().getPaint(), svgShape, " stroke=\"url(#{0})\"");
                    }

                }

                // The width is written whenever a stroke exists, even when its paint is of none of
                // the handled types.
                svgShape.append(StringUtils.format(" stroke-width=\"{0}\"", new Object[]{shapeNode.getStroke().getWidth()}));
                // Cap 1 writes square and 2 writes round; other values write nothing, which leaves
                // the SVG default butt cap.
                switch (shapeNode.getStroke().getStartCap()) {
                case 1:
                    svgShape.append(" stroke-linecap=\"square\"");
                    break;

                case 2:
                    svgShape.append(" stroke-linecap=\"round\"");
                    break;

                default:
                    break;

                }

                // Join values 0–3 map to miter, bevel, round and miter-clip; other values write
                // nothing.
                switch (shapeNode.getStroke().getLineJoin()) {
                case 0:
                    svgShape.append(" stroke-linejoin=\"miter\"");
                    break;

                case 1:
                    svgShape.append(" stroke-linejoin=\"bevel\"");
                    break;

                case 2:
                    svgShape.append(" stroke-linejoin=\"round\"");
                    break;

                case 3:
                    svgShape.append(" stroke-linejoin=\"miter-clip\"");
                    break;

                default:
                    break;

                }

                // Dash lengths are written in order, separated by commas with no spaces.
                if (ArrayUtil.wrap(shapeNode.getStroke().getDashPattern()).length() > 0) {
                    svgShape.append(" stroke-dasharray=\"");
                    for (int j = 0; j < ArrayUtil.wrap(shapeNode.getStroke().getDashPattern()).length(); j++) {
                        if (j > 0) {
                            svgShape.append(",");
                        }

                        svgShape.append(NumberConverter.formatFloat(shapeNode.getStroke().getDashPattern()[j]));
                    }

                    svgShape.append("\"");
                }

            } else {
                svgShape.append(" stroke=\"none\"");
            }

            if (shapeNode.getFill() != null) {
                // Fill rules are written only for solid fills: 0 gives evenodd, 1 gives nonzero,
                // and other values write nothing.
                if (shapeNode.getFill() instanceof SolidBrush) {
                    svgShape.append(StringUtils.format(" fill=\"#{0}{1}{2}\"", new Object[]{HexConverter.toHex(((SolidBrush)shapeNode.getFill()).getColor().getR()), HexConverter.toHex(((SolidBrush)shapeNode.getFill()).getColor().getG()), HexConverter.toHex(((SolidBrush)shapeNode.getFill()).getColor().getB())}));
                    if (((SolidBrush)shapeNode.getFill()).getColor().getA() != 1) {
                        fillOpacity = ((SolidBrush)shapeNode.getFill()).getColor().getA() / 255f;
                    }

                    switch (shapeNode.getFillRule()) {
                    case 0:
                        svgShape.append(" fill-rule=\"evenodd\"");
                        break;

                    case 1:
                        svgShape.append(" fill-rule=\"nonzero\"");
                        break;

                    default:
                        break;

                    }

                } else if (shapeNode.getFill() instanceof LinearGradientBrush) {
                    this.appendLinearGradient(ArrayFactory.as(shapeNode.getFill(), LinearGradientBrush.class), svgShape, " fill=\"url(#{0})\"");
                } else if (shapeNode.getFill() instanceof PatternBrush || shapeNode.getFill() instanceof RasterImage) {
                    appendPattern(shapeNode, shapeNode.getFill(), svgShape, " fill=\"url(#{0})\"");
                }

            } else {
                svgShape.append(" fill=\"none\"");
            }

            // When the stroke and fill opacities are equal and not 1, a single opacity attribute
            // covers both. For example, stroke and fill alpha of 128 each give one opacity of
            // about 0.502; an opaque stroke with a fill alpha of 51 gives only a fill-opacity of
            // 0.2.
            if (FloatHelper.sameValue(strokeOpacity, fillOpacity) && !FloatHelper.sameValue(fillOpacity, 1f)) {
                svgShape.append(StringUtils.format(" opacity=\"{0}\"", new Object[]{fillOpacity}));
            } else {
                if (!FloatHelper.sameValue(strokeOpacity, 1f)) {
                    svgShape.append(StringUtils.format(" stroke-opacity=\"{0}\"", new Object[]{FloatHelper.format(strokeOpacity, INVARIANT)}));
                }

                if (!FloatHelper.sameValue(fillOpacity, 1f)) {
                    svgShape.append(StringUtils.format(" fill-opacity=\"{0}\"", new Object[]{FloatHelper.format(fillOpacity, INVARIANT)}));
                }

            }

        }

        svgShape.append(" />");
        if (link) {
            svgShape.append(StringUtils.format("", new Object[]{indent}));
        }

        return svgShape.toString();
    }

    /**
     * Adds a linear gradient to defs and writes the template with its id into the builder. The id
     * is built from the current defs length plus one, and every call then makes defs longer, so
     * later gradients in the same document get different ids. Without stops, the start and end
     * colours sit at 0% and 100%. Otherwise each stop's position is scaled to a rounded percent,
     * for example 0.333 to 33%. Stop colours carry RGB only.
     */
    private void appendLinearGradient(LinearGradientBrush brush, MarkupBuilder builder, String template) {
        String id = "gradient" + IntHexFormatter.format(defs.length() + 1);
        StringBuilder str = new StringBuilder();
        str.append(indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
        if (brush.getTransform() != null) {
            str.append(StringUtils.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[]{FloatHelper.format(brush.getTransform().getA(), INVARIANT), FloatHelper.format(brush.getTransform().getB(), INVARIANT), FloatHelper.format(brush.getTransform().getC(), INVARIANT), FloatHelper.format(brush.getTransform().getD(), INVARIANT), FloatHelper.format(brush.getTransform().getE(), INVARIANT), FloatHelper.format(brush.getTransform().getF(), INVARIANT)}));
        }

        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty()) {
            str.append(StringUtils.format("", new Object[]{id, FloatHelper.format(brush.getStartPoint().getX(), INVARIANT), FloatHelper.format(brush.getStartPoint().getY(), INVARIANT), FloatHelper.format(brush.getEndPoint().getX(), INVARIANT), FloatHelper.format(brush.getEndPoint().getY(), INVARIANT)}));
        } else {
            str.append(StringUtils.format("", new Object[]{id, FloatHelper.format(brush.getRect().getLeft(), INVARIANT), FloatHelper.format(brush.getRect().getTop(), INVARIANT), FloatHelper.format(brush.getRect().getRight(), INVARIANT), FloatHelper.format(brush.getRect().getY(), INVARIANT)}));
        }

        if (brush.getStops() == null) {
            str.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"0%\"/>", new Object[]{colorToHex(brush.getStartColor())}));
            str.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"100%\"/>", new Object[]{colorToHex(brush.getEndColor())}));
        } else {
            for (GradientStop s : brush.getStops()) {
                str.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>", new Object[]{colorToHex(s.getColor()), (int) MathHelper.round(s.getPosition() * 100)}));
            }

        }

        str.append(StringUtils.format("\n{0}</linearGradient>", new Object[]{indent(1)}));
        defs.append(StringUtils.concat(new Object[]{str, "\n"}));
        builder.append(StringUtils.format(template, new Object[]{id}));
    }

    /**
     * The paint is either a pattern brush, rasterized over the node's bounds, or a raster image
     * used as it is. The inner image element has the decoded image size. The tile is the node's
     * bounds for a pattern brush whose rasterized image has kind 4, and the image size otherwise.
     * The id is "pattern" plus the defs length plus one, and the bytes are saved or inlined as
     * PNG, numbered in the same sequence as renderImage.
     */
    private void appendPattern(ImageNode node, java.awt.Color brush, MarkupBuilder builder, String template) {
        PatternBrush patternBrush = ArrayFactory.as(brush, PatternBrush.class);
        FloatRect bounds = new BoundsCalculator().calculate((DrawNode) node);
        RasterImage patternImage = patternBrush != null ? rasterizePattern(patternBrush, bounds) : (RasterImage)brush;
        ImageSize size = ImageReader.readSize(patternImage.getBytes());
        FloatRect patternBounds = new FloatRect(0, 0, size.getWidth(), size.getHeight());
        FloatRect patternBoundsOuter = patternBrush != null && patternImage.getKind() == 4 ? bounds : patternBounds;
        String id = "pattern" + (defs.length() + 1);
        StringBuilder str = new StringBuilder();
        str.append(indent(1)).append("<pattern");
        if (patternImage.getTransform() != null) {
            str.append(StringUtils.format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[]{FloatHelper.format(patternImage.getTransform().getA(), INVARIANT), FloatHelper.format(patternImage.getTransform().getB(), INVARIANT), FloatHelper.format(patternImage.getTransform().getC(), INVARIANT), FloatHelper.format(patternImage.getTransform().getD(), INVARIANT), FloatHelper.format(patternImage.getTransform().getE(), INVARIANT), FloatHelper.format(patternImage.getTransform().getF(), INVARIANT)}));
        }

        str.append(StringUtils.format(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">", new Object[]{id, FloatHelper.format(patternBoundsOuter.getWidth(), INVARIANT), FloatHelper.format(patternBoundsOuter.getHeight(), INVARIANT)}));
        str.append(StringUtils.format("\n{0}<image ", new Object[]{indent(2)}));
        str.append("");
        str.append(StringUtils.format(" width=\"{0}\" height=\"{1}\"", new Object[]{FloatHelper.format(patternBounds.getWidth(), INVARIANT), FloatHelper.format(patternBounds.getHeight(), INVARIANT)}));
        if (callback != null) {
            String path = callback.saveImage(patternImage.getBytes(), 1, "svg_img" + ++imageCount + ".png");
            str.append(" xlink:href=").append("\"").append(escapeText(path)).append("\"");
        } else {
            str.append(" xlink:href=\"data:image/");
            str.append("png");
            str.append(";base64,");
            str.append(NumberConverter.toBase64(patternImage.getBytes()) + "\"");
        }

        str.append("/>");
        str.append(StringUtils.format("\n{0}</pattern>", new Object[]{indent(1)})).append("\n");
        defs.append(str);
        builder.appendFormat(template, new Object[]{id});
    }

    /**
     * Writes each point as "x,y," in order, each pair followed by a comma, so two points give
     * "x1,y1,x2,y2,". y passes through passThrough unchanged.
     */
    private static String pointsOf(PageNode page, PointsNode node) {
        MarkupBuilder points = new MarkupBuilder("");
        for (int i = 0; i < node.getPoints().size(); i++) {
            PointF pt = node.getPoints().get(i);
            points.append(StringUtils.format("{0},{1},", new Object[]{FloatHelper.format(pt.getX(), INVARIANT), FloatHelper.format(SvgWriter.passThrough(page, pt.getY()), INVARIANT)}));
        }

        return points.toString();
    }

    /**
     * Writes one non-curve points node as a polyline with a fixed black stroke of width 1.
     */
    private static String renderPolyline(PageNode page, PointsNode node, int level) {
        return StringUtils.concat(StringUtils.concat(StringUtils.concat(StringUtils.format("\n{0}<polyline points=\"{1}", new Object[]{indent(level), pointsOf(page, node)}), "\""), " stroke=\"black\" stroke-width=\"1\""), " />\n");
    }

    /**
     * Joins '#' with HexConverter.toHex of red, green and blue in that order; alpha is not
     * written.
     */
    private static String colorToHex(Rgba color) {
        return StringUtils.concat(StringUtils.concat(StringUtils.concat("#", HexConverter.toHex(color.getR())), HexConverter.toHex(color.getG())), HexConverter.toHex(color.getB()));
    }

    /**
     * Returns the value unchanged; the page argument is not read.
     */
    private static float passThrough(PageNode page, float value) {
        return value;
    }

    /**
     * Font bytes come straight from the style key.
     */
    private byte[] readStream(PageKey source) {
        return source.getData();
    }

    /**
     * Draws the brush's shape onto a canvas sized by the ceiling of the union of the shape's
     * bounds and the target bounds; a union of 10.2 by 5.5 gives an 11 by 6 canvas. A positive
     * shape offset is subtracted while drawing and added back in the result's transform: a shape
     * at (30, 40) is drawn at the canvas origin and placed at (30, 40). Negative offsets are left
     * at 0 both times.
     */
    private static RasterImage rasterizePattern(PatternBrush brush, FloatRect bounds) {
        FloatRect patternBounds = new BoundsCalculator().calculate(brush.getShape());
        FloatRect boundsCommon = patternBounds.copy();
        boundsCommon.union(bounds);
        Bitmap canvas = new Bitmap((int)Math.ceil(boundsCommon.getWidth()), (int)Math.ceil(boundsCommon.getHeight()));
        // The shape is drawn with its own transform, so the image needs only its offset.
        ClipRegion originalTransform = new ClipRegion();
        Graphics2D scope = Graphics2D.create(canvas);
        try {
                scope.translateTransform(patternBounds.getX() > 0 ? -patternBounds.getX() : 0f, patternBounds.getY() > 0 ? -patternBounds.getY() : 0f);
                new MetafileRenderer(new MetafileConfig()).render(brush.getShape(), new RasterSettings(scope.getGraphics()));
            } finally {
                if (scope != null) {
                    scope.close();
                }

            }

        RasterImage result = new RasterImage(canvas);
        result.setFormat(ImageFormat.getPng());
        result.setTransform(originalTransform);
        result.getTransform().multiply(new ClipRegion(1f, 0f, 0f, 1f, patternBounds.getX() > 0 ? patternBounds.getX() : 0f, patternBounds.getY() > 0 ? patternBounds.getY() : 0f), 0);
        // The brush kind is copied so appendPattern can choose the tile size from it.
        result.setKind(brush.getKind());
        return result;
    }

    /**
     * Only the first point of the node with index 0 starts with a move; every other point,
     * including the first point of later nodes, draws a line, so later nodes continue the current
     * subpath.
     */
    private static String renderPolylineData(int i, PointsNode polyline) {
        SvgElementBuilder path;
        path = new SvgElementBuilder();
        for (int j = 0; j < polyline.getPoints().size(); j++) {
            PointF pf = polyline.getPoints().get(j);
            if (i == 0 && j == 0) {
                path.moveTo(pf);
            } else {
                path.lineTo(pf);
            }

        }

        return path.build();
    }

    private String renderText(PageNode page, TextNode textNode, int level) {
        boolean hasLink = false;
        if (!emittedFonts.contains(textNode.getStyle())) {
            styles.append("@font-face {");
            styles.append(StringUtils.format("font-family:'{0}';\n", new Object[]{textNode.getStyle().getKey().getName()}));
            if (callback != null) {
                String path = callback.saveFont(readStream(textNode.getStyle().getKey()), "svg_font" + ++fontCount + "");
                styles.append(StringUtils.format("src: url(\"{0}\");\n", new Object[]{path}));
            } else {
                styles.append(StringUtils.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n", new Object[]{NumberConverter.toBase64(readStream(textNode.getStyle().getKey()))}));
            }

            styles.append("}\n");
            emittedFonts.add(textNode.getStyle());
        }

        String text = padCombiningMark(StringUtils.trim(textNode.getText().replaceAll(String.valueOf('\u001F'), String.valueOf('\u00A0')), new char[0]));
        SvgElementBuilder svgText = new SvgElementBuilder();
        svgText.indenter().setLevel(level);
        if (textNode.getLink() != null && textNode.getLink().getKind() == 7 && !StringUtils.isEmpty(textNode.getLink().getTarget())) {
            hasLink = true;
            String target = UriEncoder.encodeUri(textNode.getLink().getTarget());
            // When an internal target equals IntHexFormatter's form of the link's page number, it
            // is wrapped into the "$targetFileName$_" file-name template, which is written as it
            // is.
            if (StringUtils.equals(textNode.getLink().getTarget(), IntHexFormatter.format(textNode.getLink().getPage()))) {
                target = StringUtils.format("$targetFileName$_{0}.svg", new Object[]{target});
            }

            level++;
            svgText.openTag("");
            svgText.append(StringUtils.format(" xlink:href=\"{0}\" target=\"_parent\" ", new Object[]{SvgElementBuilder.escape(target)}));
            svgText.end().indenter().setLevel(level);
        }

        if (textNode.getLink() != null && textNode.getLink().getKind() == 0 && !StringUtils.isEmpty(textNode.getLink().getTarget())) {
            hasLink = true;
            level++;
            svgText.openTag("");
            svgText.append(StringUtils.format(" xlink:href=\"{0}\" target=\"_blank\" ", new Object[]{SvgElementBuilder.escape(UriEncoder.encodeUri(textNode.getLink().getTarget()))}));
            svgText.end().indenter().setLevel(level);
        }

        svgText.beginContent();
        // As in renderShape, the node is changed so it always has a transform, and it is always
        // written.
        textNode.setTransform(textNode.getTransform() != null ? textNode.getTransform() : new ClipRegion());
        if (textNode.getTransform() != null) {
            svgText.setTransform(textNode.getTransform());
        }

        // Without font metrics the first value is the origin's x; with them it is layoutText's
        // list of per-character positions. The second value is the origin's y, unchanged.
        svgText.addAttribute("", textNode.getFont() == null ? FloatHelper.format(textNode.getOrigin().getX(), INVARIANT) : StringUtils.trimStart(layoutText(textNode), new char[]{})).addAttribute("", SvgWriter.passThrough(page, textNode.getOrigin().getY()));
        SvgFontBuilder font = svgText.getFont();
        font.setColor(textNode.getFill());
        font.setFamily(textNode.getStyle().getKey().getName());
        if ((textNode.getStyle().getStyleFlags() & 2) != 0) {
            font.setStyle("italic");
        }

        if ((textNode.getStyle().getStyleFlags() & 1) != 0) {
            font.setWeight("bold");
        }

        font.getProperties().setProperty("font-size", textNode.getStyle().getSize()).getValue().setText(text).end();
        // Restores the level raised for the link wrapper.
        if (hasLink) {
            level--;
            svgText.indenter().setLevel(level).setText("");
        }

        return svgText.build();
    }

    // A lone combining diacritical mark gets a leading space to attach to
    private String padCombiningMark(String s) {
        // Only one-character strings are changed: U+0301 alone becomes a space followed by U+0301.
        // The range checked is the Combining Diacritical Marks block, U+0300 to U+036F.
        if (s.length() == 1) {
            char charAt = s.charAt(0);
            if (charAt >= '\u0300' && charAt <= '\u036f') {
                s = StringUtils.concat(new String[]{" ", s});
            }
        }
        return s;
    }

    /**
     * Builds the x positions, each preceded by a space, starting at the origin's x and adding each
     * character's advance, or its style width when the advance is -1. For "a b" at origin 10 with
     * advances 5, 3 and 6, the result is " 10 15 18". A run of several whitespace characters gets
     * one position, at its start. The loop stops at the metrics count or the text length,
     * whichever comes first.
     */
    private static String layoutText(TextNode node) {
        String text = StringUtils.trimStart(node.getText(), new char[]{});
        float x = node.getOrigin().getX();
        StringBuilder result = new StringBuilder();
        FontSpec metrics = node.getFont();
        int count = metrics.getCount();
        int i = 0;
        for (i = 0; i < count && i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                // Whitespace after earlier output records the x where the run starts; the inner
                // loop then adds the advances of the whole run.
                if (!result.toString().equalsIgnoreCase("")) {
                    result.append(" " + FloatHelper.format(x, INVARIANT));
                }

                for (; i < text.length() && Character.isWhitespace(text.charAt(i)); i++) {
                    float width = node.getStyle().getCharWidth(text.charAt(i));
                    float advance = metrics.getAdvance(i);
                    x += FloatHelper.sameValue(advance, -1.0f) ? width : advance;
                }

            } else if (result.toString().equalsIgnoreCase("")) {
                result.append(" " + FloatHelper.format(x, INVARIANT));
            }

            // Records the x of the character at i; for i 0 the branch above has already written
            // it.
            if (i > 0) {
                result.append(" " + FloatHelper.format(x, INVARIANT));
            }

            if (i >= text.length()) {
                break;
            }

            float width = node.getStyle().getCharWidth(text.charAt(i));
            float advance = metrics.getAdvance(i);
            x += FloatHelper.sameValue(advance, -1.0f) ? width : advance;
        }

        return result.toString();
    }

    /**
     * Definitions collected while the body is rendered: clip paths, masks, gradients and patterns.
     * Its length also seeds gradient and pattern ids, and renderDocument empties it after each
     * document.
     */
    private StringBuilder defs = new StringBuilder();
    /**
     * CSS text for font faces, blend and isolation classes and the link cursor; renderDocument
     * never clears it.
     */
    private StringBuilder styles = new StringBuilder();
    /**
     * A bookmark becomes an unfilled path whose id is the bookmark's title, with one figure
     * holding the bookmark's position as its only line point. It gives "#title" fragments from
     * resolveReference a target to point at.
     */
    private String renderLink(Bookmark markerNode, int level) {
        ImageNode node = new ImageNode();
        node.setId(markerNode.getTitle());
        Figure pathGroupNode = new Figure();
        node.addChild((DrawNode) pathGroupNode);
        pathGroupNode.setLinePoints(new PointF[]{markerNode.getPosition()});
        return this.renderShape(node, false, level + 1, false);
    }

}
