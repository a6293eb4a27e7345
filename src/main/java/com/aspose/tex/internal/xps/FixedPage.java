/*
 * A page of a fixed-layout document that holds a height, a width and a language, and owns child
 * elements through its container base. load binds the page namespace to the "fpage" prefix in
 * document2's registry. It then reads the page attributes between document.enter() and exit(),
 * loads the base and walks the children with a MarkupElementVisitor. cloneElement builds a new
 * page on the same document2, copies the three scalar fields through applyFrom and copies the
 * children. Resource notices stop at the page and are passed to document2.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlElement;

public final class FixedPage extends XpsContainerElement {
    /**
     * The owning document, separate from the inherited document field that load and copy use;
     * getDocument returns it and every clone keeps it unchanged.
     */
    private final GradientBrushInfo document2;
    /**
     * Set to "en-US" by the four-argument constructor and by load when xml:lang is missing; the
     * two-argument constructor leaves it null until load, a setter or applyFrom runs.
     */
    private String language;

    FixedPage(GradientBrushInfo document, ResourceContext context, float width, float height) {
        this(document, context, width, height, "en-US");
    }

    FixedPage(GradientBrushInfo document, ResourceContext context, float width, float height, String language) {
        this(document, context);
        this.height = height;
        this.width = width;
        this.language = language;
    }

    /**
     * Copies size and language through applyFrom, then hands source to shareChildren, whereas
     * cloneElement uses copyChildren instead.
     */
    FixedPage(GradientBrushInfo document, ResourceContext context, FixedPage source) {
        this(document, context);
        applyFrom(source);
        shareChildren(source);
    }

    FixedPage(GradientBrushInfo document, ResourceContext context) {
        super(context, 1);
        this.document2 = document;
    }

    @Override
    void load(XmlElement root) {
        String s = root.getAttributes().getAttribute("xmlns").getValue();
        // The root's xmlns value, or the XPS 2005/06 namespace when it is empty, is bound to
        // "fpage", so queries such as "fpage:PathFigure" in Path resolve against it.
        document2.getRegistry().getTree().add("fpage", ((!StringUtils.isNullOrEmpty(s)) ? s
                : "http://schemas.microsoft.com/xps/2005/06"));
        // Only when disposedFlag is set, a timestamped line naming the selected page (formatted
        // through IntHexFormatter) is printed before and after loading.
        if (document.disposedFlag) {
            System.out.println(StringUtils.format(ArrayFactory.toText(DateTimeValue.now()), " Start loading page ",
                    IntHexFormatter.format(document.getSelectedPage().get()), " ..."));
        }
        document.enter();
        // The dictionary is loaded before any attribute or child, so it is in place when they are
        // read.
        document.linker.loadDictionary(root);
        // A missing Height or Width gives 0.
        height = XpsAttributeParser.getFloat(root, "Height", 0, true);
        width = XpsAttributeParser.getFloat(root, "Width", 0, true);
        language = XpsAttributeParser.getString(root, "xml:lang", true);
        language = StringUtils.isNullOrEmpty(language) ? "en-US" : language;
        super.load(root);
        // Children are walked only after the base container has loaded the root.
        walkChildren(new MarkupElementVisitor(), root);
        document.exit();
        if (document.disposedFlag) {
            System.out.println(StringUtils.format(ArrayFactory.toText(DateTimeValue.now()), " End loading page ",
                    IntHexFormatter.format(document.getSelectedPage().get()), " ..."));
        }
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        // When visit returns false, neither the children nor visitSelf are visited.
        if (!visitor.visit(this)) {
            return;
        }

        super.accept(visitor);
        visitor.visitSelf(this);
    }

    GradientBrushInfo getDocument() {
        return document2;
    }

    /**
     * Starts at 0 before any constructor body runs, so a page built by the two-argument
     * constructor stays 0 by 0 until load, a setter or applyFrom assigns it.
     */
    private float height = 0;

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    private float width = 0;

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        language = value;
    }

    @Override
    void visitChildren(ResourceEntry entry) {
        // The page is the root: notices go to document2's registry rather than down the children.
        document2.updateListeners(entry);
    }

    public FixedPage copy() {
        // Deep copy into this page's own context, with no parent and index -1.
        return (FixedPage) cloneElement(true, document, null, -1);
    }

    @Override
    XpsContainerElement cloneElement(boolean copyState, ResourceContext context, XpsContainerElement parent, int index) {
        checkNotDisposed();
        // The copy takes the given context but keeps document2; copyState only reaches
        // copyChildren, and parent and index are not used here.
        FixedPage p = new FixedPage(document2, context);
        p.applyFrom(this);
        p.copyChildren(this, copyState);
        return p;
    }

    @Override
    void applyFrom(DocumentElement source) {
        // The cast requires a FixedPage source; any other type throws ClassCastException.
        FixedPage p = (FixedPage) source;
        this.height = p.height;
        this.width = p.width;
        this.language = p.language;
    }
}
