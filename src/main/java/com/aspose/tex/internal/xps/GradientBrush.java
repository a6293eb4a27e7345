/*
 * Shared base for gradient brushes, holding the stop list, colour interpolation mode, spread
 * method and units. Stops come either from a list given to the constructor or from XML in load,
 * which needs exactly one GradientStops property element containing at least one GradientStop.
 * When state is taken from another brush, copyStateFrom shares its stop list, inheritFrom
 * deep-copies the list into this document, and applyFrom copies only the interpolation mode and
 * spread method.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlNodeList;

import java.util.ArrayList;
import java.util.List;

public abstract class GradientBrush extends TransformedElement {
    private List<GradientStop> gradientStops;
    private XpsColorInterpolationMode colorInterpolationMode = XpsColorInterpolationMode.SRgbLinearInterpolation;
    private XpsSpreadMethod spreadMethod = XpsSpreadMethod.Pad;
    private String units = "Absolute";

    GradientBrush(ResourceContext resources, List<GradientStop> gradientStops) {
        super(resources);
        // The caller's list is kept unless some stop's context colour uses a profile from another
        // cache; only then is the rebuilt list used, which also holds copies of the other stops.
        this.gradientStops = gradientStops;
        List<GradientStop> updatedStops = new ArrayList<GradientStop>();
        boolean containsExternalColorProfile = false;
        for (GradientStop stop : gradientStops) {
            if (!(stop.getColor() instanceof ContextColor)) {
                updatedStops.add(stop.copy());
                continue;
            }

            ContextColor cc = ((ContextColor) stop.getColor());
            ContextColor newColor;
            // A profile from another cache is loaded into this document, so the new colour
            // references a profile that belongs to it.
            if (cc.getProfile().getCache() == document) {
                newColor = cc;
            } else {
                newColor = new ContextColor(
                    Resource.loadCached(ColorProfile.class, document, cc.getProfile()),
                    cc.getAlpha(), cc.components);
            }

            updatedStops.add(new GradientStop(document, newColor, stop.getOffset()));
            containsExternalColorProfile |= cc.getProfile().getCache() != document;
        }

        if (containsExternalColorProfile) {
            this.gradientStops = updatedStops;
        }
    }

    /**
     * Stops stay null until load reads them from the element.
     */
    GradientBrush(XmlElement element, ResourceContext resources) {
        super(resources);
    }

    @Override
    void load(XmlElement xmlElement) {
        // The property element is found by the element's own name, so an element named X is
        // searched for "fpage:X.GradientStops" using the selected page's namespace tree.
        XmlNodeList nodes = xmlElement.selectNodes(com.aspose.tex.internal.core.StringUtils.concat(new String[]{"fpage:", xmlElement.getName(), ".GradientStops"}), (document.getSelectedPage().getValue()).getRegistry().getTree());
        // A missing or repeated GradientStops property throws.
        if (nodes.getCount() == 0 || nodes.getCount() > 1) {
            throw new IllegalArgumentException(com.aspose.tex.internal.core.StringUtils.format("Property {0} undefined: {1}", new Object[]{"GradientStops", xmlElement.getName()}));
        }
        XmlElement gradientStops = (XmlElement) nodes.item(0);
        nodes = gradientStops.selectNodes("fpage:GradientStop", (document.getSelectedPage().getValue()).getRegistry().getTree());
        if (nodes.getCount() == 0) {
            throw new IllegalArgumentException(com.aspose.tex.internal.core.StringUtils.format("Property {0} undefined: {1}", new Object[]{"GradientStops", xmlElement.getName()}));
        }
        // Every child element of the GradientStops element becomes a stop.
        this.gradientStops = parseStops(gradientStops, document);
        
        String colorInterpolationModeStr = XpsAttributeParser.getString(xmlElement, "ColorInterpolationMode");
        // A missing or empty attribute keeps the default: linear sRGB interpolation and Pad
        // spreading.
        if (!com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(colorInterpolationModeStr)) {
            colorInterpolationMode = XpsColorInterpolationMode.valueOf(colorInterpolationModeStr);
        }

        String spreadMethodStr = XpsAttributeParser.getString(xmlElement, "SpreadMethod");
        if (!com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(spreadMethodStr)) {
            spreadMethod = XpsSpreadMethod.valueOf(spreadMethodStr);
        }

        // Base attributes are loaded only after the stops and modes.
        super.load(xmlElement);
    }

    private List<GradientStop> parseStops(XmlElement gradientElement, ResourceContext resources) {
        List<GradientStop> stops = new ArrayList<GradientStop>();
        for (XmlElement xmlElement : (Iterable<XmlElement>) gradientElement) {
            stops.add(new GradientStop(xmlElement, resources));
        }

        return stops;
    }

    public List<GradientStop> getGradientStops() {
        return gradientStops;
    }

    public void setGradientStops(List<GradientStop> value) {
        gradientStops = value;
    }

    public XpsColorInterpolationMode getColorInterpolationMode() {
        return colorInterpolationMode;
    }

    public void setColorInterpolationMode(XpsColorInterpolationMode value) {
        colorInterpolationMode = value;
    }

    public XpsSpreadMethod getSpreadMethod() {
        return spreadMethod;
    }

    public void setSpreadMethod(XpsSpreadMethod value) {
        spreadMethod = value;
    }

    String getUnits() {
        return units;
    }

    @Override
    void copyStateFrom(DocumentElement otherElement) {
        // The other brush's stop list object is shared, not copied.
        setGradientStops(((GradientBrush) otherElement).getGradientStops());
        super.copyStateFrom(otherElement);
    }

    @Override
    void inheritFrom(DocumentElement otherElement) {
        GradientBrush parent = (GradientBrush) otherElement;
        if (parent.getGradientStops() != null) {
            // Only a parent that has stops replaces this brush's list, and each stop is copied
            // into this document.
            gradientStops = new ArrayList<GradientStop>();
            for (GradientStop parentStop : parent.gradientStops) {
                gradientStops.add(((GradientStop) parentStop.copy(true, document)));
            }
        }

        super.inheritFrom(otherElement);
    }

    @Override
    void applyFrom(DocumentElement otherElement) {
        GradientBrush parent = (GradientBrush) otherElement;
        colorInterpolationMode = parent.colorInterpolationMode;
        spreadMethod = parent.spreadMethod;
        super.applyFrom(parent);
    }

    @Override
    void dispose() {
        // Each stop is disposed before the base element.
        for (GradientStop stop : getGradientStops()) {
            stop.dispose();
        }

        super.dispose();
    }
}
