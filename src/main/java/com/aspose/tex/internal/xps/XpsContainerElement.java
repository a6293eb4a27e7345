package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Abstract XPS document element that can have child elements.
 */
public abstract class XpsContainerElement extends DocumentElement implements Iterable<XpsVisualElement>
{
    private int kind;

    /**
     * Simple element
     */
    private final static int SIMPLE = 0;

    /**
     * Container element
     */

    private final static int CONTAINER = 1;

    XpsContainerElement(ResourceContext document)
    {
        // Elements built through this constructor are SIMPLE, so getChild rejects them and dispose
        // leaves their child list alone.
        this(document, SIMPLE);
    }

    XpsContainerElement(ResourceContext document, int kind)
    {
        super(document);
        this.document = document;
        this.kind = kind;
    }

    /*
     * Unique name assigned to the element.
     */
    String name = StringUtils.EMPTY;

    /*
     * Loads element state from the specified XML node.
     */
    @Override
    void load(XmlElement node)
    {
        // Only a non-empty name that the document already maps is announced to the page registry
        // with flag 4.
        this.name = XpsAttributeParser.getString(node, "Name");
        if (!StringUtils.isNullOrEmpty(this.name))
            if (this.document.hasMappedName(this.name))
                visitChildren(new StyleFlags(4, this));
    }

    /*
     * Gets element kind
     */
    int getKind()
    {
        return this.kind;
    }

    /*
     * Gets a reference to the parent element.
     */
    private XpsContainerElement parent;

    XpsContainerElement getParent()
    {
        return this.parent;
    }

    void setParent(XpsContainerElement value)
    {
        this.parent = value;
    }

    @Override
    void onInitialize(boolean hasOpacityMask)
    {
        // Forwards the flag unchanged to every direct child.
        for (XpsVisualElement child : this.children)
            child.onInitialize(hasOpacityMask);
    }

    @Override
    void visitChildren(ResourceEntry visitor)
    {
        // An invalid visitor stops at once. Otherwise the walk climbs to the root first, so the
        // root's own visit runs first and this element's runs last. Each ancestor rechecks
        // validity on the way.
        if (!visitor.isValid())
            return;

            if (this.getParent() != null)
                this.getParent().visitChildren(visitor);
            super.visitChildren(visitor);
    }

    /*
     * Adopts specified document element, making it a child of this container.
     * Element is copied if it already has a parent or belongs to another document.
     */
    <T extends XpsVisualElement> T adoptChild(T child)
    {
        // Both elements must be live. The index check runs before anything changes, so a rejected
        // adoption leaves this container as it was.
        this.checkNotDisposed();
        child.checkNotDisposed();
        this.document.checkIndex(this.children.size() + 1);
        // A child that already has a parent, or belongs to another document, is never moved. A
        // clone is appended instead (index -1), the original stays where it was, and callers must
        // use the returned element. Children are shared by the clone only when the documents
        // differ.
        if ((child.getParent() != null) || (!(child.document == this.document)))
        {
            T copy = (T)child.cloneElement(this.document != child.document, this.document, this, -1);
            copy.activate();
            return copy;
        }

        // The child is attached before activate runs, so at that point it is already in this list
        // with this parent.
        child = attachChild(child);
        child.activate();
        return child;
    }

    /*
     * Adds child element to the container.
     */
    <T extends XpsVisualElement> T attachChild(T child)
    {
        // No checks here: callers must have checked disposal and ownership. A previous parent's
        // list is not touched.
        child.setParent(this);
        this.children.add(child);
        return child;
    }

    /*
     * Deletes the specified child element.
     */
    <T extends XpsVisualElement> T detachChild(T child)
    {
        this.checkNotDisposed();
        child.checkNotDisposed();
        // The child is notified while it is still attached.
        child.onInitialize(false);
        return removeChild(child);
    }

