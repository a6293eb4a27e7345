package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.DoubleHelper;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.globalization.CultureInfo;

/**
 * Represents element of glyph indices sequence.
 * Each element consists of an optional URI of the package part, the index of the glyph
 * to render and the horizontal and vertical offsets from the previous glyph.
 * If an offset is omitted or empty, it defaults to zero.
 */
class XpsGlyphIndices 
{
    /**
     * An unset value for the glyph index property.
     */
    public final static float UNSET_VALUE = -1.0f;

    /**
     * URI of the package part, that contains an embedded TTF or TTC 
     * font file.
     */
    private XpsPartName uri;

    /**
     * Initializes a new instance of the  structure 
     * with the glyph index and horizontal and vertical advance.
     * @param uri URI of the package part, that contains an embedded 
     * TTF or TTC font file.
     * @param index The index of the glyph to render.
     * @param offsetX Horizontal offset from the previous glyph.
     * @param offsetY Vertical offset from the previous glyph.
     */
    public XpsGlyphIndices(XpsPartName uri, float index, float offsetX, float offsetY)
    {
        // Field initializers have already set index to -1 and both offsets to 0. this(uri, index)
        // runs this(index) before it sets the uri.
        this(uri, index);
        
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Initializes a new instance of the  structure 
     * with the glyph index and horizontal and vertical advance.
     * @param index The index of the glyph to render.
     * @param offsetX Horizontal offset from the previous glyph.
     * @param offsetY Vertical offset from the previous glyph.
     */
    public XpsGlyphIndices(float index, float offsetX, float offsetY)
    {
        this(index);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    /**
     * Initializes a new instance of the  structure 
     * with horizontal and vertical advance.
     * @param offsetX Horizontal offset from the previous glyph.
     * @param offsetY Vertical offset from the previous glyph.
     */
    public XpsGlyphIndices(float offsetX, float offsetY)
    {
        // The index stays at UNSET_VALUE and the uri stays null.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Initializes a new instance of the  structure 
     * with the glyph index.
     * @param index The index of the glyph to render.
     */
    public XpsGlyphIndices(float index)
    {
        this.index = index;
    }

    /**
     * Initializes a new instance of the  structure 
     * with the part URI.
     * @param uri URI of the package part, that contains an embedded 
     * TTF or TTC font file.
     */
    public XpsGlyphIndices(XpsPartName uri)
    {
        this.uri = uri;
    }

    /**
     * Initializes a new instance of the  structure 
     * with the glyph index.
     * @param uri URI of the package part, that contains an embedded 
     * TTF or TTC font file.
     * @param index The index of the glyph to render.
     */
    public XpsGlyphIndices(XpsPartName uri, float index) 
    {
        this(index);
        
        this.uri = uri;
    }

    /**
     * Gets the URI of the package part, that contains an embedded TTF or TTC font file.
     * @return The URI of the package part, that contains an embedded 
     * TTF or TTC font file.
     * The default is null.
     */
    public XpsPartName getUri()
    {
        return this.uri;
    }

    /**
     * Gets the index of the glyph to render.
     * @return The index of the glyph to render. The default is -1.
     */
    public float getIndex()
    {
        return this.index;
    }
    
    /**
     * The index of the glyph to render. The default is -1.
     */
    private float index = XpsGlyphIndices.UNSET_VALUE;
    
    /**
     * Gets the horizontal offset from the previous glyph.
     * @return The horizontal offset from the previous glyph.
     * The default is 0.
     */
    public float getOffsetX()
    {
        return this.offsetX;
    }
    
    /**
     * The horizontal offset from the previous glyph.
     */
    private float offsetX = 0;
    
    /**
     * Gets the vertical offset from the previous glyph.
     * @return The vertical offset from the previous glyph.
     * The default is 0.
     */
    public float getOffsetY()
    {
        return this.offsetY;
    }
    
    /**
     * The vertical offset from the previous glyph.
     */
    private float offsetY = 0;
    
    /**
     * Returns the string representation of the element.
     */
    @Override
    public String toString()
    {
        return format().toString();
    }

    /**
     * Returns the string form of the element.
     */
    StringBuilder format()
    {
        final double zeroEps = 0.005;
        // Offsets closer to zero than 0.005 count as absent and are not written.
        boolean hasOffsetX = offsetX >= zeroEps || offsetX <= -zeroEps; 
        boolean hasOffsetY = offsetY >= zeroEps || offsetY <= -zeroEps; 
        
        StringBuilder result = new StringBuilder();
        if (this.uri != null)
        {
            result.append(this.uri.toString());
        }

        // For example, index 5 with no offsets gives ",5"; an unset index with offsetX 1.5 gives
        // ",,1.5"; only offsetY 2 gives ",,,2". A uri alone is written with no commas.
        if (!FloatHelper.sameValue(this.index, XpsGlyphIndices.UNSET_VALUE) || hasOffsetX || hasOffsetY)
        {
            result.append(',');
        }
        // Only indices above -1 are written, while the comma before them appears for any index
        // other than -1.
        if (this.index > XpsGlyphIndices.UNSET_VALUE)
        {
            result.append(formatNumber(this.index));
        }

        if (hasOffsetX || hasOffsetY)
        {
            result.append(',');
        }
        if (hasOffsetX)
        {
            result.append(formatNumber(this.offsetX));
        }
        if (hasOffsetY)
        {
            // offsetY always brings its own comma, so a missing offsetX leaves an empty field.
            result.append(',').append(formatNumber(this.offsetY));
        }

        return result;
    }
    
    private static String formatNumber(float n)
    {
        // At most two decimals in the invariant culture, so the separator is always a dot,
        // whatever the locale. For example, 1.256 gives "1.26".
        final String FMT = "0.##";
        String s = DoubleHelper.toString(n, FMT, CultureInfo.getInvariant());
        // A negative value that rounds to zero is written as "0".
        if (s.equals("-0"))
            s = "0";       
        
        return s;
    }

    /**
     * Creates new instance identical to this one.
     * @return Copied object.
     */
    public XpsGlyphIndices copy()
    {
        // The uri is copied; the other fields are primitives.
        return new XpsGlyphIndices(
            this.uri != null ? this.uri.copy() : null, this.index, this.offsetX, this.offsetY);
    }

    /**
     * Parses the glyph index element provided by string.
     * @param s The string to parse.
     * @return A new instance of the  structure 
     * parsed from string data.
     */
    static XpsGlyphIndices parse(String s)
    {
        float index = XpsGlyphIndices.UNSET_VALUE;
        float offsetX = 0;
        float offsetY = 0;

        String[] parts = StringUtils.split(s, ',');
        // Null is returned only when splitting yields one empty part.
        if (StringUtils.isNullOrEmpty(parts[0]) && parts.length == 1)
        {
            return null; // Client code must treat null as empty string
        }

        // The first part is always parsed as the part name, even when it is empty.
        XpsPartName partName = XpsPartName.parse(parts[0]);
        // Empty or missing fields keep their defaults: "a,,1.5" gives index -1 and offsetX 1.5.
        // Fields after the fourth are ignored.
        if (parts.length > 1 && !StringUtils.isNullOrEmpty(parts[1]))
        {
            index = XpsAttributeParser.parseFloat(parts[1]);
        }
        if (parts.length > 2 && !StringUtils.isNullOrEmpty(parts[2]))
        {
            offsetX = XpsAttributeParser.parseFloat(parts[2]);
        }
        if (parts.length > 3 && !StringUtils.isNullOrEmpty(parts[3]))
        {
            offsetY = XpsAttributeParser.parseFloat(parts[3]);
        }

        return new XpsGlyphIndices(partName, index, offsetX, offsetY);
    }
}
