/*
 * Represents an XPS Path element, keeping its geometry, fill brush and stroke brush as
 * NamedResource links that document.linker reads, assigns and resolves, and its stroke settings as
 * plain fields. On load, each link slot is filled either from an inline value or from a
 * "{StaticResource key}" entry, and the stroke attributes fall back to their field defaults when
 * absent. Visiting walks the base element first, then Fill, then Stroke, before the visitor's
 * closing call. Copying splits into linked values (copyStateFrom shares them, inheritFrom
 * deep-copies them) and stroke fields (applyFrom), and dispose releases every link it holds.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlElement;

/**
 * The XPS Path element: a geometry (Data) filled with the Fill brush and stroked with the Stroke
 * brush and the Stroke* attributes.
 */
public final class Path2 extends XpsVisualElement {
    /**
     * Null until Data is loaded or set, and the same holds for fill and stroke; a link with a key
     * came from a shared resource dictionary.
     */
    private NamedResource<Path> data;
    private NamedResource<Brush> fill;
    private NamedResource<Brush> stroke;
    private float strokeThickness = 1f;
    private float[] strokeDashArray;
    private XpsDashCap strokeDashCap = XpsDashCap.Flat;
    private float strokeDashOffset;
    private XpsLineCap strokeStartLineCap = XpsLineCap.Flat;
    private XpsLineCap strokeEndLineCap = XpsLineCap.Flat;
    private XpsLineJoin strokeLineJoin = XpsLineJoin.Miter;
    private float strokeMiterLimit = 10f;

    Path2(ResourceContext document) {
        super(document);
    }

    Path2(ResourceContext document, Path data) {
        super(document);
        setData(data);
    }

    Path2(XmlElement element, XpsContainerElement parent, int index) {
        super(parent.document, index);
        parent.attachChild(this);
        load(element);
    }

    @Override
    void load(XmlElement element) {
        // loadResource works on a one-element array so it can release the old link and store the
        // new one; an absent property leaves slot[0], and so the field, unchanged.
        NamedResource[] slot = new NamedResource[] { data };
        document.linker.loadResource(this, element, slot, "Data");
        data = slot[0];
        slot = new NamedResource[] { fill };
        document.linker.loadResource(this, element, slot, "Fill");
        fill = slot[0];
        slot = new NamedResource[] { stroke };
        document.linker.loadResource(this, element, slot, "Stroke");
        stroke = slot[0];
        strokeThickness = XpsAttributeParser.getFloat(element, "StrokeThickness", 1f);
        String dashes = XpsAttributeParser.getString(element, "StrokeDashArray");
        // An absent or empty attribute gives null rather than an empty array.
        strokeDashArray = StringUtils.isNullOrEmpty(dashes) ? null : XpsAttributeParser.parseFloatArray(dashes);
        String value = XpsAttributeParser.getString(element, "StrokeDashCap");
        if (!StringUtils.isNullOrEmpty(value)) {
            // Enum.valueOf matches the constant name exactly and throws IllegalArgumentException
            // for any other text, so a bad value aborts the load.
            strokeDashCap = XpsDashCap.valueOf(value);
        }
        strokeDashOffset = XpsAttributeParser.getFloat(element, "StrokeDashOffset", 0f);
        value = XpsAttributeParser.getString(element, "StrokeStartLineCap");
        if (!StringUtils.isNullOrEmpty(value)) {
            strokeStartLineCap = XpsLineCap.valueOf(value);
        }
        value = XpsAttributeParser.getString(element, "StrokeEndLineCap");
        if (!StringUtils.isNullOrEmpty(value)) {
            strokeEndLineCap = XpsLineCap.valueOf(value);
        }
        value = XpsAttributeParser.getString(element, "StrokeLineJoin");
        if (!StringUtils.isNullOrEmpty(value)) {
            strokeLineJoin = XpsLineJoin.valueOf(value);
        }
        strokeMiterLimit = XpsAttributeParser.getFloat(element, "StrokeMiterLimit", 10f);
        super.load(element);
    }

    /**
     * The visitor's drawPath returns false to skip the brushes and the end call.
     */
    @Override
    void accept(ElementVisitor2 visitor) {
        if (!visitor.visit(this)) {
            return;
        }
        // Order is base visual, then Fill, then Stroke, then visitor.visitSelf as the closing
        // call.
        visitSelf(visitor);
        visitor.visitSelf(this);
    }

