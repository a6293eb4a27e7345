/*
 * Represents a colour as four components in alpha, red, green, blue order, either as sRGB bytes
 * (0–255, stored as floats) or as scRGB fractions (0–1). The colour-space field set by the
 * constructor decides how toString formats the components and how toAwtColor converts them, and
 * copy carries it over.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.runtime.ArrayFactory;

public final class XpsColor extends ColorValue
{
    private int colorSpace;

    XpsColor(float a, float r, float g, float b)
    {
        // Every component must lie in 0..1; any value outside throws, and the message names all
        // four.
        if (a < 0 || a > 1 || r < 0 || r > 1 || g < 0 || g > 1 || b < 0 || b > 1)
            throw new IllegalArgumentException(StringUtils.format("Invalid color: (a={0},r={1},g={2},b={3})",
                    new Object[]{Float.valueOf(a), Float.valueOf(r), Float.valueOf(g), Float.valueOf(b)}));

        colorSpace = ColorSpaceType.SCRGB;
        components = new float[4];
        components[0] = a;
        components[1] = r;
        components[2] = g;
        components[3] = b;
    }

    XpsColor(float r, float g, float b)
    {
        this(1, r, g, b);
    }

    XpsColor(int a, int r, int g, int b)
    {
        // Integer components must lie in 0..255 and are stored unchanged as floats, so sRGB values
        // keep their byte scale.
        if (a < 0 || a > 255 || r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255)
            throw new IllegalArgumentException(StringUtils.format("Invalid color: (a={0},r={1},g={2},b={3})",
                    new Object[]{Integer.valueOf(a), Integer.valueOf(r), Integer.valueOf(g), Integer.valueOf(b)}));

        colorSpace = ColorSpaceType.SRGB;
        components = new float[4];
        components[0] = a;
        components[1] = r;
        components[2] = g;
        components[3] = b;
    }

    XpsColor(int r, int g, int b)
    {
        this(255, r, g, b);
    }

    XpsColor(java.awt.Color clr)
    {
        this(clr.getAlpha(), clr.getRed(), clr.getGreen(), clr.getBlue());
    }

    /**
     * Sets only the colour space; copy assigns the components afterwards.
     */
    private XpsColor(int colorSpace)
    {
        this.colorSpace = colorSpace;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // sRGB gives # followed by two hex digits each for a, r, g, b, e.g. (255,255,0,0) as
        // #FFFF0000; scRGB gives sc#a,r,g,b with up to five decimals in the invariant culture,
        // e.g. sc#1,0.5,0,0.
        builder.append(colorSpace == ColorSpaceType.SRGB ? StringUtils.EMPTY : "sc").append('#').append(colorSpace == ColorSpaceType.SRGB ? IntHexFormatter.format((int)components[0], "X2") : FloatHelper.format(components[0], "0.#####", CultureInfo.invariantCulture())).append(colorSpace == ColorSpaceType.SRGB ? StringUtils.EMPTY : ",");
        if (colorSpace == ColorSpaceType.SRGB)
        {
            builder.append(IntHexFormatter.format((int)components[1], "X2")).append(IntHexFormatter.format((int)components[2], "X2")).append(IntHexFormatter.format((int)components[3], "X2"));
        }
        else
        {
            builder.append(FloatHelper.format(components[1], "0.#####", CultureInfo.invariantCulture())).append(',').append(FloatHelper.format(components[2], "0.#####", CultureInfo.invariantCulture())).append(',').append(FloatHelper.format(components[3], "0.#####", CultureInfo.invariantCulture()));
        }

        return builder.toString();
    }

    @Override
    public java.awt.Color toAwtColor()
    {
        if ((colorSpace == ColorSpaceType.SRGB))
            return new java.awt.Color((int)components[1], (int)components[2], (int)components[3], (int)components[0]);
        return toSrgb(components[0], components[1], components[2], components[3]);
    }

    // scRGB to sRGB through the XYZ color space
    private static java.awt.Color toSrgb(float a, float r, float g, float b)
    {
        double X = r * 0.5767309 + g * 0.1855540 + b * 0.1881852;
        double Y = r * 0.2973769 + g * 0.6273491 + b * 0.0752741;
        double Z = r * 0.0270343 + g * 0.0706872 + b * 0.9911085;

        int rr = toByte(X *  2.0413690 + Y * -0.5649464 + Z * - 0.3446944);
        int gg = toByte(X * -0.9692660 + Y *  1.8760108 + Z *  0.0415560);
        int bb = toByte(X *  0.0134474 + Y * -0.1183897 + Z *  1.0154096);
        // Alpha goes through the same toByte conversion as the three colour channels.
        int alpha = toByte(a);

        return new java.awt.Color(rr, gg, bb, alpha);
    }

    @Override
    ColorValue copy()
    {
        checkNotDisposed();
        XpsColor result = new XpsColor(colorSpace);
        // The private constructor leaves components unset, so the array is filled here from
        // ArrayUtil.copy.
        result.components = ArrayFactory.castStrict(ArrayUtil.copy(components).toArray(), float[].class);
        return result;
    }

    /**
     * Colour-space codes used as plain ints; the registration maps the names sRgb and scRgb to the
     * same values 0 and 1.
     */
    private static final class ColorSpaceType extends EnumHelper
    {
        public static final int SRGB = 0;
        public static final int SCRGB = 1;

        static
        {
            EnumHelper.register(new EnumHelper.ValueDescriptor(ColorSpaceType.class, Integer.class)
                                {{
                                    put("sRgb", 0L);
                                    put("scRgb", 1L);
                                }});
        }
    }
}
