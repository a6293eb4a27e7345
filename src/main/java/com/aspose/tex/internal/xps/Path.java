/*
 * A geometry made of PathFigure items, with a fill rule that defaults to EvenOdd and an optional
 * named MatrixTransform. Constructors take figures directly, parse path-data text, or read markup.
 * When markup gives the figures as attribute text, the text is stored as the element name and
 * parsed by onLoaded, which accept and getFigures call first. Segment edits always target the last
 * figure, and one is created at the origin when the list is empty. Copies take the fill rule, name
 * and items, and either duplicate the transform or assign the same transform value, depending on
 * copyState.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlAttribute;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlNodeList;
import com.aspose.tex.internal.xml.XmlRawNode;

import java.awt.geom.Point2D;
import java.util.List;

public final class Path extends ElementCollection<PathFigure> implements Transformable {
    private XpsFillRule fillRule = XpsFillRule.EvenOdd;

    Path(ResourceContext context, List<PathFigure> figures) {
        super(context);
        for (PathFigure f : figures) {
            getItems().add(f);
        }
    }

    Path(ResourceContext context) {
        super(context);
    }

    Path(ResourceContext context, String key) {
        this(context);
        // parsePathData fills the item list and returns the fill rule written in the data.
        fillRule = XpsAttributeParser.parsePathData(context, key, getItems());
    }

    /**
     * An XmlAttribute value is kept as the name and parsed later in onLoaded. Other nodes are
     * parsed now.
     */
    Path(XmlRawNode path, ResourceContext context) {
        this(context);
        if (path instanceof XmlAttribute) {
            setName(path.getValue());
        } else {
            fillRule = parseGeometry(path, context, getItems());
        }
    }

    Path(XmlElement root, ResourceContext context) {
        this(context);
        if (root.hasAttribute("Figures")) {
            setName(root.getAttributes().getAttribute("Figures").getValue());
        } else {
            // Without a Figures attribute, child PathFigure elements are parsed; load then reads
            // FillRule and Transform, and a FillRule attribute replaces the rule returned by
            // parsing.
            fillRule = parseFigures(root, context, getItems());
        }
        load(root);
    }

    @Override
    void load(XmlElement root) {
        String rule = XpsAttributeParser.getString(root, "FillRule");
        if (!StringUtils.isNullOrEmpty(rule)) {
            // valueOf throws IllegalArgumentException for text that is not exactly a constant
            // name.
            fillRule = XpsFillRule.valueOf(rule);
        }

        // The one-element array lets loadResource replace the reference, and the result is written
        // back to transform.
        NamedResource[] transformResource = { transform };
        document.linker.loadResource(this, root, transformResource, "Transform");
        transform = transformResource[0];
    }

    @Override
    void onLoaded() {
        // A null name means no path data is pending; clearing the name after parsing makes later
        // calls return at once, so the data is parsed only once.
        if (getName() == null) {
            return;
        }
        document.enter();
        try {
            fillRule = XpsAttributeParser.parsePathData(document, getName(), getItems());
        } finally {
            document.exit();
        }
        setName(null);
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        // Path data kept from the markup is parsed before the first visit.
        onLoaded();
        visitor.visit(this);
        // Order: the visitor sees the path, then the transform through visitSelf, then the figures
        // through super.accept, then its own visitSelf callback.
        visitSelf(visitor);
        super.accept(visitor);
        visitor.visitSelf(this);
    }

    @Override
    void visitSelf(ElementVisitor2 visitor) {
        if (transform != null) {
            transform.acceptVisitor(visitor);
        }
        super.visitSelf(visitor);
    }

    private XpsFillRule parseFigures(XmlElement root, ResourceContext context, List<PathFigure> figures) {
        XmlNodeList figuresElement = root.selectNodes("fpage:PathFigure",
                context.getSelectedPage().getDocument().getRegistry().getTree());
        // Child PathFigure elements take priority; each receives this path rather than being added
        // to figures here, and the rule returned is EvenOdd.
        if (figuresElement.getCount() > 0) {
            for (XmlRawNode node : (Iterable<XmlRawNode>) figuresElement) {
                new PathFigure((XmlElement) node, this);
            }
            return XpsFillRule.EvenOdd;
        }
        // With neither child figures nor a Figures attribute, the path gets one figure starting at
        // (0, 0).
        if (!root.hasAttribute("Figures")) {
            figures.add(new PathFigure(context, new Point2D.Float(0, 0)));
            return XpsFillRule.EvenOdd;
        } else {
            XmlAttribute attribute = root.getAttributes().getAttribute("Figures");
            // An empty Figures attribute throws, naming the parent element.
            if (StringUtils.isNullOrEmpty(attribute.getValue())) {
                throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                        new Object[] { "PathGeometry", root.getParentNode().getName() }));
            }
            return XpsAttributeParser.parsePathData(context, attribute, figures);
        }
    }

    private XpsFillRule parseGeometry(XmlRawNode node, ResourceContext context, List<PathFigure> figures) {
        // A non-element node is treated as an XmlAttribute holding path data.
        if (!ArrayFactory.isOfType(node, XmlElement.class)) {
            return XpsAttributeParser.parsePathData(context, (XmlAttribute) node, figures);
        }
        if (!node.hasChildNodes()) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                    new Object[] { "PathGeometry", node.getParentNode().getName() }));
        }
        XmlNodeList children = ((XmlElement) node).selectNodes("fpage:PathGeometry",
                context.getSelectedPage().getDocument().getRegistry().getTree());
        // Exactly one PathGeometry child is required; zero or several throw.
        if (children.getCount() == 0 || children.getCount() > 1) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                    new Object[] { "PathGeometry", node.getParentNode().getName() }));
        }

        XmlElement geometry = (XmlElement) children.item(0);
        XpsFillRule rule = parseFigures(geometry, context, figures);
        fillRule = rule;
        // load on the geometry reads its FillRule and Transform, so a FillRule attribute there
        // replaces the parsed rule before it is returned.
        load(geometry);
        return fillRule;
    }

    public XpsFillRule getFillRule() {
        return fillRule;
    }

    public void setFillRule(XpsFillRule value) {
        fillRule = value;
    }

    private NamedResource<MatrixTransform> transform;

    @Override
    public MatrixTransform getTransform() {
        // The transform is resolved through the linker, so a named resource reference yields its
        // current value.
        return document.linker.resolve(transform);
    }

    @Override
    public void setTransform(MatrixTransform value) {
        NamedResource[] transformResource = { transform };
        document.linker.assign(this, transformResource, "Transform", value);
        transform = transformResource[0];
    }

    public List<PathFigure> getFigures() {
        checkNotDisposed();
        // Forces any pending path data to be parsed before the list is exposed.
        onLoaded();
        return getItems();
    }

    public PathSegment addSegment(PathSegment segment) {
        return lastFigure().add(segment);
    }

    public PathSegment insertSegment(int index, PathSegment segment) {
        return lastFigure().insert(index, segment);
    }

    public PathSegment removeSegment(PathSegment segment) {
        return lastFigure().remove(segment);
    }

    public PathSegment removeSegmentAt(int index) {
        return lastFigure().removeAt(index);
    }

    private PathFigure lastFigure() {
        checkNotDisposed();
        int count = getItems().size();
        // On an empty path, addSegment first creates a figure at (0, 0), adds it, then adds the
        // segment to it.
        if (count > 0) {
            return getItems().get(count - 1);
        } else {
            PathFigure result = new PathFigure(document, new Point2D.Float());
            getItems().add(result);
            return result;
        }
    }

    public Path copy() {
        return (Path) copy(true, document);
    }

    @Override
    DocumentElement copy(boolean copyState, ResourceContext context) {
        checkNotDisposed();
        Path p = new Path(context);
        // copyState true gives the copy a duplicate of the transform; false assigns the same
        // MatrixTransform value.
        if (copyState) {
            p.inheritFrom(this);
        } else {
            p.copyStateFrom(this);
        }
        p.applyFrom(this);
        // Items are copied after applyFrom has set the name, so path data still unparsed in the
        // source is parsed separately on the copy's first use.
        p.copyItems(this);
        return p;
    }

    @Override
    void copyStateFrom(DocumentElement source) {
        Path p = (Path) source;
        setTransform(p.transform == null ? null : p.transform.getValue());
    }

    @Override
    void inheritFrom(DocumentElement source) {
        Path p = (Path) source;
        if (p.transform != null && p.transform.getValue() != null) {
            setTransform(p.transform.getValue().duplicate());
        }
    }

    @Override
    void applyFrom(DocumentElement source) {
        fillRule = ((Path) source).fillRule;
        setName(source.getName());
    }

    @Override
    void dispose() {
        if (transform != null) {
            // The transform reference is released before base disposal.
            transform.release();
        }
        super.dispose();
    }
}