    /*
     * Removes the specified child from the container.
     */
    <T extends XpsVisualElement> T removeChild(T child)
    {
        // List.remove(Object) drops only the first matching entry. A child that is not in this
        // list still loses its parent reference.
        child.setParent((XpsContainerElement)null);
        this.children.remove(child);
        return child;
    }

    /*
     * Inserts specified document element to the container.
     */
    <T extends XpsVisualElement> T insertChild(int index, T child)
    {
        this.checkNotDisposed();
        child.checkNotDisposed();
        this.document.checkIndex(this.children.size() + 1);
        // An index equal to the size is allowed and appends. Bounds are checked before any change.
        if ((index < 0) || (index > this.children.size()))
            throw new IndexOutOfBoundsException(StringUtils.concat("Index out of range: ", Integer.toString(index), "."));

        if ((child.getParent() != null) || (!(child.document == this.document)))
        {
            // Same cloning rule as adoptChild, but the clone goes to the given index.
            T copy = (T)child.cloneElement(this.document != child.document, this.document, this, index);
            copy.activate();
            return copy;
        }

        child = attachChildAt(index, child);
        child.activate();
        return child;
    }

    /*
     * Inserts child element to the container at specified index.
     */
    <T extends XpsVisualElement> T attachChildAt(int index, T child)
    {
        child.setParent(this);
        // Later children shift one place right. The index must be in 0..size.
        this.children.add(index, child);
        return child;
    }

    /*
     * Deletes child document element at specified index.
     */
    XpsVisualElement removeChildAt(int index)
    {
        this.checkNotDisposed();
        // An out-of-range index raises IllegalArgumentException, with the index written in
        // hexadecimal, rather than IndexOutOfBoundsException.
        this.document.checkIndex(index);
        if ((index < 0) || (index >= this.children.size()))
            throw new IllegalArgumentException(StringUtils.concat("Index out of range: ", IntHexFormatter.format(index), "."));

        XpsVisualElement child = this.children.get(index);
        // The child is notified before it leaves the list.
        child.onInitialize(false);
        return detachChildAt(index, child);
    }

    /*
     * Removes child element from the collection at specified index.
     */
    XpsVisualElement detachChildAt(int index, XpsVisualElement child)
    {
        // Removal is by position, so the child argument must be the element at that index. It is
        // only used to clear its parent and as the return value.
        child.setParent((XpsContainerElement)null);
        this.children.remove(index);
        return child;
    }

    /*
     * List of all child elements.
     */
    private List<XpsVisualElement> children = new ArrayList<XpsVisualElement>();

    /*
     * Shares children of the specified container.
     */
    void shareChildren(XpsContainerElement source)
    {
        // Same as copyChildren with share set to true.
        copyChildren(source, true);
    }

    /*
     * Copies children from the specified container.
     */
    void copyChildren(XpsContainerElement source, boolean share)
    {
        // Each child is cloned into this document and appended here in source order (index -1).
        for (XpsVisualElement child : source.children)
            child.cloneElement(share, this.document, this, -1);
    }

    /*
     * Creates instance of canvas element.
     */
    Canvas createCanvas(ResourceContext document)
    {
        return new Canvas(document);
    }

    /*
     * Creates path element for the specified geometry.
     */
    Path2 createPathGeometry(ResourceContext document, Path geometry)
    {
        return new Path2(document, geometry);
    }

    /*
     * Passes each child node of the reader to the visitor.
     */
    void walkChildren(ElementVisitor visitor, XmlElement reader)
    {
        // Every node the reader yields must be an XmpRawNode, or the cast throws
        // ClassCastException.
        Iterator iterator = reader.iterator();
        while (iterator.hasNext())
        {
            visitor.visit(this, (XmpRawNode) iterator.next());
        }
    }

    @Override
    void accept(ElementVisitor2 visitor)
    {
        // Only the children go to the visitor; this element itself is not passed.
        for (XpsVisualElement child : this.children)
            child.accept(visitor);
    }

