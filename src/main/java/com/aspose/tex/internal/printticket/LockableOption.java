/*
 * Models a psf:Option whose item list can be frozen. Once markConstant sets the lock, addItems
 * throws IllegalStateException, so shared option constants keep their contents. An option is built
 * from choice items, from another option, or from an XML node whose ScoredProperty and Property
 * children become its items. toXml writes it back as a psf:Option element. Subclasses must add all
 * their items before they call markConstant.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.util.StringSwitchMap;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;

/**
 * Represents a psf:Option element. An option marked as constant cannot be
 * modified.
 */
public class LockableOption extends AttributeCollection implements ErrorOption {
    /**
     * Only markConstant sets this, and nothing clears it. The copy constructor leaves it false, so
     * copy() returns an unlocked option that accepts new items.
     */
    private boolean locked = false;
    private static final StringSwitchMap scoredPropertyNames =
        new StringSwitchMap("ScoredProperty", "Property");

    public LockableOption(String name, ChoiceOption... items) {
        super(name, items);
    }

    public LockableOption(ChoiceOption... items) {
        this((String) null, items);
    }

    public LockableOption(LockableOption option) {
        super(option);
    }

    LockableOption(XmpRawNode xmlNode) {
        super(xmlNode.getAttributes().getNamedItem("name") != null
                  ? xmlNode.getAttributes().getNamedItem("name").getValue()
                  : (String) null);
        // A child whose local name is neither ScoredProperty nor Property matches no case and is
        // skipped.
        for (XmpRawNode element : (Iterable<XmpRawNode>) xmlNode) {
            switch (scoredPropertyNames.indexOf(element.getLocalName())) {
                case 0: //"ScoredProperty"
                    addItems(new ScoredProperty(element));
                    break;
                case 1: //"Property"
                    addItems(new Property(element));
            }
        }
    }

    @Override boolean isSingleValued() {
        return true;
    }

    public void addItems(ChoiceOption... items) {
        if (this.locked)
            throw new IllegalStateException(StringUtils.format(
                "The {0} option cannot be modified since it is a constant. Call the clone() method, " +
                    "if exists, before adding custom items.", new Object[]{this.getName()}));
        super.addItems(items);
    }

    @Override XmpRawNode toXml(XmlDocument writer) {
        XmlElement element = writer.createElement(
            "psf:Option", "http://schemas.microsoft.com/windows/2003/08/printing/printschemaframework");
        // For a null or empty name the attribute is left out. Unnamed options, such as bin type
        // and capacity groups, are therefore written as a bare psf:Option.
        if (!StringUtils.isNullOrEmpty(this.getName()))
            element.setAttribute("name", this.getName());
        this.writeChildren(writer, element);
        return element;
    }

    protected LockableOption markConstant() {
        this.locked = true;
        return this;
    }

    @Override PrintTicketNode copy() {
        return new LockableOption(this);
    }
}
