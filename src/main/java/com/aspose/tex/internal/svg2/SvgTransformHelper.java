/*
 * Turns SVG transform attribute text and viewBox settings into affine matrices. splitTransformList
 * cuts a transform list into an ordered map of keyword-and-values entries, turning lengths into
 * pixels through the shared LengthConverter. parseTransform applies those entries in key order to
 * one Matrix, and applyTransform converts the result and attaches it to an image or path node.
 * viewBoxMatrix separately builds the scale-and-translate matrix that fits a viewBox into a
 * viewport under an alignment keyword.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PathBuilder;
import com.aspose.tex.internal.convert.ColorConverter;
import com.aspose.tex.internal.dom.SvgElement;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.util.KeywordList;

import java.util.HashMap;
import java.util.Map;

class SvgTransformHelper {

    /**
     * Alignment names for viewBoxMatrix; only ALIGN_NONE is compared directly, and the others are
     * matched by their positions in TRANSFORM_KEYWORDS.
     */
    final static String ALIGN_XMAX_YMAX = "xMaxYMax";
    final static String ALIGN_XMAX_YMID = "xMaxYMid";
    final static String ALIGN_XMAX_YMIN = "xMaxYMin";
    final static String ALIGN_XMID_YMAX = "xMidYMax";
    final static String ALIGN_XMID_YMID = "xMidYMid";
    final static String ALIGN_XMID_YMIN = "xMidYMin";
    final static String ALIGN_XMIN_YMAX = "xMinYMax";
    final static String ALIGN_XMIN_YMID = "xMinYMid";
    final static String ALIGN_XMIN_YMIN = "xMinYMin";
    final static String ALIGN_NONE = "none";
    /**
     * Turns length strings (translate offsets, rotation centers, matrix translation terms) into
     * pixels.
     */
    private LengthConverter lengthResolver;

    SvgTransformHelper(LengthConverter lengthResolver) {
        this.lengthResolver = lengthResolver;
    }

    /**
     * An image node appends the parsed transform to any transform it already has, a path builder
     * has its transform replaced, and any other node is left unchanged.
     */
    void applyTransform(SvgElement e, DrawNode node, LineMetrics parent) {
        ClipRegion clipRegion = ColorConverter.toClipRegion(parseTransform(e.attributes.get("transform").toString(), parent.getParent()));

        ImageNode imageNode = ArrayFactory.cast(node, ImageNode.class);
        if (imageNode != null) {
            if (imageNode.getTransform() != null)
                imageNode.getTransform().append(clipRegion);
            else
                imageNode.setTransform(clipRegion);
            return;
        }
        PathBuilder pathBuilder = ArrayFactory.cast(node, PathBuilder.class);
        if (pathBuilder != null) {
            pathBuilder.setTransform(clipRegion);
        }
    }

    /**
     * Case labels in parseTransform and viewBoxMatrix depend on these positions: 0–5 are transform
     * functions, 6–13 eight alignment names, 14–15 skewX and skewY; xMaxYMax has no entry, and
     * viewBoxMatrix handles the max side in its default branches.
     */
    private static final KeywordList TRANSFORM_KEYWORDS = new KeywordList("rotate", "translate", "scale", "shear", "skew",
            "matrix", "xMinYMin", "xMinYMid", "xMinYMax", "xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin", "xMaxYMid", "skewX", "skewY");

    /**
     * Entries are applied in key order, which is their order in the text; any RuntimeException,
     * such as a missing argument or an unparsable number, drops the partial result and returns a
     * fresh Matrix.
     */
    Matrix parseTransform(String value, LineMetrics parent) {
        final Matrix matrix3x3 = new Matrix();
        try {
            Map<Integer, LineStyle> a = splitTransformList(value, parent.getParent());
            for (int i = 0; i < a.size(); i++) {

                LineStyle holder = a.get(i);
                final String key = holder.text;
                final float[] values = holder.values;
                switch (TRANSFORM_KEYWORDS.indexOf(key)) {
                    case 0:

                        matrix3x3.rotate(values[0]);
                        break;
                    case 1:

                        matrix3x3.translate(values[0], values[1]);

                        break;
                    case 2:
                        matrix3x3.scale(values[0], values[1]);

                        break;

                    case 3:
                        matrix3x3.skew(values[0], values[1]);
                        break;
                    // skew takes two angles in degrees and passes their tangents, so skew(45, 0)
                    // gives a factor of about 1; shear (case 3) passes its values unchanged.
                    case 4:

                        matrix3x3
                                .skew((float) MathHelper.tan(values[0] / 180f * Math.PI),
                                        (float) MathHelper.tan(values[1] / 180f * Math.PI));
                        break;
                    case 5:
                        matrix3x3.multiply(new Matrix(values[0], values[1],
                                values[2], values[3],
                                values[4], values[5]));
                        break;
                    // skewX and skewY use only the first value; for a single argument the second
                    // is a copy of it.
                    case 14:
                        matrix3x3.skew(ArrayFactory.roundTo(Double.valueOf(MathHelper.tan(values[0] / 180f * Math.PI)), 14), 0);
                        break;

                    case 15:
                        matrix3x3.skew(0, ArrayFactory.roundTo(Double.valueOf(MathHelper.tan(values[0] / 180f * Math.PI)), 14));
                        break;

                    default:
                        break;
                }

            }

        } catch (RuntimeException ex) {
            return new Matrix();
        }
        return matrix3x3;
    }

    Map<Integer, LineStyle> splitTransformList(String value, LineMetrics holder) {

        int i;

        Map<Integer, LineStyle> m = new HashMap<Integer, LineStyle>();

        int p = 0;
        // Splitting on the keywords leaves the argument texts, e.g. "translate(10,20) rotate(45)"
        // gives "(10,20) " and "(45)".
        String[] tokens = StringUtils.split(value, new String[]{"rotate", "translate", "scale", "shear", "skewX", "skewY", "skew", "matrix"},1);

        int k = 0;
        int h = 0;
        int searchFrom = 0;

        for (p = 0; p < tokens.length; p++) {
            String token = tokens[p];
            if (StringUtils.trim(token).length() == 0)
                continue;
            // searchFrom moves past each match, so argument text that repeats is found at its own
            // later occurrence.
            int off = value.indexOf(token, searchFrom);
            searchFrom = off + token.length();
            // walk back to the delimiter in front of the transform keyword (or to the start of the value)
            for (i = off; i >= 0; i--) {
                h = i;
                if (value.charAt(i) == ' ' || value.charAt(i) == ',' || value.charAt(i) == ')')
                    break;
            }

            // The text between that delimiter and the token is the keyword: in the example the
            // second token starts at index 23, the walk stops on the space at 16, and the seven
            // characters from 16 trim to "rotate".
            String TokenKey = StringUtils.replace(StringUtils.replace(StringUtils.trim(StringUtils.substring(value, h, off - h)), "(", StringUtils.EMPTY), ")", StringUtils.EMPTY);
            String t = StringUtils.trim(StringUtils.replace(StringUtils.replace(token, "(", StringUtils.EMPTY), ")", StringUtils.EMPTY));
            // Only translate and matrix arguments go through lengthResolver and may carry units;
            // the rest are parsed as plain invariant-culture numbers.
            boolean m1 = !"translate".equals(TokenKey) && !"matrix".equals(TokenKey);
            String[] substrings = StringUtils.split(t, new String[]{",", " "},1);
            // One or two arguments give a two-value entry, and a lone argument is copied into y,
            // so scale(2) becomes {2, 2}; a lone translate argument gets a y of zero instead.
            if (substrings.length <= 2) {
                float xPixels = m1 ? FloatHelper.parse(substrings[0], CultureInfo.getInvariantCulture()) : lengthResolver.toPixels(substrings[0], StringUtils.EMPTY, null);


                float yPixels = 0;

                if (substrings.length > 1) {
                    yPixels = m1 ? FloatHelper.parse(substrings[1], CultureInfo.getInvariantCulture()) : lengthResolver.toPixels(substrings[1], StringUtils.EMPTY, null);
                } else
                    yPixels = "translate".equals(TokenKey) ? 0 : xPixels;

                m.put(k++, new LineStyle(TokenKey, new float[]{xPixels, yPixels}));
            } else if (substrings.length == 3 && "rotate".equals(TokenKey)) {
                // rotation about a point: translate there, rotate, translate back
                m.put(k++, new LineStyle("translate", new float[]{lengthResolver.toPixels(substrings[1], StringUtils.EMPTY, null), lengthResolver.toPixels(substrings[2], StringUtils.EMPTY, null)}));
                m.put(k++, new LineStyle("rotate", new float[]{FloatHelper.parse(substrings[0], CultureInfo.getInvariantCulture())}));
                m.put(k++, new LineStyle("translate", new float[]{-lengthResolver.toPixels(substrings[1], StringUtils.EMPTY, null), -lengthResolver.toPixels(substrings[2], StringUtils.EMPTY, null)}));
            } else if ("matrix".equals(TokenKey)) {
                // matrix reads four plain factors and two translation lengths, and fewer than six
                // arguments throw, which parseTransform turns into a fresh Matrix. Any other
                // keyword with three or more arguments, except a three-argument rotate, adds no
                // entry.
                m.put(k++, new LineStyle("matrix", new float[]{
                        FloatHelper.parse(substrings[0], CultureInfo.getInvariantCulture()),
                        FloatHelper.parse(substrings[1], CultureInfo.getInvariantCulture()),
                        FloatHelper.parse(substrings[2], CultureInfo.getInvariantCulture()),
                        FloatHelper.parse(substrings[3], CultureInfo.getInvariantCulture()),
                        lengthResolver.toPixels(substrings[4], StringUtils.EMPTY, null),
                        lengthResolver.toPixels(substrings[5], StringUtils.EMPTY, null),}));
            }

        }

        return m;
    }

    /**
     * viewBox is {min-x, min-y, width, height}. With none, the axes scale separately; otherwise
     * one uniform scale fits the whole viewBox, and the spare room on the other axis is split by
     * the alignment: min keeps the origin at the edge, mid shifts by half the slack, and anything
     * else shifts by all of it.
     */
    ClipRegion viewBoxMatrix(float[] viewBox, float width, float height, String align) {
        ClipRegion m = new ClipRegion();
        float viewBoxAspectRatio = viewBox[2] / viewBox[3];
        float viewportAspectRatio = width / height;

        if (ALIGN_NONE.equals(align)) {
            m.scale(width / viewBox[2], height / viewBox[3]);
            m.translate(-viewBox[0], -viewBox[1]);
        } else {
            // A relatively wider viewport scales by the height ratio and leaves horizontal slack;
            // width*viewBox[3]/height is the viewport width in viewBox units. Example: viewBox 0 0
            // 100 100 in 400×200 gives s = 2 and, for xMid, a translate of −(100 − 200)/2 = 50.
            if (viewBoxAspectRatio < viewportAspectRatio) {
                float s = height / viewBox[3];
                m.scale(s, s);

                // Only the x part of the name matters here: 6–8 are xMin, 9–11 xMid, and the xMax
                // names fall to default.
                switch (TRANSFORM_KEYWORDS.indexOf(align)) {
                    case 6: //ALIGN_XMIN_YMIN:
                    case 7: //ALIGN_XMIN_YMID:
                    case 8: //ALIGN_XMIN_YMAX:
                        m.translate(-viewBox[0], -viewBox[1]);
                        break;
                    case 9: //ALIGN_XMID_YMIN:
                    case 10: //ALIGN_XMID_YMID:
                    case 11://ALIGN_XMID_YMAX:
                        m.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height) / 2, -viewBox[1]);
                        break;
                    default:
                        m.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height), -viewBox[1]);
                        break;
                }
            } else {
                // Otherwise the width ratio sets the scale and the slack is vertical; equal aspect
                // ratios also land here with zero slack, so the alignment then has no effect.
                float s = width / viewBox[2];
                m.scale(s, s);

                // Only the y part matters: 6, 9 and 12 are the YMin names, 7, 10 and 13 the YMid
                // names, and the YMax names fall to default.
                switch (TRANSFORM_KEYWORDS.indexOf(align)) {
                    case 6: //ALIGN_XMIN_YMIN:
                    case 9: //ALIGN_XMID_YMIN:
                    case 12:// ALIGN_XMAX_YMIN:
                        m.translate(-viewBox[0], -viewBox[1]);
                        break;
                    case 7://ALIGN_XMIN_YMID:
                    case 10:// ALIGN_XMID_YMID:
                    case 13://ALIGN_XMAX_YMID:
                        m.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width) / 2);
                        break;
                    default:
                        m.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width));
                        break;
                }
            }
        }
        return m;
    }

}