    @Override
    void visitSelf(ElementVisitor2 visitor)
    {
        super.visitSelf(visitor);
    }

    /*
     * No default implementation for a non-internal copy method.
     */
    @Override
    DocumentElement copy(boolean shareChildren, ResourceContext targetDocument)
    {
        // Always throws. Duplicate XPS elements through cloneElement instead.
        throw new UnsupportedOperationException("Operation not supported for an XPS element.");
    }

    /*
     * Duplicates this XPS element and adds it to specified container.
     */
    abstract XpsContainerElement cloneElement(boolean shareChildren, ResourceContext targetDocument, XpsContainerElement container, int index);

    public XpsVisualElement getChild(int index)
    {
        // The kind is checked before disposal, so a SIMPLE element throws here even when it holds
        // children, such as a StyleFlags added by load.
        if (this.kind == SIMPLE)
            throw new IllegalArgumentException("Simple element has no children.");

        this.checkNotDisposed();
        this.document.checkIndex(index + 1);
        // The valid range is 0..count-1.
        if ((index < 0) || (index >= this.children.size()))
            throw new IndexOutOfBoundsException("Index out of range: " + index + ".");

        return this.children.get(index);
    }

    public int getChildCount()
    {
        this.checkNotDisposed();
        return this.children.size();
    }

    @Override
    public Iterator<XpsVisualElement> iterator()
    {
        // This is a live iterator with no disposal check. Changing the children during iteration
        // makes the ArrayList iterator throw ConcurrentModificationException.
        return this.children.iterator();
    }

    @Override
    void dispose()
    {
        // The element itself is disposed first. Only CONTAINER elements then dispose and detach
        // their children.
        super.dispose();

        if (this.kind != CONTAINER)
            return;

        for (XpsVisualElement child : this.children)
        {
            // Each child is disposed before its parent link is cleared. The list is emptied once
            // after the loop so the iteration is not disturbed.
            child.dispose();
            child.setParent((XpsContainerElement)null);
        }

        this.children.clear();
    }

    /*
     * Creates solid color brush.
     */
    SolidColorBrush createBrush(ResourceContext document, ColorValue color)
    {
        return new SolidColorBrush(document, color);
    }

    /*
     * Creates solid color brush.
     */
    SolidColorBrush createBrush(ResourceContext document, Color color)
    {
        return new SolidColorBrush(document, color);
    }

    /*
     * Creates gradient stop.
     */
    GradientStop createGradientStop(ResourceContext document, ColorValue color, float offset)
    {
        return new GradientStop(document, color, offset);
    }

    /*
     * Creates gradient stop.
     */
    GradientStop createGradientStop(Color color, float offset)
    {
        return new GradientStop(color, offset);
    }

    /*
     * Creates linear gradient brush.
     */
    LinearGradientBrush createLinearGradient(ResourceContext document, List<GradientStop> stops, Point2D point1, Point2D point2)
    {
        return new LinearGradientBrush(document, stops, point1, point2);
    }

    /*
     * Creates linear gradient brush.
     */
    LinearGradientBrush createLinearGradient(ResourceContext document, Point2D point1, Point2D point2)
    {
        return new LinearGradientBrush(document, point1, point2);
    }

    /*
     * Creates radial gradient brush.
     */
    RadialGradientBrush createRadialGradient(ResourceContext document, List<GradientStop> stops, Point2D center, Point2D origin, float rx, float ry)
    {
        return new RadialGradientBrush(document, stops, center, origin, rx, ry);
    }

    /*
     * Creates radial gradient brush.
     */
    RadialGradientBrush createRadialGradient(ResourceContext document, Point2D center, Point2D origin, float rx, float ry)
    {
        return new RadialGradientBrush(document, center, origin, rx, ry);
    }

