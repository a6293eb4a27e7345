package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;

/**
 * A colour of an XPS document: an sRGB or scRGB colour (XpsColor) or a colour in an ICC profile
 * (ContextColor). Parses the XPS colour syntax.
 */
public abstract class ColorValue {
    /**
     * The colour components; their meaning depends on the subclass.
     */
    float[] components;

    private boolean disposed;

    public abstract java.awt.Color toAwtColor();

    abstract ColorValue copy();

    /**
     * Parses "#RRGGBB", "#AARRGGBB", "sc#r,g,b", "sc#a,r,g,b" or
     * "ContextColor profileUri a,c1,c2,...".
     */
    static ColorValue parse(ResourceContext document, String text) {
        String s = text.trim();
        if (s.startsWith("#")) {
            String hex = s.substring(1);
            if (hex.length() != 6 && hex.length() != 8) {
                throw new IllegalArgumentException(StringUtils.format("Invalid color: {0}", new Object[] { text }));
            }
            long value = Long.parseLong(hex, 16);
            int a = hex.length() == 8 ? (int) ((value >> 24) & 0xFF) : 255;
            return new XpsColor(a, (int) ((value >> 16) & 0xFF), (int) ((value >> 8) & 0xFF), (int) (value & 0xFF));
        }
        if (s.startsWith("sc#")) {
            float[] v = parseList(s.substring(3));
            if (v.length == 3) {
                return new XpsColor(v[0], v[1], v[2]);
            }
            if (v.length == 4) {
                return new XpsColor(v[0], v[1], v[2], v[3]);
            }
            throw new IllegalArgumentException(StringUtils.format("Invalid color: {0}", new Object[] { text }));
        }
        if (s.startsWith("ContextColor ")) {
            String rest = s.substring("ContextColor ".length()).trim();
            int space = rest.indexOf(' ');
            if (space < 0) {
                throw new IllegalArgumentException(StringUtils.format("Invalid color: {0}", new Object[] { text }));
            }
            ColorProfile profile = ColorProfile.create(document, rest.substring(0, space));
            float[] v = parseList(rest.substring(space + 1));
            // The first value is the alpha, the others are the profile's channels.
            float[] channels = new float[v.length - 1];
            System.arraycopy(v, 1, channels, 0, channels.length);
            return new ContextColor(profile, v[0], channels);
        }
        throw new IllegalArgumentException(StringUtils.format("Invalid color: {0}", new Object[] { text }));
    }

    private static float[] parseList(String text) {
        String[] parts = text.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    /**
     * Maps a channel in 0-1 to 0-255, clamping values outside the range.
     */
    static int toByte(double value) {
        return (int) Math.round(Math.max(0.0, Math.min(1.0, value)) * 255.0);
    }

    static int toByte(float value) {
        return toByte((double) value);
    }

    void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("The object is disposed! No operation allowed on it.");
        }
    }

    void dispose() {
        disposed = true;
    }
}
