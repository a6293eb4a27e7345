/*
 * Wraps a six-value affine matrix (M11, M12, M21, M22, OffsetX, OffsetY), held in a private
 * ClipRegion subclass, and exposes it through java.awt geometry types. The values come from a
 * Matrix attribute string, from the first fpage:MatrixTransform child element, from another
 * ClipRegion or from six floats. The point and rectangle methods narrow their inputs to float,
 * pass them to the matrix and write the results back. The translate, scale, rotate and multiply
 * methods change the matrix in place, optionally ordered by InsertPosition. Equality compares the
 * six components, and copying builds an independent matrix.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.drawing.FloatFormatter;
import com.aspose.tex.internal.geometry.ClipRegion;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.NullReferenceException;
import com.aspose.tex.internal.system.ObjectUtil;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlAttribute;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlNodeList;
import com.aspose.tex.internal.xml.XmpRawNode;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class MatrixTransform extends DocumentElement {
    /**
     * Hash code of a ClipRegion built with its no-argument constructor, computed once when the
     * class loads.
     */
    static int identityHash = new ClipRegion().hashCode();
    /**
     * Changed in place by every transform method; getMatrix returns this same object, not a copy.
     */
    private FixedMatrix matrix;

    /**
     * The node may be an attribute or an element, and parseTransform decides how to read it, so
     * construction throws IllegalArgumentException when no matrix can be found.
     */
    MatrixTransform(XmpRawNode node, ResourceContext resourceContext) {
        this(resourceContext, parseTransform(node, resourceContext));
    }

    /**
     * Only the six component values are read, so the new transform shares no state with the given
     * ClipRegion.
     */
    MatrixTransform(ResourceContext resourceContext, ClipRegion clipRegion) {
        this(resourceContext, clipRegion.getM11(), clipRegion.getM12(), clipRegion.getM21(), clipRegion.getM22(), clipRegion.getOffsetX(), clipRegion.getOffsetY());
    }

    MatrixTransform(ResourceContext resourceContext, float m11, float m12, float m21, float m22, float offsetX, float offsetY) {
        super(resourceContext);
        this.matrix = new FixedMatrix(m11, m12, m21, m22, offsetX, offsetY);
    }

    /**
     * Rejects elements that are not named MatrixTransform or that lack a Matrix attribute. Both
     * messages report RenderTransform as undefined on the parent element.
     */
    static ClipRegion parseMatrix(XmlElement element) {
        if (!"MatrixTransform".equals(element.getLocalName())) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                    new Object[]{"RenderTransform", element.getParentNode().getLocalName()}));
        }
        if (!element.hasAttribute("Matrix")) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                    new Object[]{"RenderTransform", element.getParentNode().getLocalName()}));
        }
        return XpsAttributeParser.parseMatrix(element.getAttribute("Matrix"));
    }

    /**
     * An attribute's value is parsed as matrix text. An element must have child nodes and at least
     * one fpage:MatrixTransform child, and only the first such child is used.
     */
    static ClipRegion parseTransform(XmpRawNode node, ResourceContext resourceContext) {
        ClipRegion parseMatrix;
        if (ArrayFactory.isInstance(node, XmlAttribute.class)) {
            parseMatrix = XpsAttributeParser.parseMatrix(((XmlAttribute) node).getValue());
        } else {
            if (!node.hasChildNodes()) {
                throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                        new Object[]{"MatrixTransform", node.getParentNode().getLocalName()}));
            }
            // The fpage prefix is resolved through the namespace tree of the selected page's
            // current registry, so a page must be selected before a transform in element form can
            // be parsed.
            XmlNodeList elements = ((XmlElement) node).selectNodes("fpage:MatrixTransform", resourceContext.getSelectedPage().getCurrent().getRegistry().getTree());
            if (elements.getCount() == 0) {
                throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                        new Object[]{"MatrixTransform", node.getParentNode().getLocalName()}));
            }
            parseMatrix = parseMatrix((XmlElement) elements.item(0));
        }
        return parseMatrix;
    }

    @Override
    void load(XmlElement element) {
    }

    public float getM11() {
        return this.matrix.getM11();
    }

    public float getM12() {
        return this.matrix.getM12();
    }

    public float getM21() {
        return this.matrix.getM21();
    }

    public float getM22() {
        return this.matrix.getM22();
    }

    public float getOffsetX() {
        return this.matrix.getOffsetX();
    }

    public float getOffsetY() {
        return this.matrix.getOffsetY();
    }

    public boolean isIdentity() {
        return this.matrix.isIdentity();
    }

    /**
     * Every point is narrowed to float and written back, including any outside the range passed to
     * the matrix, so those points lose double precision too.
     */
    public void transformPoints(Point2D[] points, int start, int count) {
        PointF[] floatPoints = new PointF[points.length];
        for (int index = 0; index < points.length; index++) {
            floatPoints[index] = new PointF((float) points[index].getX(), (float) points[index].getY());
        }
        this.matrix.transformPoints(floatPoints, start, count);
        for (int index = 0; index < points.length; index++) {
            points[index].setLocation(floatPoints[index].getX(), floatPoints[index].getY());
        }
    }

    /**
     * The input point is not changed; the result is a new Point2D.Float.
     */
    public Point2D transformPoint(Point2D point) {
        PointF result = this.matrix.transformPoint(new PointF((float) point.getX(), (float) point.getY()));
        return new Point2D.Float(result.getX(), result.getY());
    }

    /**
     * Works like transformPoints, but hands the whole array to the matrix.
     */
    public void transformPointsInPlace(Point2D[] points) {
        PointF[] floatPoints = new PointF[points.length];
        for (int index = 0; index < points.length; index++) {
            floatPoints[index] = new PointF((float) points[index].getX(), (float) points[index].getY());
        }
        this.matrix.transformPoints(floatPoints);
        for (int index = 0; index < points.length; index++) {
            points[index].setLocation(floatPoints[index].getX(), floatPoints[index].getY());
        }
    }

    /**
     * The rectangle is passed through FloatRect as x, y, width and height, and a new
     * Rectangle2D.Float is returned; the input is left unchanged.
     */
    public Rectangle2D transformRect(Rectangle2D rect) {
        FloatRect result = this.matrix.transformRect(new FloatRect((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight()));
        return new Rectangle2D.Float(result.getX(), result.getY(), result.getWidth(), result.getHeight());
    }

    /**
     * InsertPosition is reduced to its toIndex value before it reaches the matrix; the overloads
     * without it use the matrix's own default order.
     */
    public void translate(float dx, float dy, InsertPosition insertPosition) {
        this.matrix.translate(dx, dy, insertPosition.toIndex());
    }

    public void translate(float dx, float dy) {
        this.matrix.translate(dx, dy);
    }

    public void scale(float sx, float sy, InsertPosition insertPosition) {
        this.matrix.scale(sx, sy, insertPosition.toIndex());
    }

    public void scale(float sx, float sy) {
        this.matrix.scale(sx, sy);
    }

    public void combineWith(MatrixTransform matrixTransform, InsertPosition insertPosition) {
        this.matrix.multiply(matrixTransform.getMatrix(), insertPosition.toIndex());
    }

    public void multiply(MatrixTransform matrixTransform) {
        this.matrix.multiply(matrixTransform.getMatrix());
    }

    /**
     * Unlike the float overload, this one passes the offsets on as double.
     */
    public void translate(double dx, double dy) {
        this.matrix.translate(dx, dy);
    }

    public void rotate(float angle, InsertPosition insertPosition) {
        this.matrix.rotate(angle, insertPosition.toIndex());
    }

    public void rotate(float angle) {
        this.matrix.rotate(angle);
    }

    public void rotateAbout(float angle, Point2D point, InsertPosition insertPosition) {
        this.matrix.rotateAt(angle, new PointF((float) point.getX(), (float) point.getY()), insertPosition.toIndex());
    }

    public void rotateAbout(float angle, Point2D point) {
        this.matrix.rotateAt(angle, new PointF((float) point.getX(), (float) point.getY()));
    }

    public void setIdentity() {
        this.matrix.reset();
    }

    /**
     * Delegates to the wrapped matrix object rather than to the six getters that equals compares.
     */
    @Override
    public int hashCode() {
        return this.matrix.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean areEqual;
        // An argument that is not a MatrixTransform yields false. A NullReferenceException raised
        // while comparing is rethrown as a NullPointerException with the same message.
        try {
            MatrixTransform matrixTransform = ArrayFactory.tryCast(obj, MatrixTransform.class);
            if (matrixTransform == null) {
                areEqual = false;
            } else {
                areEqual = areEqual(this, matrixTransform);
            }
            return areEqual;
        } catch (NullReferenceException e) {
            throw new NullPointerException(e.getMessage());
        }
    }

    public static boolean areEqual(MatrixTransform matrixTransform, MatrixTransform matrixTransform2) {
        boolean z;
        // Two null references count as equal and a single null as unequal. Otherwise each of the
        // six components must pass FloatHelper.sameValue, checked in order, stopping at the first
        // mismatch.
        if (ObjectUtil.referenceEquals(matrixTransform, matrixTransform2)) {
            z = true;
        } else if (ObjectUtil.referenceEquals(null, matrixTransform)) {
            z = false;
        } else if (ObjectUtil.referenceEquals(null, matrixTransform2)) {
            z = false;
        } else {
            z = FloatHelper.sameValue(matrixTransform.getM11(), matrixTransform2.getM11()) && FloatHelper.sameValue(matrixTransform.getM12(), matrixTransform2.getM12()) && FloatHelper.sameValue(matrixTransform.getM21(), matrixTransform2.getM21()) && FloatHelper.sameValue(matrixTransform.getM22(), matrixTransform2.getM22()) && FloatHelper.sameValue(matrixTransform.getOffsetX(), matrixTransform2.getOffsetX()) && FloatHelper.sameValue(matrixTransform.getOffsetY(), matrixTransform2.getOffsetY());
        }
        return z;
    }

    public static boolean isEqual(MatrixTransform matrixTransform, MatrixTransform matrixTransform2) {
        return areEqual(matrixTransform, matrixTransform2);
    }

    public static boolean isNotEqual(MatrixTransform matrixTransform, MatrixTransform matrixTransform2) {
        return !areEqual(matrixTransform, matrixTransform2);
    }

    @Override
    public String toString() {
        // Joins the six components with commas and no spaces, in the order M11, M12, M21, M22,
        // OffsetX, OffsetY, each formatted by FloatFormatter.toInvariantString.
        StringBuilder sb = new StringBuilder();
        sb.append(FloatFormatter.toInvariantString(getM11()));
        sb.append(',');
        sb.append(FloatFormatter.toInvariantString(getM12()));
        sb.append(',');
        sb.append(FloatFormatter.toInvariantString(getM21()));
        sb.append(',');
        sb.append(FloatFormatter.toInvariantString(getM22()));
        sb.append(',');
        sb.append(FloatFormatter.toInvariantString(getOffsetX()));
        sb.append(',');
        sb.append(FloatFormatter.toInvariantString(getOffsetY()));
        return sb.toString();
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
    }

    ClipRegion getMatrix() {
        return this.matrix;
    }

    public MatrixTransform duplicate() {
        return (MatrixTransform) copy(true, this.document);
    }

    @Override
    DocumentElement copy(boolean deep, ResourceContext resourceContext) {
        // The deep flag is ignored: every copy gets a new matrix with the same six values, bound
        // to the given context.
        checkNotDisposed();
        return new MatrixTransform(resourceContext, this.matrix);
    }

    @Override
    void applyFrom(DocumentElement documentElement) {
    }

    /**
     * Adds nothing to ClipRegion beyond its six-value constructor.
     */
    private static class FixedMatrix extends ClipRegion {
        FixedMatrix(float m11, float m12, float m21, float m22, float offsetX, float offsetY) {
            super(m11, m12, m21, m22, offsetX, offsetY);
        }
    }

    public enum InsertPosition {
        Prepend,
        Append;

        /**
         * Returns a new array on each call, so callers may change it freely.
         */
        public static InsertPosition[] copyValues() {
            return values().clone();
        }

        /**
         * Uses Enum.valueOf, so the name must match a constant exactly, for example Append, or an
         * IllegalArgumentException is thrown.
         */
        public static InsertPosition parse(String str) {
            return Enum.valueOf(InsertPosition.class, str);
        }

        /**
         * Prepend maps to 0 and Append to 1; neither constant reaches the -1 branch.
         */
        int toIndex() {
            switch (this) {
                case Prepend:
                    return 0;
                case Append:
                    return 1;
                default:
                    return -1;
            }
        }
    }
}