    /*
     * Creates brush for the specified visual element.
     */
    VisualBrush createVisualBrush(ResourceContext document, XpsVisualElement brushVisual, Rectangle2D viewPort, Rectangle2D viewBox)
    {
        return new VisualBrush(document, brushVisual, viewPort, viewBox);
    }

    /*
     * Creates brush for the specified image.
     */
    ColorConvertedImageBrush createImageBrush(ResourceContext document, ImageResource image, Rectangle2D viewPort, Rectangle2D viewBox)
    {
        return new ColorConvertedImageBrush(document, Resource.addToCache(ImageResource.class, this.document, image), viewPort, viewBox);
    }

    /*
     * Creates image brush for the specified image URI.
     */
    ColorConvertedImageBrush createImageBrush(ResourceContext document, String imagePath, Rectangle2D viewPort, Rectangle2D viewBox)
    {
        return new ColorConvertedImageBrush(document, ImageResource.create(document, imagePath), viewPort, viewBox);
    }

    /*
     * Creates color from an AWT color.
     */
    ColorValue createSolidColor(Color color)
    {
        return new XpsColor(color);
    }

    /*
     * Creates sRGB color.
     */
    ColorValue createRgbColor(int alpha, int red, int green, int blue)
    {
        return new XpsColor(alpha, red, green, blue);
    }

    /*
     * Creates sRGB color.
     */
    ColorValue createRgbColor(int red, int green, int blue)
    {
        return new XpsColor(red, green, blue);
    }

    /*
     * Creates scRGB color.
     */
    ColorValue createScRgbColor(float alpha, float red, float green, float blue)
    {
        return new XpsColor(alpha, red, green, blue);
    }

    /*
     * Creates scRGB color.
     */
    ColorValue createScRgbColor(float red, float green, float blue)
    {
        return new XpsColor(red, green, blue);
    }

    /*
     * Creates profiled color.
     */
    ColorValue createProfiledColor(ResourceContext document, String path, float... components)
    {
        return new ContextColor(ColorProfile.create(document, path), components);
    }

    /*
     * Creates profiled color.
     */
    ColorValue createProfiledColor(ResourceContext document, ColorProfile profile, float... components)
    {
        return new ContextColor(Resource.addToCache(ColorProfile.class, document, profile), components);
    }

    /*
     * Loads image from URI
     */
    ImageResource createImage(ResourceContext document, String uri)
    {
        return ImageResource.create(document, uri);
    }

    /*
     * Loads image from stream
     */
    ImageResource createImage(ResourceContext document, InputStream imgStream)
    {
        return ImageResource.create(document, imgStream, StringUtils.EMPTY, true);
    }

    /*
     * Loads color profile from URI
     */
    ColorProfile createColorProfile(ResourceContext document, String uri)
    {
        return ColorProfile.create(document, uri);
    }

    /*
     * Loads color profile from stream
     */
    ColorProfile createColorProfile(ResourceContext document, InputStream imgStream)
    {
        return ColorProfile.create(document, imgStream, true);
    }

    /*
     * Loads font by path.
     */
    FontResource createFont(ResourceContext document, String fontPath, XpsFontStyle style)
    {
        return FontResource.createFromName(document, fontPath, style);
    }

    /*
     * Loads font from stream
     */
    FontResource createFont(ResourceContext document, InputStream fontStream)
    {
        return FontResource.createFromStream(document, fontStream, StringUtils.EMPTY, true);
    }

    /*
     * Creates glyphs object with font specified by path.
     */
    Glyphs createGlyphs(ResourceContext document, String fontPath, float fontSize, XpsFontStyle style, float originX, float originY, String glyphIndices)
    {
        return new Glyphs(document, fontPath, fontSize, style, originX, originY, glyphIndices);
    }

    /*
     * Creates glyphs object with specified font.
     */
    Glyphs createGlyphs(ResourceContext document, FontResource font, float fontSize, float originX, float originY, String glyphIndices)
    {
        return new Glyphs(document, Resource.addToCache(FontResource.class, this.document, font), fontSize, originX, originY, glyphIndices);
    }

