package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlElement;

import java.awt.geom.Point2D;

/**
 * Base for the segments of a path figure. A segment is stroked unless IsStroked is "false";
 * relative segments come from lower-case path data commands and are written back the same way.
 */
public abstract class PathSegment extends DocumentElement {
    private boolean stroked = true;
    private boolean relative;

    PathSegment(ResourceContext document) {
        super(document);
    }

    PathSegment(ResourceContext document, boolean stroked) {
        super(document);
        this.stroked = stroked;
    }

    @Override
    void load(XmlElement element) {
        String value = XpsAttributeParser.getString(element, "IsStroked");
        stroked = StringUtils.isNullOrEmpty(value) || "true".equals(value);
    }

    /**
     * Writes the segment as path data after the given command; last[0] is the current point,
     * which the segment advances.
     */
    abstract String formatData(String format, Point2D.Float[] last);

    public boolean isStroked() {
        return stroked;
    }

    boolean isRelative() {
        return relative;
    }

    void setRelative(boolean value) {
        relative = value;
    }

    @Override
    void applyFrom(DocumentElement element) {
        PathSegment segment = (PathSegment) element;
        stroked = segment.stroked;
        relative = segment.relative;
    }
}
