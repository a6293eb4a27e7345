/*
 * Models an XPS Glyphs element: a text run drawn in a font at an origin and em size, with an
 * optional fill brush, glyph indices and style simulations. It is built either from a font
 * resource or font name, or from XML, where load reads the attributes and the constructor then
 * loads the font from the resolved URI. Glyph indices stay as raw attribute text until getIndices
 * parses them into a sorted list keyed by segment position, and getIndicesString writes them back
 * as text. Cloning creates a bare element, copies or re-creates the font and fill, then applyFrom
 * copies the plain fields.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.xml.XmlElement;

import java.util.Iterator;

public final class Glyphs extends XpsVisualElement {
    private int bidiLevel;
    private NamedResource<Brush> fill;
    private FontResource font;
    private float fontRenderingEmSize = 0f;
    private String fontUri;
    private float originX = 0f;
    private float originY = 0f;
    private boolean isSideways;
    /**
     * Keys are zero-based positions of semicolon-separated segments, so a segment that failed to
     * parse leaves a gap in the keys.
     */
    private com.aspose.tex.internal.collections.SortedList<Integer, XpsGlyphIndices> indices;
    /**
     * While non-null, this raw text takes precedence over indices in getIndicesString and
     * applyFrom; getIndices clears it after parsing.
     */
    private String indicesText;
    private String unicodeString;
    private XpsStyleSimulations styleSimulations = XpsStyleSimulations.None;

    Glyphs(ResourceContext context, String uri, float renderingEmSize, XpsFontStyle style, float originX, float originY,
           String unicodeString) {
        this(context, FontResource.createFromName(context, uri, style), renderingEmSize, originX, originY,
                unicodeString);
    }

    Glyphs(ResourceContext context, FontResource font, float renderingEmSize, float originX, float originY,
           String unicodeString) {
        super(context);

        // The font is checked before it is stored, so a disposed font fails here rather than at
        // first use.
        font.checkNotDisposed();
        this.font = font;
        this.fontRenderingEmSize = renderingEmSize;
        this.originX = originX;
        this.originY = originY;
        this.unicodeString = unicodeString;
    }

    Glyphs(XmlElement reader, XpsContainerElement parent) {
        this(reader, parent, -1);
    }

    Glyphs(XmlElement reader, XpsContainerElement parent, int index) {
        super(parent.document, index);

        parent.attachChild(this);
        load(reader);

        // The font URI is resolved against the base URI before the font is loaded.
        fontUri = com.aspose.tex.internal.uri.UriUtil.combine(document.getSelectedPage().getValue().getBaseUri(), this.fontUri);
        // Because fontUri was just overwritten with the combined value, getFontUri here and later
        // returns the resolved URI, not the attribute text.
        font = FontResource.createFromData(document, document.openResource(getFontUri()).getStream(), getFontUri(),
                false);
    }

    Glyphs(ResourceContext context) {
        super(context);
    }

    @Override
    void load(XmlElement reader) {
        // The attribute is read as a float, passed through orDefault with 0xd as the fallback, and
        // stored as an int.
        bidiLevel = ArrayFactory.orDefault(XpsAttributeParser.getFloat(reader, "BidiLevel"), 0xd);

        // The one-element array works as an in/out parameter so the linker can replace the
        // reference, which is copied back on the next line.
        NamedResource<Brush>[] fill = new NamedResource[] { this.fill };
        document.linker.loadResource(this, reader, fill, "Fill");
        this.fill = fill[0];

        fontRenderingEmSize = XpsAttributeParser.getFloat(reader, "FontRenderingEmSize", 0f, true);
        fontUri = XpsAttributeParser.getString(reader, "FontUri", true);
        originX = XpsAttributeParser.getFloat(reader, "OriginX", 0f, true);
        originY = XpsAttributeParser.getFloat(reader, "OriginY", 0f, true);
        isSideways = XpsAttributeParser.getBoolean(reader, "IsSideways");

        indicesText = XpsAttributeParser.getString(reader, "Indices");
        // Empty text is normalised to null so an empty Indices attribute behaves like an absent
        // one in getIndices and getIndicesString.
        indicesText = StringUtils.isNullOrEmpty(indicesText) ? null : indicesText;
        unicodeString = XpsAttributeParser.getRawString(reader, "UnicodeString");
        String styleSimulations = XpsAttributeParser.getString(reader, "StyleSimulations");
        if (!StringUtils.isNullOrEmpty(styleSimulations)) {
            this.styleSimulations = XpsStyleSimulations.valueOf(styleSimulations);
        }
        super.load(reader);
    }

    @Override
    void accept(ElementVisitor2 visitor) {
        // The visitor sees this element first, then the base members and fill through visitSelf,
        // then its own accept callback.
        visitor.visitSelf(this);
        visitSelf(visitor);
        visitor.accept(this);
    }

    @Override
    void visitSelf(ElementVisitor2 visitor) {
        super.visitSelf(visitor);

        if (fill != null) {
            fill.acceptVisitor(visitor);
        }
    }

    @Override
    void onInitialize(boolean root) {
        if (fill != null) {
            // The fill is flagged with the root value before the base class initializes the rest
            // of the element.
            fill.setPending(root);
        }
        super.onInitialize(root);
    }

    @Override
    int getOrder() {
        // Sets the lowest bit on top of whatever order the base class reports.
        return super.getOrder() | 1;
    }

    public int getBidiLevel() {
        return bidiLevel;
    }

    public void setBidiLevel(int value) {
        bidiLevel = value;
    }

    public Brush getFill() {
        // The stored reference may name a shared resource, so the brush is obtained through the
        // linker rather than read directly.
        return document.linker.resolve(fill);
    }

    public void setFill(Brush value) {
        NamedResource<Brush>[] fill = new NamedResource[] { this.fill };
        document.linker.assign(this, fill, "Fill", value);
        this.fill = fill[0];
    }

    public FontResource getFont() {
        checkNotDisposed();

        // Both the element and its font must be undisposed before the font is handed out.
        font.checkNotDisposed();
        return font;
    }

    void setFont(FontResource value) {
        font = value;
    }

    public float getFontRenderingEmSize() {
        return fontRenderingEmSize;
    }

    public void setFontRenderingEmSize(float value) {
        fontRenderingEmSize = value;
    }

    String getFontUri() {
        return fontUri;
    }

    void setFontUri(String value) {
        fontUri = value;
    }

    public float getOriginX() {
        return originX;
    }

    public void setOriginX(float value) {
        originX = value;
    }

    public float getOriginY() {
        return originY;
    }

    public void setOriginY(float value) {
        originY = value;
    }

    public boolean isSideways() {
        return isSideways;
    }

    public void setSideways(boolean value) {
        isSideways = value;
    }

    public String getUnicodeString() {
        return unicodeString;
    }

    public void setUnicodeString(String value) {
        unicodeString = value;
    }

    String getIndicesText() {
        return indicesText;
    }

    com.aspose.tex.internal.collections.SortedList<Integer, XpsGlyphIndices> getIndices() {
        // The first call after load parses the text and drops it, so later calls return the cached
        // list and do not parse again.
        if (indicesText != null) {
            parseIndices(indicesText);
            indicesText = null;
            return this.indices;
        }

        // With no text and no list, an empty list is created and kept, so entries the caller adds
        // persist.
        return indices != null ? indices : (indices = new com.aspose.tex.internal.collections.SortedList<Integer, XpsGlyphIndices>());
    }

    void setIndices(com.aspose.tex.internal.collections.SortedList<Integer, XpsGlyphIndices> value) {
        indices = value;
    }

    void parseIndices(String text) {
        // An existing list is reused, so parsed entries are added to it or replace entries at the
        // same keys.
        indices = indices != null ? indices : (indices = new com.aspose.tex.internal.collections.SortedList<Integer, XpsGlyphIndices>());

        // Text without a semicolon is treated as a single segment at key 0.
        String[] segments = text.contains(";") ? StringUtils.split(text, ';') : new String[] { text };
        for (int i = 0; i < segments.length; i++) {
            XpsGlyphIndices index = XpsGlyphIndices.parse(segments[i]);

            if (index != null) {
                indices.put(i, index);
            }
        }
    }

    String getIndicesString() {
        // Unparsed text is returned verbatim, with no parse and format round trip.
        if (indicesText != null) {
            return indicesText;
        }

        if (indices == null || indices.size() == 0) {
            return StringUtils.EMPTY;
        }
        StringBuilder builder = new StringBuilder();
        // SortedList keeps its keys in order, so the last key is the highest position and sets how
        // many segments are written.
        int lastKey = indices.keys().get(indices.keys().size() - 1);

        // Example: with keys 0 and 2, the output is the first entry, two semicolons, then the
        // third entry, so a gap becomes an empty segment and positions are kept.
        for (int i = 0; i <= lastKey; i++) {
            XpsGlyphIndices index = indices.get(i);
            if (index != null) {
                builder.append(index.format());
            }

            if (i < lastKey) {
                builder.append(';');
            }
        }
        return builder.toString();
    }

    public XpsStyleSimulations getStyleSimulations() {
        return styleSimulations;
    }

    public void setStyleSimulations(XpsStyleSimulations value) {
        styleSimulations = value;
    }

    public Glyphs duplicate() {
        // A deep copy in the same document with no parent, so the result is not attached anywhere.
        return (Glyphs) cloneElement(true, document, null, -1);
    }

    @Override
    XpsContainerElement cloneElement(boolean deep, ResourceContext context, XpsContainerElement parent, int index) {
        checkNotDisposed();

        // The clone is attached before any state is copied, and an index of -1 appends it after
        // the existing children.
        Glyphs clone = new Glyphs(context);
        if (parent != null) {
            if (index == -1) {
                parent.attachChild(clone);
            } else {
                parent.attachChildAt(index, clone);
            }
        }

        if (deep) {
            // A deep clone gets its own font and fill copies, while a shallow clone shares the
            // source's font and fill brush.
            clone.inheritFrom(this);
        } else {
            clone.copyStateFrom(this);
        }
        clone.applyFrom(this);

        return clone;
    }

    @Override
    void copyStateFrom(DocumentElement source) {
        Glyphs glyphs = (Glyphs) source;
        // getFont on the source checks that the source and its font are not disposed before
        // sharing them.
        setFont(glyphs.getFont());
        setFill(glyphs.fill == null ? null : glyphs.fill.getValue());

        super.copyStateFrom(source);
    }

    @Override
    void inheritFrom(DocumentElement source) {
        Glyphs glyphs = (Glyphs) source;
        // The font is passed through Resource.loadCached with this element's document.
        setFont(Resource.loadCached(FontResource.class, document, glyphs.getFont()));

        // The fill is copied only when the source has a resolved brush, otherwise this element's
        // fill is left unchanged.
        if (glyphs.fill != null && glyphs.fill.getValue() != null) {
            setFill((Brush) glyphs.fill.getValue().copy(true, document));
        }

        super.inheritFrom(source);
    }

    @Override
    void applyFrom(DocumentElement source) {
        Glyphs glyphs = (Glyphs) source;

        this.bidiLevel = glyphs.bidiLevel;
        this.fontRenderingEmSize = glyphs.fontRenderingEmSize;
        this.fontUri = glyphs.fontUri;
        this.originX = glyphs.originX;
        this.originY = glyphs.originY;
        this.isSideways = glyphs.isSideways;
        // Raw text is copied as is. Otherwise each parsed entry is copied into a new list, so
        // edits on either element do not affect the other.
        if (glyphs.indicesText != null) {
            indicesText = glyphs.indicesText;
        } else if (glyphs.indices != null) {
            indices = new com.aspose.tex.internal.collections.SortedList<Integer, XpsGlyphIndices>();
            Iterator iterator = glyphs.indices.entries();
            while (iterator.hasNext()) {
                com.aspose.tex.internal.collections.KeyValuePair entry = (com.aspose.tex.internal.collections.KeyValuePair) iterator.next();
                ((com.aspose.tex.internal.collections.SortedList) indices).put(entry.getKey(), ((XpsGlyphIndices) entry.getValue()).copy());
            }
        }
        this.unicodeString = glyphs.unicodeString;
        this.styleSimulations = glyphs.styleSimulations;

        super.applyFrom(source);
    }

    @Override
    void dispose() {
        if (fill != null) {
            fill.release();
        }

        indicesText = null;
        if (indices != null) {
            indices.clear();
        }
        // Only the font's stream is released. The font reference itself is kept.
        font.releaseStream();

        super.dispose();
    }
}
