package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlElement;

/**
 * Represents a fixed document element that can contain other objects and can
 * have a name.
 */
public abstract class XpsNode extends XpsContainerElement {
    private Link link;

    XpsNode(ResourceContext document) {
        this(document, 0);
    }

    // Constructor, for internal use within the package
    XpsNode(ResourceContext document, int count) {
        super(document, count);
    }

    // Constructor, for internal use within the package
    XpsNode(ResourceContext document, Link link) {
        super(document);
        this.link = link;
    }

    // Overrides XpsContainerElement.load(XmlElement)
    @Override
    void load(XmlElement source) {

        // The current thread page must be a FixedDocument and the current table a
        // GradientBrushInfo, otherwise these casts throw.
        link = Link.create(document, document.getSelectedDocument().getCurrent().getPath(),
                document.getSelectedPage().getCurrent().getDirectory(),
                XpsAttributeParser.getOptionalString(source, "FixedPage.NavigateUri"));

        // Named links set flag 2 on this node. Sequence links are registered with the document.
        if (link instanceof NamedLink) {
            visitChildren(new StyleFlags(2, this));
        } else if (link instanceof DocumentSequenceLink) {
            document.addReference((DocumentSequenceLink) link);
        }

        // Link handling runs before the base load.
        super.load(source);
    }

    @Override
    void onInitialize(boolean areChildrenLoaded) {
        visitChildren(new StyleFlags(getOrder(), this, areChildrenLoaded));
        super.onInitialize(areChildrenLoaded);
    }

    // Overrides DocumentElement.getOrder()
    @Override
    int getOrder() {
        // Bit 4 marks a named node and bit 2 marks a hyperlink. For example, a named hyperlink
        // gives 6.
        int modifiers = 0;

        if (!StringUtils.isNullOrEmpty(name)) {
            modifiers |= 4;
        }

        if (link != null) {
            modifiers |= 2;
        }

        return modifiers;
    }

    // Helper method used by derived classes
    void updateLink(Link value) {
        // With the same instance there is nothing to update, so flags and references stay as they
        // are.
        if (value == link) {
            return;
        }

        NamedLink oldNamedLink = ArrayFactory.tryCast(this.link, NamedLink.class);

        // The old named target loses its flag before the new target gets one.
        if (oldNamedLink != null && oldNamedLink.getTarget() != null) {
            oldNamedLink.getTarget().visitChildren(
                    new StyleFlags(4, oldNamedLink.getTarget(), false));
        }

        DocumentSequenceLink oldSequenceLink = ArrayFactory.tryCast(this.link, DocumentSequenceLink.class);

        if (oldSequenceLink != null) {
            // The old sequence link is updated with false before the new one is added.
            document.updateReference(oldSequenceLink, false);
        }

        NamedLink newNamedLink = ArrayFactory.tryCast(value, NamedLink.class);
        visitChildren(new StyleFlags(2, this, (newNamedLink != null)));

        if (newNamedLink != null && newNamedLink.getTarget() != null) {
            newNamedLink.getTarget().visitChildren(
                    new StyleFlags(4, newNamedLink.getTarget()));
        }

        DocumentSequenceLink newSequenceLink = ArrayFactory.tryCast(value, DocumentSequenceLink.class);

        if (newSequenceLink != null) {
            document.addReference(newSequenceLink);
        }
    }

    /**
     * Gets the hyperlink target. If the link is not <code>null</code>, then
     * the element is a hyperlink.
     *
     * @return link.
     */
    public Link getLink() {
        return link;
    }

    /**
     * Sets the hyperlink target. If the link is not <code>null</code>, then
     * the element is a hyperlink.
     *
     * @param value
     *            link.
     */
    public void setLink(Link value) {
        // updateLink compares against the current field, so the field is assigned only after it
        // runs.
        updateLink(value);
        link = value;
    }
}
