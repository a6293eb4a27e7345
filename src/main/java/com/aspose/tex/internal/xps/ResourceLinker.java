package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlAttribute;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlRawNode;
import com.aspose.tex.internal.xml.XmpRawNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Links element properties that hold other elements (RenderTransform, Clip, Fill, OpacityMask,
 * Visual...) to their values: reads them from an attribute, a property element or a
 * "{StaticResource key}" reference, and keeps the shared resources of the resource dictionaries.
 */
final class ResourceLinker {
    private static final String STATIC_RESOURCE = "{StaticResource ";

    private final ResourceContext document;
    private final Map<String, DocumentElement> resources = new HashMap<String, DocumentElement>();

    ResourceLinker(ResourceContext document) {
        this.document = document;
    }

    /**
     * Adds a shared resource of a resource dictionary; a later key replaces an earlier one.
     */
    void register(String key, DocumentElement value) {
        resources.put(key, value);
    }

    /**
     * Registers each keyed entry of the element's inline resource dictionary
     * ("&lt;Name&gt;.Resources/ResourceDictionary"); an element without one registers nothing.
     */
    void loadDictionary(XmlElement element) {
        for (Object property : element.getChildNodes()) {
            if (!(property instanceof XmlElement)
                    || !((XmlElement) property).getLocalName().endsWith(".Resources")) {
                continue;
            }
            for (Object dictionary : ((XmlElement) property).getChildNodes()) {
                if (!(dictionary instanceof XmlElement)) {
                    continue;
                }
                for (Object entry : ((XmlElement) dictionary).getChildNodes()) {
                    if (entry instanceof XmlElement) {
                        XmlElement resource = (XmlElement) entry;
                        String key = resource.getAttribute("x:Key");
                        if (!StringUtils.isNullOrEmpty(key)) {
                            register(key, createEntry(resource));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a dictionary entry by its element name: a geometry, a transform or a brush.
     */
    private DocumentElement createEntry(XmlElement resource) {
        switch (resource.getLocalName()) {
            case "PathGeometry":
                return new Path(resource, document);
            case "MatrixTransform":
                return new MatrixTransform(resource, document);
            case "SolidColorBrush":
                return new SolidColorBrush(resource, document);
            case "LinearGradientBrush":
                return new LinearGradientBrush(resource, document);
            case "ImageBrush":
                return new ColorConvertedImageBrush(resource, document);
            case "VisualBrush":
                return new VisualBrush(resource, document);
            default:
                throw new IllegalArgumentException(StringUtils.format("Resource {0} is not supported.",
                        new Object[] { resource.getName() }));
        }
    }

    /**
     * Reads the property from the element into slot[0]. An absent property leaves the slot as it
     * is.
     */
    void loadResource(DocumentElement owner, XmlElement element, NamedResource[] slot, String property) {
        XmpRawNode node = XpsAttributeParser.resolveProperty(document, element, property);
        if (node == null) {
            return;
        }
        NamedResource link;
        if (node instanceof XmlAttribute && node.getValue().trim().startsWith(STATIC_RESOURCE)) {
            String text = node.getValue().trim();
            String key = text.substring(STATIC_RESOURCE.length(), text.length() - 1).trim();
            DocumentElement value = resources.get(key);
            if (value == null) {
                throw new IllegalArgumentException(StringUtils.format("Resource {0} not found: {1}",
                        new Object[] { key, element.getName() }));
            }
            link = new NamedResource(key, value);
        } else {
            link = new NamedResource(null, create(property, node));
        }
        if (slot[0] != null) {
            slot[0].release();
        }
        slot[0] = link;
    }

    /**
     * Builds the value of a property from its attribute or property element.
     */
    private DocumentElement create(String property, XmpRawNode node) {
        switch (property) {
            case "Transform":
            case "RenderTransform":
                return new MatrixTransform(node, document);
            case "Clip":
            case "Data":
                return new Path((XmlRawNode) node, document);
            case "Visual":
                return new VisualHolder((XmlElement) node, document);
            default:
                return createBrush(node);
        }
    }

    /**
     * An attribute holds a colour; a property element holds one brush element.
     */
    private DocumentElement createBrush(XmpRawNode node) {
        if (node instanceof XmlAttribute) {
            return new SolidColorBrush(document, ColorValue.parse(document, node.getValue()));
        }
        XmlElement brush = null;
        for (Object child : ((XmlElement) node).getChildNodes()) {
            if (child instanceof XmlElement) {
                brush = (XmlElement) child;
                break;
            }
        }
        if (brush == null) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}",
                    new Object[] { node.getName(), "Brush" }));
        }
        switch (brush.getName()) {
            case "SolidColorBrush":
                return new SolidColorBrush(brush, document);
            case "LinearGradientBrush":
                return new LinearGradientBrush(brush, document);
            case "ImageBrush":
                return new ColorConvertedImageBrush(brush, document);
            case "VisualBrush":
                return new VisualBrush(brush, document);
            default:
                throw new IllegalArgumentException(StringUtils.format("Child element {0} is invalid for {1}.",
                        new Object[] { brush.getName(), node.getName() }));
        }
    }

    <T extends DocumentElement> T resolve(NamedResource<T> link) {
        return link == null ? null : link.getValue();
    }

    /**
     * Sets the property in slot[0] to a value owned by the owner; null clears it.
     */
    void assign(DocumentElement owner, NamedResource[] slot, String property, DocumentElement value) {
        owner.checkNotDisposed();
        if (slot[0] != null && slot[0].getValue() == value) {
            return;
        }
        if (slot[0] != null) {
            slot[0].release();
        }
        slot[0] = value == null ? null : new NamedResource(null, value);
    }
}
