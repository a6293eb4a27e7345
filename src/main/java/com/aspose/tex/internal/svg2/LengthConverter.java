/*
 * Converts SVG length strings to numbers by splitting off a unit suffix, scaling by a per-unit
 * factor and resolving percentages against a viewport. toPixels is the entry point: it calls
 * splitUnit, looks the unit up in UNITS, and returns either the scaled value or, in relative mode,
 * a fraction of a viewport dimension. Results that do not depend on context are memoized in cache.
 * The viewport fields set through the setters are used whenever the caller passes an empty
 * LineMetrics.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.core.DoubleHelper;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.dom.SvgElement;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.runtime.StringSwitchMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LengthConverter {
    /**
     * Keyed by the input text alone, so an entry is reused for any attr or parent; that is why em
     * and percent results must stay out of it.
     */
    private final Map<String, Float> cache = new HashMap<String, Float>();

    /**
     * These lists decide which viewport factor a percentage gets: width here, height and the
     * normalized diagonal below. The three checks are separate ifs, so an attr found in several
     * lists is multiplied by each factor.
     */
    private final List<String> widthAttrs = new LinkedList<String>(Arrays.asList("", "width"));
    private final List<String> heightAttrs = new LinkedList<String>(Arrays.asList("", "height"));
    private final List<String> radiusAttrs = new LinkedList<String>(Arrays.asList(""));

    public float getViewportWidth() {
        return viewportWidth;
    }

    public void setViewportWidth(float viewportWidth) {
        this.viewportWidth = viewportWidth;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }

    public void setViewportHeight(float viewportHeight) {
        this.viewportHeight = viewportHeight;
    }

    /**
     * Fallback viewport, 0 by 0 until set, used when toPixels receives an empty viewportSize.
     */
    private float viewportWidth = 0;
    private float viewportHeight = 0;

    private static final StringSwitchMap UNITS = new StringSwitchMap("", "", "",
            "", "", "%", "", "", "mm", "");

    float toPixels(String val, String attr, SvgElement parent) {
        return toPixels(val, attr, parent, LineMetrics.EMPTY.copy());
    }

    float toPixels(String val, String attr, SvgElement parent, LineMetrics viewportSize) {
        return toPixels(val, attr, parent, viewportSize, false);
    }

    /**
     * With relative false, the result is the converted number, with percentages turned into
     * absolute lengths. With relative true, it is the value as a fraction (percent / 100,
     * otherwise divided by 0.75f) times the viewport dimension chosen by attr. Any
     * RuntimeException during parsing or conversion makes it return 0.
     */
    float toPixels(String val, String attr, SvgElement parent, LineMetrics viewportSize, boolean relative) {
        CultureInfo culture = new CultureInfo("");

        // A cache hit skips all work, but only in non-relative mode; relative results are neither
        // read from nor written to the cache.
        if (!relative && cache.containsKey(val))
            return cache.get(val);

        try {
            String[] units = new String[] { StringUtils.EMPTY };
            float floatVal = splitUnit(val, units);
            String unit = units[0];
            boolean useCache = !relative;

            // Example: "5mm" splits into 5 and "mm", which is index 8, giving 5 * 2.8346 = 14.173.
            // A unit that matches no case leaves the parsed number unchanged.
            switch (UNITS.indexOf(unit)) {
                case 0:
                case 1:
                    floatVal *= 0.75f;
                    break;
                case 3: {
                    float fontSize = 1;
                    // Font-size itself is never resolved against the parent's font-size. The
                    // recursive call passes attr "font-size", so recursion stops after one level,
                    // and with no parent font-size the factor stays 1.
                    if (!"font-size".equals(attr) && parent != null && parent.attributes.containsKey("font-size"))
                        fontSize = toPixels(parent.attributes.get("font-size"), "font-size", parent);
                    floatVal *= fontSize;
                    // em values depend on the parent's font-size and are not cached
                    useCache = false;
                    break;
                }
                case 4:
                    floatVal /= 4.30554f;
                    break;
                case 5:
                    // percentages depend on the viewport and are not cached
                    useCache = false;
                    break;
                case 6:
                    floatVal *= 72f;
                    break;
                case 7:
                    floatVal *= 28.346f;
                    break;
                case 8:
                    floatVal *= 2.8346f;
                    break;
                case 9:
                    floatVal *= 12f;
                    break;
                default:
                    break;
            }

            // Stored before any viewport scaling; percentages already set useCache to false, so
            // the viewport-dependent result below never reaches the cache.
            if (useCache)
                cache.put(val, floatVal);

            LineMetrics viewport;

            if (viewportSize.isEmpty())
                viewport = new LineMetrics(viewportWidth, viewportHeight);
            else
                viewport = viewportSize.copy();

            if (relative) {
                float baseVal = 0;

                if (StringUtils.endsWith(unit, "%"))
                    baseVal = floatVal / 100;
                else
                    baseVal = floatVal / 0.75f;

                if (widthAttrs.contains(attr))
                    baseVal *= viewport.getWidth();
                if (heightAttrs.contains(attr))
                    baseVal *= viewport.getHeight();
                // Radius attrs use the viewport diagonal divided by sqrt(2); for a 300 by 400
                // viewport that is 500 / 1.4142 ≈ 353.55.
                if (radiusAttrs.contains(attr))
                    baseVal *= ArrayFactory.convert(MathHelper.sqrt(viewport.getWidth() * viewport.getWidth() + viewport.getHeight() * viewport.getHeight())
                            / MathHelper.sqrt(2.0), 14);

                return baseVal;
            } else if (StringUtils.endsWith(val, "%")) {
                // Example: "50%" for "width" with a viewport width of 200 gives 50 * 200 / 100 =
                // 100.
                if (widthAttrs.contains(attr))
                    floatVal *= viewport.getWidth() / 100f;
                if (heightAttrs.contains(attr))
                    floatVal *= viewport.getHeight() / 100f;
                if (radiusAttrs.contains(attr))
                    floatVal *= ArrayFactory.convert(MathHelper.sqrt(viewport.getWidth() * viewport.getWidth() + viewport.getHeight() * viewport.getHeight())
                            / MathHelper.sqrt(2.0), 14) / 100f;
            }

            return floatVal;
        }
        catch (RuntimeException ex) {
            return 0;
        }
    }

    /**
     * Returns the numeric part of input and puts the unit text into unit[0]. "12px" yields 12 and
     * "px". "100" leaves unit as StringUtils.EMPTY because its last two characters parse as a
     * number. "50%" yields 50 and "%", since the percent check overrides the two-character suffix.
     * Only text before the first space past position 0 is parsed, so "12 34" gives 12. A parse
     * failure throws, and toPixels turns that into 0.
     */
    float splitUnit(String input, String[] unit) {
        String f = StringUtils.EMPTY;
        String su = input;

        // a non-numeric two-character suffix is taken as the unit
        if (input.length() >= 3) {
            String suffix = StringUtils.substring(input, input.length() - 2, 2);
            float[] floatTmp = { 0 };

            if (!FloatHelper.tryParse(StringUtils.trim(suffix, new char[] {}), floatTmp))
            {
                f = StringUtils.substring(input, input.length() - 2, 2);
                su = StringUtils.substring(input, 0, input.length() - 2);
            }
        }

        if (StringUtils.endsWith(input, "%")) {
            f = StringUtils.substring(input, input.length() - 1, 1);
            su = StringUtils.substring(input, 0, input.length() - 1);
        }

        int p = StringUtils.indexOf(su, ' ');
        if (p > 0)
            su = StringUtils.substring(su, 0, p);

        unit[0] = f;
        return ArrayFactory.convert(DoubleHelper.parse(su, 167, CultureInfo.getInvariantCulture()), 15);
    }

    /**
     * Returns value percent of one side of clientRect, with forWidth choosing the side; a side of
     * 200 and a value of 25 give 200 / 100 * 25 = 50.
     */
    float percentOf(FloatRect clientRect, float value, boolean forWidth) {
        float baseVal = 0;

        if (forWidth)
            baseVal = clientRect.getHeight();
        else
            baseVal = clientRect.getWidth();

        return baseVal / 100f * value;
    }
}