    @Override
    void visitSelf(ElementVisitor2 visitor) {
        super.visitSelf(visitor);
        if (fill != null) {
            fill.acceptVisitor(visitor);
        }
        if (stroke != null) {
            stroke.acceptVisitor(visitor);
        }
    }

    @Override
    void onInitialize(boolean root) {
        // Flags both brushes with the root flag before the base class initializes.
        if (fill != null) {
            fill.setPending(root);
        }
        if (stroke != null) {
            stroke.setPending(root);
        }
        super.onInitialize(root);
    }

    public Path getData() {
        return document.linker.resolve(data);
    }

    public void setData(Path value) {
        // assign returns at once if the same object is already linked; otherwise it releases the
        // old link and wraps the value with a null key, so after setData getDataText returns null
        // even when the value was a shared resource.
        NamedResource[] slot = new NamedResource[] { data };
        document.linker.assign(this, slot, "Data", value);
        data = slot[0];
    }

    /**
     * The path data text when Data is a shared resource, written back as a reference.
     */
    String getDataText() {
        // Data linked under key "G1" gives "{StaticResource G1}"; inline or unset Data gives null.
        return data == null || data.getKey() == null ? null : "{StaticResource " + data.getKey() + "}";
    }

    public Brush getFill() {
        return document.linker.resolve(fill);
    }

    public void setFill(Brush value) {
        NamedResource[] slot = new NamedResource[] { fill };
        document.linker.assign(this, slot, "Fill", value);
        fill = slot[0];
    }

    public Brush getStroke() {
        return document.linker.resolve(stroke);
    }

    public void setStroke(Brush value) {
        NamedResource[] slot = new NamedResource[] { stroke };
        document.linker.assign(this, slot, "Stroke", value);
        stroke = slot[0];
    }

    public float getStrokeThickness() {
        return strokeThickness;
    }

    public float[] getStrokeDashArray() {
        return strokeDashArray;
    }

    public XpsDashCap getStrokeDashCap() {
        return strokeDashCap;
    }

    public float getStrokeDashOffset() {
        return strokeDashOffset;
    }

    public XpsLineCap getStrokeStartLineCap() {
        return strokeStartLineCap;
    }

    public XpsLineCap getStrokeEndLineCap() {
        return strokeEndLineCap;
    }

    public XpsLineJoin getStrokeLineJoin() {
        return strokeLineJoin;
    }

    public float getStrokeMiterLimit() {
        return strokeMiterLimit;
    }

    @Override
    XpsContainerElement cloneElement(boolean deep, ResourceContext context, XpsContainerElement parent, int index) {
        checkNotDisposed();
        return Canvas.cloneInto(new Path2(context), this, deep, parent, index);
    }

    @Override
    void copyStateFrom(DocumentElement source) {
        Path2 path = (Path2) source;
        // Links the very same Data, Fill and Stroke objects as the source, each under a new
        // keyless link.
        setData(path.getData());
        setFill(path.getFill());
        setStroke(path.getStroke());
        super.copyStateFrom(source);
    }

    @Override
    void inheritFrom(DocumentElement source) {
        Path2 path = (Path2) source;
        // A null source value is skipped, so this element keeps whatever it already had for that
        // property.
        if (path.getData() != null) {
            setData(path.getData().copy());
        }
        if (path.getFill() != null) {
            // The brush copy is made deep and placed in this element's context rather than the
            // source's.
            setFill((Brush) path.getFill().copy(true, document));
        }
        if (path.getStroke() != null) {
            setStroke((Brush) path.getStroke().copy(true, document));
        }
        super.inheritFrom(source);
    }

    @Override
    void applyFrom(DocumentElement source) {
        Path2 path = (Path2) source;
        strokeThickness = path.strokeThickness;
        // The dash array is cloned so the two paths never share one array; the remaining fields
        // are primitives or enum constants.
        strokeDashArray = path.strokeDashArray == null ? null : path.strokeDashArray.clone();
        strokeDashCap = path.strokeDashCap;
        strokeDashOffset = path.strokeDashOffset;
        strokeStartLineCap = path.strokeStartLineCap;
        strokeEndLineCap = path.strokeEndLineCap;
        strokeLineJoin = path.strokeLineJoin;
        strokeMiterLimit = path.strokeMiterLimit;
        super.applyFrom(source);
    }

    @Override
    void dispose() {
        if (data != null) {
            // Releases each held link before the base class disposes.
            data.release();
        }
        if (fill != null) {
            fill.release();
        }
        if (stroke != null) {
            stroke.release();
        }
        super.dispose();
    }
}
