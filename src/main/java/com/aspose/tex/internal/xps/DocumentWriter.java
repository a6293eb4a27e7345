package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.blend.Bookmark;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ElementNode;
import com.aspose.tex.internal.blend.FontSpec;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.drawing.StrokeSpec;
import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.metadata.DocumentInfo;
import com.aspose.tex.internal.printticket.FeatureContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Writes XPS, in two roles. As the base of the visitors that write a whole XpsDocument2 out,
 * document by document and page by page: the navigator moves the document's selection and the
 * context holds the per-save state. As a page writer (the public constructor): page trees
 * (points, y down) become the fixed pages of a one-document XPS package, text as Glyphs in
 * TrueType font parts (outline paths when XPS glyphs cannot show it) and images as PNG parts;
 * {@link #finish} builds the package, which {@link #write} copies out.
 */
public class DocumentWriter extends ElementVisitor2 {
    /**
     * Moves the selection of the written document and reads its print tickets; null for a page
     * writer.
     */
    final Navigator navigator;

    private final Context context;

    /**
     * Page points to XPS units (1/96 inch).
     */
    private static final double UNITS_PER_POINT = 96.0 / 72.0;

    private static final String DOCUMENT_PART = "Documents/1/FixedDocument.fdoc";

    private DocumentInfo info;
    private WriterOptions options;
    private boolean writeProperties;

    /**
     * The pages written so far: part name to XML, and the sizes and link target names of each.
     */
    private final Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
    private final List<double[]> pageSizes = new ArrayList<double[]>();
    private final List<List<String>> pageTargets = new ArrayList<List<String>>();
    private final Set<String> targetNames = new HashSet<String>();
    private int imageCount;
    /**
     * The font part of each face the text of the pages is set in.
     */
    private final Map<PageKey, String> fontParts = new IdentityHashMap<PageKey, String>();
    private ZipOutputStream zip;
    private ByteArrayOutputStream packageBytes;

    DocumentWriter(XpsDocument2 document) {
        super(document);
        this.context = new Context(document);
        this.navigator = new Navigator(document, context);
    }

    /**
     * A page writer; with writeProperties set the info goes into a core-properties part.
     */
    public DocumentWriter(DocumentInfo info, WriterOptions options, boolean writeProperties) {
        super(null);
        this.context = null;
        this.navigator = null;
        this.info = info;
        this.options = options;
        this.writeProperties = writeProperties;
    }

    Context getContext() {
        return context;
    }

    /**
     * Runs the whole save on the calling thread. For a page writer: the package parts, then the
     * pages written so far, into an in-memory ZIP package.
     */
    void render() {
        packageBytes = new ByteArrayOutputStream();
        zip = new ZipOutputStream(packageBytes);
        try {
            onSaveStart();
            onDocumentStart();
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                putPart(part.getKey(), part.getValue());
            }
            onDocumentEnd();
            onSaveEnd();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Page writer: the content types and the package relationships (the document sequence as the
     * start part, and the core properties).
     */
    void onSaveStart() throws Exception {
        XmlText types = new XmlText();
        types.start("Types").attr("xmlns", XpsNamespaces.contentTypesNamespace);
        defaultType(types, "rels", ContentTypes.relationshipsContentType);
        defaultType(types, "fdseq", XpsContentTypes.fixedDocumentSequenceType);
        defaultType(types, "fdoc", XpsContentTypes.fixedDocumentType);
        defaultType(types, "fpage", XpsContentTypes.fixedPageType);
        defaultType(types, "png", XpsContentTypes.pngType);
        if (!fontParts.isEmpty()) {
            defaultType(types, "ttf", XpsContentTypes.fontType);
        }
        if (writeProperties) {
            types.start("Override").attr("PartName", "/docProps/core.xml").attr("ContentType", XpsContentTypes.corePropertiesType).end();
        }
        putPart("[Content_Types].xml", types.end().toBytes());

        XmlText relationships = new XmlText();
        relationships.start("Relationships").attr("xmlns", XpsNamespaces.relationshipsNamespace);
        relationships.start("Relationship").attr("Id", "R0").attr("Type", XpsNamespaces2.fixedRepresentationNamespace)
                .attr("Target", "/FixedDocumentSequence.fdseq").end();
        if (writeProperties) {
            relationships.start("Relationship").attr("Id", "R1").attr("Type", XpsNamespaces2.corePropertiesNamespace)
                    .attr("Target", "/docProps/core.xml").end();
        }
        putPart("_rels/.rels", relationships.end().toBytes());
    }

    /**
     * Page writer: the core properties, if asked for, and the end of the package. The producer
     * is recorded as the creator (the core properties have no producer).
     */
    void onSaveEnd() throws Exception {
        if (writeProperties) {
            XmlText properties = new XmlText();
            properties.start("coreProperties").attr("xmlns", XpsNamespaces.corePropertiesNamespace)
                    .attr("xmlns:dc", "http://purl.org/dc/elements/1.1/")
                    .attr("xmlns:dcterms", "http://purl.org/dc/terms/")
                    .attr("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            if (info.getProducer() != null) {
                properties.element("dc:creator", info.getProducer());
            }
            if (info.getCreationDate() != null) {
                Instant created = Instant.ofEpochMilli(info.getCreationDate().toEpochMillis()).truncatedTo(ChronoUnit.SECONDS);
                properties.start("dcterms:created").attr("xsi:type", "dcterms:W3CDTF").text(created.toString()).end();
            }
            putPart("docProps/core.xml", properties.end().toBytes());
        }
        zip.close();
    }

    /**
     * Page writer: the document sequence, with its one document.
     */
    void onDocumentStart() {
        XmlText sequence = new XmlText();
        sequence.start("FixedDocumentSequence").attr("xmlns", XpsNamespaces.xpsNamespace);
        sequence.start("DocumentReference").attr("Source", "/" + DOCUMENT_PART).end();
        putPart("FixedDocumentSequence.fdseq", sequence.end().toBytes());
    }

    /**
     * Page writer: the fixed document, listing the pages with their sizes and link targets.
     */
    void onDocumentEnd() {
        XmlText document = new XmlText();
        document.start("FixedDocument").attr("xmlns", XpsNamespaces.xpsNamespace);
        for (int i = 0; i < pageSizes.size(); i++) {
            document.start("PageContent").attr("Source", "Pages/" + (i + 1) + ".fpage")
                    .attr("Width", number(pageSizes.get(i)[0], 4)).attr("Height", number(pageSizes.get(i)[1], 4));
            if (!pageTargets.get(i).isEmpty()) {
                document.start("PageContent.LinkTargets");
                for (String name : pageTargets.get(i)) {
                    document.start("LinkTarget").attr("Name", name).end();
                }
                document.end();
            }
            document.end();
        }
        putPart(DOCUMENT_PART, document.end().toBytes());
    }

    /**
     * Adds a page; the node must be a {@link PageNode}, whose size gives the page size. Its
     * images become PNG parts, the faces of its text font parts (both the page's required
     * resources), its bookmarks named link targets.
     */
    public void writePage(DrawNode node) {
        PageNode page = (PageNode) node;
        int number = pageSizes.size() + 1;
        double width = page.getWidth() * UNITS_PER_POINT;
        double height = page.getHeight() * UNITS_PER_POINT;
        List<String> images = new ArrayList<String>();
        List<String> targets = new ArrayList<String>();

        XmlText xml = new XmlText();
        xml.start("FixedPage").attr("xmlns", XpsNamespaces.xpsNamespace).attr("Width", number(width, 4))
                .attr("Height", number(height, 4)).attr("xml:lang", "und");
        // One canvas scales the page's points to XPS units; everything inside stays in points.
        xml.start("Canvas").attr("RenderTransform", matrix(AffineTransform.getScaleInstance(UNITS_PER_POINT, UNITS_PER_POINT)));
        writeNode(xml, page, images);
        for (Bookmark bookmark : page.getBookmarks()) {
            String name = targetName(bookmark.getTitle());
            // A name can mark one place only; the first bookmark of a title keeps it.
            if (targetNames.add(name)) {
                targets.add(name);
                String point = number(bookmark.getPosition().getX(), 4) + "," + number(bookmark.getPosition().getY(), 4);
                xml.start("Path").attr("Name", name).attr("Data", "M " + point + " L " + point).end();
            }
        }
        xml.end();
        parts.put("Documents/1/Pages/" + number + ".fpage", xml.end().toBytes());

        if (!images.isEmpty()) {
            XmlText relationships = new XmlText();
            relationships.start("Relationships").attr("xmlns", XpsNamespaces.relationshipsNamespace);
            for (int i = 0; i < images.size(); i++) {
                relationships.start("Relationship").attr("Id", "R" + i).attr("Type", XpsNamespaces2.requiredResourceNamespace)
                        .attr("Target", images.get(i)).end();
            }
            parts.put("Documents/1/Pages/_rels/" + number + ".fpage.rels", relationships.end().toBytes());
        }
        pageSizes.add(new double[] { width, height });
        pageTargets.add(targets);
    }

    /**
     * Builds the package from the pages written.
     */
    public void finish() {
        render();
    }

    /**
     * The writer of the finished package: this writer, whose {@link #write} copies it out.
     */
    public DocumentWriter getStreamWriter() {
        return this;
    }

    /**
     * Copies the finished package to the output file.
     */
    public void write(OutputFile output) {
        if (packageBytes == null) {
            throw new IllegalStateException("The XPS package is not finished.");
        }
        byte[] bytes = packageBytes.toByteArray();
        output.write(bytes, 0, bytes.length);
    }

    /**
     * Writes a node and what is below it, as the raster renderer draws it: a group's transform,
     * then its clip in the transformed space; paths filled unless they carry a link, and stroked.
     */
    private void writeNode(XmlText xml, DrawNode node, List<String> images) {
        if (node instanceof GroupNode) {
            GroupNode group = (GroupNode) node;
            boolean page = node instanceof PageNode;
            if (!page) {
                xml.start("Canvas");
                transform(xml, node);
                if (group.getClip() != null) {
                    ImageNode clip = group.getClip();
                    Shape shape = clip.getTransform() == null ? clip.toShape() : clip.getTransform().createTransformedShape(clip.toShape());
                    writeGeometry(xml, "Canvas.Clip", shape);
                }
            }
            for (DrawNode child : group.getChildren()) {
                writeNode(xml, child, images);
            }
            if (!page) {
                xml.end();
            }
        } else if (node instanceof ImageNode) {
            ImageNode path = (ImageNode) node;
            Color fill = path.getLink() == null ? path.getFill() : null;
            writePath(xml, node, path.toShape(), fill, path.getStroke(), path.getLink());
        } else if (node instanceof TextNode) {
            TextNode text = (TextNode) node;
            if (!writeGlyphs(xml, text, images)) {
                writePath(xml, node, text.getPath().toShape(), text.getFill(), text.getStroke(), text.getLink());
            }
        } else if (node instanceof RenderedPath) {
            writeImage(xml, (RenderedPath) node, images);
        }
    }

    /**
     * A Glyphs element over the font part of the run's face, placed as its outline paths are:
     * each glyph at the run's advance and u/v offsets (v upwards), in hundredths of the em, with
     * the characters as its UnicodeString (one per glyph; those XML cannot carry as U+FFFD).
     * False, and nothing written, for a run XPS glyphs cannot show: empty, stroked, not filled,
     * or in a face that is not a TrueType program.
     */
    private boolean writeGlyphs(XmlText xml, TextNode text, List<String> resources) {
        String chars = text.getText();
        PageKey face = text.getStyle().getKey();
        Color fill = text.getFill();
        boolean stroked = text.getStroke() != null && text.getStroke().getPaint() != null && text.getStroke().getOpacity() > 0;
        if (chars == null || chars.isEmpty() || face == null || !face.isTrueType() || fill == null || fill.getAlpha() == 0 || stroked) {
            return false;
        }
        String part = fontParts.get(face);
        if (part == null) {
            part = "/Documents/1/Resources/Fonts/" + (fontParts.size() + 1) + ".ttf";
            fontParts.put(face, part);
            parts.put(part.substring(1), face.getData());
        }
        if (!resources.contains(part)) {
            resources.add(part);
        }
        float size = text.getStyle().getSize();
        FontSpec placement = text.getFont();
        StringBuilder indices = new StringBuilder();
        StringBuilder unicode = new StringBuilder(chars.startsWith("{") ? "{}" : "");
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            boolean placed = placement != null && i < placement.getCount();
            float advance = placed && placement.getAdvance(i) != -1 ? placement.getAdvance(i) : text.getStyle().getCharWidth(c);
            indices.append(i == 0 ? "" : ";").append(face.getGlyphIndex(c)).append(',').append(number(advance * 100 / size, 4));
            if (placed && (placement.getOffsetX(i) != 0 || placement.getOffsetY(i) != 0)) {
                indices.append(',').append(number(placement.getOffsetX(i) * 100 / size, 4))
                        .append(',').append(number(placement.getOffsetY(i) * 100 / size, 4));
            }
            unicode.append(c < 0x20 || c == 0x7F || Character.isSurrogate(c) ? '\uFFFD' : c);
        }
        String uri = text.getLink() == null ? null : linkUri(text.getLink());
        xml.start("Glyphs");
        transform(xml, text);
        xml.attr("FontUri", part).attr("FontRenderingEmSize", number(size, 6))
                .attr("OriginX", number(text.getOrigin().getX(), 4)).attr("OriginY", number(text.getOrigin().getY(), 4))
                .attr("Indices", indices.toString()).attr("UnicodeString", unicode.toString()).attr("Fill", color(fill));
        if (uri != null) {
            xml.attr("FixedPage.NavigateUri", uri);
        }
        xml.end();
        return true;
    }

    /**
     * A Path element; nothing when it is neither painted nor a link. A link gets a transparent
     * fill so that its whole area is active.
     */
    private void writePath(XmlText xml, DrawNode node, Shape shape, Color fill, StrokeSpec stroke, ElementNode link) {
        boolean filled = fill != null && fill.getAlpha() > 0;
        boolean stroked = stroke != null && stroke.getPaint() != null && stroke.getOpacity() > 0;
        String uri = link == null ? null : linkUri(link);
        if ((!filled && !stroked && uri == null) || shape.getPathIterator(null).isDone()) {
            return;
        }
        xml.start("Path");
        transform(xml, node);
        if (filled) {
            xml.attr("Fill", color(fill));
        } else if (uri != null) {
            xml.attr("Fill", "#00FFFFFF");
        }
        if (stroked) {
            String[] caps = { "Flat", "Square", "Round" };
            String[] joins = { "Miter", "Bevel", "Round" };
            xml.attr("Stroke", color(stroke.getPaint())).attr("StrokeThickness", number(stroke.getWidth(), 4));
            String cap = caps[Math.max(0, Math.min(2, stroke.getStartCap()))];
            xml.attr("StrokeStartLineCap", cap).attr("StrokeEndLineCap", cap);
            xml.attr("StrokeLineJoin", joins[Math.max(0, Math.min(2, stroke.getLineJoin()))]);
            if (stroke.getLineJoin() == 0) {
                xml.attr("StrokeMiterLimit", number(Math.max(1, stroke.getMiterLimit()), 4));
            }
            float[] dashes = stroke.getDashPattern();
            if (dashes != null && dashes.length > 0) {
                // Both XPS and the stroke give dashes in line widths.
                StringBuilder array = new StringBuilder();
                for (int i = 0; i < dashes.length; i++) {
                    array.append(i == 0 ? "" : " ").append(number(dashes[i], 4));
                }
                if (dashes.length % 2 == 1) {
                    array.append(' ').append(array);
                }
                xml.attr("StrokeDashArray", array.toString()).attr("StrokeDashOffset", number(stroke.getDashOffset(), 4));
            }
        }
        if (uri != null) {
            xml.attr("FixedPage.NavigateUri", uri);
        }
        writeGeometry(xml, "Path.Data", shape);
        xml.end();
    }

    /**
     * An image as a rectangle filled with an ImageBrush over a PNG part; bytes ImageIO cannot read
     * become a transparent pixel.
     */
    private void writeImage(XmlText xml, RenderedPath node, List<String> images) {
        BufferedImage image = readImage(node.getData());
        if (image == null) {
            image = readImage(RenderedPath.toFallback(node).getData());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String part = "/Documents/1/Resources/Images/" + (++imageCount) + ".png";
        parts.put(part.substring(1), png.toByteArray());
        images.add(part);

        float x = node.getPosition().getX();
        float y = node.getPosition().getY();
        float w = node.getSize().getWidth();
        float h = node.getSize().getHeight();
        String viewport = number(x, 4) + "," + number(y, 4) + "," + number(w, 4) + "," + number(h, 4);
        xml.start("Path");
        transform(xml, node);
        xml.start("Path.Fill");
        // PNG written without a resolution counts as 96 dpi: the view box is in pixels.
        xml.start("ImageBrush").attr("ImageSource", part).attr("Viewbox", "0,0," + image.getWidth() + "," + image.getHeight())
                .attr("ViewboxUnits", "Absolute").attr("Viewport", viewport).attr("ViewportUnits", "Absolute")
                .attr("TileMode", "None").end();
        xml.end();
        writeGeometry(xml, "Path.Data", new java.awt.geom.Rectangle2D.Float(x, y, w, h));
        xml.end();
    }

    private static BufferedImage readImage(byte[] data) {
        try {
            return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    private static void transform(XmlText xml, DrawNode node) {
        if (node.getTransform() != null && !node.getTransform().isIdentity()) {
            xml.attr("RenderTransform", matrix(node.getTransform()));
        }
    }

    /**
     * A URI as is; "#name" goes to the link target of the bookmark with that title.
     */
    private static String linkUri(ElementNode link) {
        if (link.getTarget() == null) {
            return null;
        }
        return link.isLocal() ? "../FixedDocument.fdoc#" + targetName(link.getTarget().substring(1)) : link.getTarget();
    }

    /**
     * A bookmark title as an XPS name: letters, digits and underscores, not starting with a digit.
     */
    private static String targetName(String title) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < title.length(); i++) {
            char c = title.charAt(i);
            name.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        if (name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
            name.insert(0, '_');
        }
        return name.toString();
    }

    /**
     * A geometry in the full XPS syntax, as the property element named (Path.Data, Canvas.Clip):
     * a PathGeometry with the fill rule and one PathFigure per subpath, whose lines and curves
     * become PolyLineSegment, PolyQuadraticBezierSegment and PolyBezierSegment elements (runs of
     * one kind share one element). The abbreviated syntax would be shorter, but a reader needs
     * its command letters to take it, and this form needs none.
     */
    private static void writeGeometry(XmlText xml, String property, Shape shape) {
        PathIterator iterator = shape.getPathIterator(null);
        xml.start(property).start("PathGeometry")
                .attr("FillRule", iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "EvenOdd" : "NonZero");
        String[] segments = { null, "PolyLineSegment", "PolyQuadraticBezierSegment", "PolyBezierSegment" };
        int[] counts = { 1, 1, 2, 3 };
        double[] c = new double[6];
        String start = null;
        boolean closed = false;
        List<String> kinds = new ArrayList<String>();
        List<StringBuilder> points = new ArrayList<StringBuilder>();
        for (; !iterator.isDone(); iterator.next()) {
            int type = iterator.currentSegment(c);
            if (type == PathIterator.SEG_CLOSE) {
                closed = true;
                continue;
            }
            // A moveto, or a segment after a close, which goes on from the subpath's start,
            // begins a figure.
            if (type == PathIterator.SEG_MOVETO || closed) {
                writeFigure(xml, start, closed, kinds, points);
                if (type == PathIterator.SEG_MOVETO) {
                    start = number(c[0], 4) + "," + number(c[1], 4);
                }
                closed = false;
                kinds.clear();
                points.clear();
                if (type == PathIterator.SEG_MOVETO) {
                    continue;
                }
            }
            if (kinds.isEmpty() || !kinds.get(kinds.size() - 1).equals(segments[type])) {
                kinds.add(segments[type]);
                points.add(new StringBuilder());
            }
            StringBuilder run = points.get(points.size() - 1);
            for (int i = 0; i < counts[type]; i++) {
                run.append(run.length() == 0 ? "" : " ").append(number(c[2 * i], 4)).append(',').append(number(c[2 * i + 1], 4));
            }
        }
        writeFigure(xml, start, closed, kinds, points);
        xml.end().end();
    }

    /**
     * A PathFigure from its start point and its runs of segments; nothing before the first
     * moveto.
     */
    private static void writeFigure(XmlText xml, String start, boolean closed, List<String> kinds, List<StringBuilder> points) {
        if (start == null) {
            return;
        }
        xml.start("PathFigure").attr("StartPoint", start).attr("IsClosed", closed ? "true" : "false");
        for (int i = 0; i < kinds.size(); i++) {
            xml.start(kinds.get(i)).attr("Points", points.get(i).toString()).end();
        }
        xml.end();
    }

    /**
     * XPS abbreviated path syntax: the fill rule (F 0 even-odd, F 1 non-zero), then the figures.
     * Empty for a path with no figures.
     */
    private static String pathData(Shape shape) {
        PathIterator iterator = shape.getPathIterator(null);
        StringBuilder data = new StringBuilder(iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "F 0" : "F 1");
        int length = data.length();
        double[] c = new double[6];
        String[] commands = { " M ", " L ", " Q ", " C " };
        int[] counts = { 1, 1, 2, 3 };
        for (; !iterator.isDone(); iterator.next()) {
            int type = iterator.currentSegment(c);
            if (type == PathIterator.SEG_CLOSE) {
                data.append(" Z");
                continue;
            }
            data.append(commands[type]);
            for (int i = 0; i < counts[type]; i++) {
                data.append(i == 0 ? "" : " ").append(number(c[2 * i], 4)).append(',').append(number(c[2 * i + 1], 4));
            }
        }
        return data.length() == length ? "" : data.toString();
    }

    /**
     * "M11,M12,M21,M22,OffsetX,OffsetY", the order AffineTransform.getMatrix gives.
     */
    private static String matrix(AffineTransform transform) {
        double[] m = new double[6];
        transform.getMatrix(m);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            text.append(i == 0 ? "" : ",").append(number(m[i], 6));
        }
        return text.toString();
    }

    private static String color(Color color) {
        return String.format(Locale.ROOT, "#%02X%02X%02X%02X", color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Invariant decimal with at most the given fraction digits, no trailing zeros.
     */
    private static String number(double value, int digits) {
        String text = String.format(Locale.ROOT, "%." + digits + "f", value);
        if (text.indexOf('.') >= 0) {
            text = text.replaceAll("0+$", "");
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return text.equals("-0") ? "0" : text;
    }

    private static void defaultType(XmlText types, String extension, String contentType) {
        types.start("Default").attr("Extension", extension).attr("ContentType", contentType).end();
    }

    private void putPart(String name, byte[] bytes) {
        try {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(bytes);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The text of one XML part, built element by element; line breaks and tab indents unless the
     * options ask for compact output.
     */
    private final class XmlText {
        private final StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        private final Deque<String> open = new ArrayDeque<String>();
        private boolean inTag;
        private boolean hasContent;

        XmlText start(String name) {
            closeTag();
            newLine(open.size());
            text.append('<').append(name);
            open.push(name);
            inTag = true;
            hasContent = false;
            return this;
        }

        XmlText attr(String name, String value) {
            text.append(' ').append(name).append("=\"").append(escape(value)).append('"');
            return this;
        }

        /**
         * Text content; the element then ends on the same line.
         */
        XmlText text(String value) {
            closeTag();
            text.append(escape(value));
            hasContent = true;
            return this;
        }

        XmlText element(String name, String value) {
            return start(name).text(value).end();
        }

        XmlText end() {
            String name = open.pop();
            if (inTag) {
                text.append("/>");
                inTag = false;
            } else {
                if (!hasContent) {
                    newLine(open.size());
                }
                text.append("</").append(name).append('>');
            }
            hasContent = false;
            return this;
        }

        byte[] toBytes() {
            return text.toString().getBytes(StandardCharsets.UTF_8);
        }

        private void closeTag() {
            if (inTag) {
                text.append('>');
                inTag = false;
            }
        }

        private void newLine(int depth) {
            if (options == null || !options.isCompact()) {
                text.append('\n');
                for (int i = 0; i < depth; i++) {
                    text.append('\t');
                }
            }
        }

        private String escape(String value) {
            StringBuilder escaped = new StringBuilder(value.length());
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '&': escaped.append("&amp;"); break;
                    case '<': escaped.append("&lt;"); break;
                    case '>': escaped.append("&gt;"); break;
                    case '"': escaped.append("&quot;"); break;
                    default:
                        // Characters XML cannot carry (controls other than tab and line ends) are left out.
                        if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                            escaped.append(c);
                        }
                }
            }
            return escaped.toString();
        }
    }

    /**
     * State of one save: the selection, link targets, outlines, generated ids and progress.
     */
    static final class Context {
        /**
         * When set, the save traces its steps.
         */
        final boolean verbose;

        private final XpsDocument2 document;
        private final ResourceContext state;
        private final int savedDocument;
        private final int savedPage;
        private final Map<String, Integer> ids = new HashMap<String, Integer>();
        private SaveOptions2 options;
        private int progress;

        Context(XpsDocument2 document) {
            this.document = document;
            this.state = document.getDocumentState();
            this.verbose = state.disposedFlag;
            this.savedDocument = document.getCurrentDocumentIndex();
            this.savedPage = document.getCurrentPageIndex();
        }

        ResourceContext.Selection<FixedDocument> getCurrentDocument() {
            return state.getSelectedDocument();
        }

        ResourceContext.Selection<GradientBrushInfo> getCurrentPage() {
            return state.getSelectedPage();
        }

        Map<FixedDocument, List<OutlineEntry>> getOutlines() {
            return state.getOutlines();
        }

        /**
         * The link target names declared by each document, each mapped to null until a key is
         * generated for it.
         */
        Map<FixedDocument, Map<String, String>> getPredefinedKeys() {
            Map<FixedDocument, Map<String, String>> keys = new LinkedHashMap<FixedDocument, Map<String, String>>();
            for (Map.Entry<String, FixedDocument> entry : state.getMappedNames().entrySet()) {
                Map<String, String> names = keys.get(entry.getValue());
                if (names == null) {
                    keys.put(entry.getValue(), names = new LinkedHashMap<String, String>());
                }
                names.put(entry.getKey(), null);
            }
            return keys;
        }

        /**
         * Returns 1, 2, 3... for each prefix separately.
         */
        int nextId(String prefix) {
            Integer last = ids.get(prefix);
            int id = last == null ? 1 : last + 1;
            ids.put(prefix, id);
            return id;
        }

        /**
         * A page is marked when a document sequence link points to its absolute number.
         */
        boolean isMarkedPage(int pageNumber) {
            for (DocumentSequenceLink link : state.getReferences()) {
                if (link.getSequenceIndex() == pageNumber) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Whether the page can be drawn as it is with the options: true unless the options give a
         * default size and the current page has none. The options are kept for applyDefaults.
         */
        boolean isCompatible(SaveOptions2 options) {
            this.options = options;
            if (options == null || options.getSize() == null) {
                return true;
            }
            FixedPage page = getCurrentPage().getValue().getPage();
            return page.getWidth() > 0 && page.getHeight() > 0;
        }

        void resetProgress() {
            progress = 0;
        }

        void advanceProgress() {
            progress++;
        }

        /**
         * The save stops when its thread is interrupted.
         */
        boolean isCancelled() {
            return Thread.currentThread().isInterrupted();
        }

        /**
         * After the prepass the selection goes back to where it was before the save.
         */
        void finishPrepass() {
            restoreSelection();
        }

        void finishSaving() {
            restoreSelection();
        }

        /**
         * Drops the generated ids and the kept options.
         */
        void releaseResources() {
            ids.clear();
            options = null;
        }

        private void restoreSelection() {
            if (savedDocument >= 1 && savedDocument <= document.getDocumentCount()) {
                document.selectDocument(savedDocument);
                if (savedPage >= 1 && savedPage <= document.getPageCount()) {
                    document.selectPage(savedPage);
                }
            }
        }
    }

    /**
     * Selects documents and pages by 1-based number and reads the job, document and page tickets.
     */
    static final class Navigator {
        private final XpsDocument2 document;
        private final Context context;

        Navigator(XpsDocument2 document, Context context) {
            this.document = document;
            this.context = context;
        }

        Context getContext() {
            return context;
        }

        int getDocumentCount() {
            return document.getDocumentCount();
        }

        void setDocument(int number) {
            document.selectDocument(number);
        }

        int getPageCount() {
            return document.getPageCount();
        }

        void setPage(int number) {
            document.selectPage(number);
        }

        FeatureContainer getJobTicket() {
            return document.getRawPageContent();
        }

        FeatureContainer getDocumentTicket(int documentNumber) {
            return document.getRawPageDrawing(documentNumber);
        }

        FeatureContainer getPageTicket(int documentNumber, int pageNumber) {
            return document.getRawElement(documentNumber, pageNumber);
        }

        /**
         * Gives the current page the default size of the options last checked by isCompatible
         * where the page has none.
         */
        void applyDefaults() {
            if (context.options == null || context.options.getSize() == null) {
                return;
            }
            Dimension size = context.options.getSize();
            FixedPage page = context.getCurrentPage().getValue().getPage();
            if (page.getWidth() <= 0) {
                page.setWidth(size.width);
            }
            if (page.getHeight() <= 0) {
                page.setHeight(size.height);
            }
        }
    }
}