    /*
     * Creates matrix transform from six components.
     */
    MatrixTransform createMatrix(ResourceContext document, float m11, float m12, float m21, float m22, float offsetX, float offsetY)
    {
        return new MatrixTransform(document, m11, m12, m21, m22, offsetX, offsetY);
    }

    /*
     * Creates path geometry.
     */
    Path createGeometry(ResourceContext document)
    {
        return new Path(document);
    }

    /*
     * Creates path geometry with given figures.
     */
    Path createGeometryFromSegments(ResourceContext document, List<PathFigure> segments)
    {
        return new Path(document, segments);
    }

    /*
     * Creates path geometry from specified raw data.
     */
    Path createGeometryFromString(ResourceContext document, String propertyValue)
    {
        return new Path(document, propertyValue);
    }

    /*
     * Creates path figure for the specified point.
     */
    PathFigure createLineSegment(ResourceContext document, Point2D endPoint)
    {
        return createLineSegment(document, endPoint, false);
    }

    /*
     * Creates path figure for the specified point.
     */
    PathFigure createLineSegment(ResourceContext document, Point2D endPoint, boolean isStroked)
    {
        return new PathFigure(document, endPoint, isStroked);
    }

    /*
     * Creates path figure with a sequence of segments.
     */
    PathFigure createPolyLineSegment(ResourceContext document, Point2D startPoint, List<PathSegment> segments)
    {
        return createPolyLineSegment(document, startPoint, segments, false);
    }

    /*
     * Creates path figure with a sequence of segments.
     */
    PathFigure createPolyLineSegment(ResourceContext document, Point2D startPoint, List<PathSegment> segments, boolean isStroked)
    {
        return new PathFigure(document, startPoint, segments, isStroked);
    }

    /*
     * Creates path segment which ends with an elliptical arc.
     */
    ArcSegment createArcSegment(ResourceContext document, Point2D endPoint, Dimension2D size, float angle, boolean isLargeArc, XpsSweepDirection direction)
    {
        return createArcSegment(document, endPoint, size, angle, isLargeArc, direction, true);
    }

    /*
     * Creates arc segment.
     */
    ArcSegment createArcSegment(ResourceContext document, Point2D endPoint, Dimension2D size, float angle, boolean isLargeArc, XpsSweepDirection direction, boolean isStroked)
    {
        return new ArcSegment(document, endPoint, size, angle, isLargeArc, direction, isStroked);
    }

    /*
     * Creates set of connected line segments.
     */
    PolyLineSegment createPolyLineSegments(ResourceContext document, Point2D[] points)
    {
        return createPolyLineSegments(document, points, true);
    }

    /*
     * Creates poly line segments.
     */
    PolyLineSegment createPolyLineSegments(ResourceContext document, Point2D[] points, boolean isStroked)
    {
        return new PolyLineSegment(document, points, isStroked);
    }

    /*
     * Creates sequence of quadratic bezier curves.
     */
    PolyQuadraticBezierSegment createPolyBezierSegments(ResourceContext document, Point2D[] points)
    {
        return createPolyBezierSegments(document, points, true);
    }

    /*
     * Creates sequence of quadratic bezier curves.
     */
    PolyQuadraticBezierSegment createPolyBezierSegments(ResourceContext document, Point2D[] points, boolean isStroked)
    {
        return new PolyQuadraticBezierSegment(document, points, isStroked);
    }

    /*
     * Creates sequence of bezier curves.
     */
    PolyBezierSegment createPolyQuadSegments(ResourceContext document, Point2D[] points)
    {
        return createPolyQuadSegments(document, points, true);
    }

    /*
     * Creates sequence of bezier curves.
     */
    PolyBezierSegment createPolyQuadSegments(ResourceContext document, Point2D[] points, boolean isStroked)
    {
        return new PolyBezierSegment(document, points, isStroked);
    }
}
