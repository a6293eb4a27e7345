package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.ArrayHelper;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.FormatException;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.digest.DigestAlgorithm;
import com.aspose.tex.internal.geometry.ClipRegion;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.io.FileUtil;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.numbers.DoubleFormatter;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.runtime.StringSwitchMap;
import com.aspose.tex.internal.text.StringBuilderWrapper;
import com.aspose.tex.internal.xml.XmlAttribute;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlNodeList;
import com.aspose.tex.internal.xml.XmpRawNode;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class XpsAttributeParser {
    static final String NUMBER_PATTERN = "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)";

    static final String NUMBER_WITH_EXPONENT_PATTERN = "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*([Ee]?[-+]?[0-9]+)?)";

    private static final StringSwitchMap PATH_COMMANDS = new StringSwitchMap("", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "");

    private static final StringSwitchMap LINE_STYLES = new StringSwitchMap("Flat", "Round", "Square", "Triangle", "Bevel", "Miter");

    static String getEvaluationLimitMessage() {
        return StringUtils.concat(new String[]{"4 elements maximum (for any page or composite element children collection) ", "can be added or accessed in evaluation mode."});
    }

    static String ensureLeadingSlash(String path) {
        if (path.charAt('\u0000') != '/') {
            path = StringUtils.concat(new Object[]{ArrayFactory.box(Character.valueOf('/')), path});
        }
        return path;
    }

    static void checkFileExists(String fileName) {
        if (!FileUtil.exists(fileName)) {
            throw new IllegalArgumentException(StringUtils.format("File not found: {0}.", new Object[]{fileName}));
        }
    }

    // Hashes ten evenly spaced chunks that together cover a fraction of the stream.
    static String computeChecksum(OutputFile stream) {
        int chunkCount = 10;
        long length = stream.getLength();
        float fraction;
        if (length > 50000) {
            fraction = 0.1f;
        } else {
            fraction = 0.5f;
        }
        int sampleSize = (int) ((length * fraction));
        int chunkSize = sampleSize / chunkCount;
        byte[] sample = new byte[sampleSize];
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            stream.setPosition(chunk * (length / chunkCount));
            stream.read(sample, chunk * chunkSize, chunkSize);
        }
        DigestAlgorithm digest = DigestAlgorithm.create();
        try {
            return ArrayUtil.bytesToString(digest.computeHash(sample));
        } finally {
            if (digest != null) {
                digest.dispose();
            }
        }
    }

    static void copyStream(OutputFile source, OutputFile target) {
        long position = source.getPosition();
        source.seek(0, 0);
        byte[] buffer = new byte[4096];
        int count = 0;
        while ((count = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, count);
        }
        source.seek(position, 0);
    }

    /**
     * Base64 of the whole stream content, the key under which equal resources are shared.
     */
    static String encodeStreamToBase64(OutputFile stream) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        stream.seek(0, 0);
        byte[] buffer = new byte[4096];
        int count;
        while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
            bytes.write(buffer, 0, count);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    static String unescapeXml(String text) {
        text = text.replace("", "&");
        text = text.replace("", "<");
        text = text.replace("", ">");
        text = text.replace("&quot;", new String(new char[]{'\"'}));
        text = text.replace("&apos;", new String(new char[]{'\''}));
        return text;
    }

    float pixelsToPoints(float value) {
        return (value * 0.75f);
    }

    static XmpRawNode appendXmlDeclaration(XmlDocument document) {
        XmpRawNode declaration = (XmpRawNode) document.createXmlDeclaration("1.0", "utf-8", (String) null);
        return document.appendChild(declaration);
    }

    static float parseFloat(String text) {
        return FloatHelper.parse(text, 511, CultureInfo.getInvariantCulture());
    }

    static float[] parseFloatArray(String text) {
        char[] separators = new char[2];
        separators[0] = new char[]{' '}[0];
        separators[1] = ArrayFactory.castToPrimitive(160, (int) ((char) 9));
        char[] trimChars = new char[separators.length];
        System.arraycopy(separators, 0, trimChars, 0, separators.length);
        String[] parts = StringUtils.split(StringUtils.trim(text, trimChars), separators);
        float[] values = new float[parts.length];
        int index = 0;
        while (index < parts.length) {
            values[index] = parseFloat(parts[index]);
            index++;
        }
        return values;
    }

    static Point2D[] parsePoints(String text) {
        String[] pairs = StringUtils.split(text, ' ', ArrayFactory.castToPrimitive(Integer.valueOf(160), 9));
        Point2D.Float[] points = (Point2D.Float[]) ArrayHelper.unwrap(ArrayHelper.createInstance(ArrayFactory.typeOf(Point2D.Float.class), pairs.length));
        Point2D.Float[] result = points;
        int index = 0;
        while (index < pairs.length) {
            String[] coordinates = StringUtils.splitByChar(pairs[index], ',');
            points[index] = new Point2D.Float(FloatHelper.parse(coordinates[0], 511, CultureInfo.getInvariantCulture()), FloatHelper.parse(coordinates[1], 511, CultureInfo.getInvariantCulture()));
            index++;
        }
        return result;
    }

    static String formatFloatArray(float[] values) {
        int index = 0;
        StringBuilderWrapper builder = new StringBuilderWrapper();
        float[] array = values;
        int count = values.length;
        while (index < count) {
            float value = array[index];
            builder.append(DoubleFormatter.format(value)).append(" ");
            index++;
        }
        return StringUtils.trimEnd(builder.toString(), new char[0]);
    }

    static int parseInt(String text) {
        return IntHexFormatter.parse(text, 511, CultureInfo.getInvariantCulture());
    }

    static boolean parseIntBoolean(String text) {
        return IntHexFormatter.parse(text, 511, CultureInfo.getInvariantCulture()) == 1;
    }

    static boolean parseBoolean(String text) {
        if (!StringUtils.isNullOrEmpty(text)) {
            text = StringUtils.toLower(StringUtils.trim(text, new char[0]));
            if ("true".equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static float[] parseFloats(String text, int count) {
        float[] values = new float[count];
        int index = 0;
        String[] parts = text.split(",");
        try {
            while (true) {
                int current = index;
                int next = index + 1;
                if (current >= count) {
                    break;
                }
                values[next - 1] = parseFloat(StringUtils.trim(parts[next - 1], new char[0]));
                index = next;
            }
            return values;
        } catch (FormatException e) {
            throw new IllegalArgumentException(StringUtils.format("The attribute contains invalid symbols: {0}", new Object[]{text}));
        }
    }

    static ClipRegion parseMatrix(String text) {
        if (StringUtils.isNullOrEmpty(text)) {
            return null;
        }
        float[] values = parseFloats(text, 6);
        return new ClipRegion(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    static Point2D.Float parsePoint(String text) {
        float[] values = parseFloats(text, 2);
        return new Point2D.Float(values[0], values[1]);
    }

    static DimensionBase.FloatSize parseSize(String text) {
        float[] values = parseFloats(text, 2);
        return new DimensionBase.FloatSize(values[0], values[1]);
    }

    static Rectangle2D.Float parseRectangle(String text) {
        float[] values = parseFloats(text, 4);
        return new Rectangle2D.Float(values[0], values[1], values[2], values[3]);
    }

    static XmpRawNode resolveProperty(ResourceContext context, XmlElement element, String name) {
        XmlAttribute attribute = element.getAttributes().getNamedItem(name);
        if (attribute != null && StringUtils.isNullOrEmpty(attribute.getValue())) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{name, element.getName()}));
        }
        XmlNodeList nodes = element.selectNodes(StringUtils.concat(new String[]{"fpage:", element.getName(), ".", name}),
                context.getSelectedPage().getValue().getRegistry().getTree());
        if (attribute != null && nodes.getCount() > 0 || nodes.getCount() > 1) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} ambiguously defined: {1}", new Object[]{name, element.getName()}));
        }
        if (attribute == null) {
            if (nodes.getCount() == 1) {
                return nodes.item(0);
            }
            return null;
        }
        return attribute;
    }

    static float getFloat(XmlElement element, String name) {
        return getFloat(element, name, 0.0f);
    }

    static float getFloat(XmlElement element, String name, float defaultValue) {
        return getFloat(element, name, defaultValue, false);
    }

    static float getFloat(XmlElement element, String name, float defaultValue, boolean required) {
        String value = element.getAttributes().getNamedItem(name) != null ? element.getAttributes().getNamedItem(name).getValue() : null;
        if (required && StringUtils.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{name, element.getName()}));
        }
        return StringUtils.isNullOrEmpty(value) ? defaultValue : parseFloat(value);
    }

    static float[] getFloatArray(XmlElement element, String name) {
        return element.getAttributes().getNamedItem(name) == null ? null : parseFloatArray(element.getAttributes().getNamedItem(name).getValue());
    }

    static String getString(XmlElement element, String name) {
        return getString(element, name, false);
    }

    static String getString(XmlElement element, String name, boolean required) {
        String value = element.getAttributes().getNamedItem(name) != null ? element.getAttributes().getNamedItem(name).getValue() : null;
        if (required && StringUtils.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{name, element.getName()}));
        }
        return StringUtils.isNullOrEmpty(value) ? StringUtils.EMPTY_STRING : value;
    }

    /**
     * The attribute value, or null when the attribute is absent.
     */
    static String getOptionalString(XmlElement element, String name) {
        XmlAttribute attribute = element.getAttributes().getNamedItem(name);
        return attribute == null ? null : attribute.getValue();
    }

    static String getRawString(XmlElement element, String name) {
        return getRawString(element, name, false);
    }

    static String getRawString(XmlElement element, String name, boolean required) {
        String value = element.getAttributes().getNamedItem(name) != null ? element.getAttributes().getNamedItem(name).getRawValue() : null;
        if (required && StringUtils.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{name, element.getName()}));
        }
        return StringUtils.isNullOrEmpty(value) ? StringUtils.EMPTY_STRING : value;
    }

    static boolean getBoolean(XmlElement element, String name) {
        return getBoolean(element, name, false);
    }

    static boolean getBoolean(XmlElement element, String name, boolean required) {
        String value = null;
        if (element.getAttributes().getNamedItem(name) != null) {
            value = getString(element, name);
        }
        if (required && StringUtils.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{name, element.getName()}));
        }
        return parseBoolean(value);
    }

    static <T> int getInt(Class<T> type, XmlElement element, String name) {
        return getInt(type, element, name, false);
    }

    static <T> int getInt(Class<T> type, XmlElement element, String name, boolean required) {
        String value = getString(element, name, required);
        try {
            if (StringUtils.isNullOrEmpty(value)) {
                return 0;
            }
            return (int) EnumHelper.parseValue(ArrayFactory.typeOf(type), value);
        } catch (ArgumentException2 e) {
            throw new IllegalArgumentException(StringUtils.format("Invalid value. Object: {0}, attribute: {1}.", new Object[]{element.getName(), name}));
        }
    }

    static Point2D.Float getPoint(XmlElement element, String name) {
        return getPoint(element, name, false);
    }

    static Point2D.Float getPoint(XmlElement element, String name, boolean required) {
        String value = null;
        if (element.getAttributes().getNamedItem(name) != null) {
            value = getString(element, name);
        }
        if (required && StringUtils.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{name, element.getName()}));
        }
        return StringUtils.isNullOrEmpty(value) ? new Point2D.Float() : parsePoint(value);
    }

    static DimensionBase.FloatSize getVector(XmlElement element, String name) {
        return getVector(element, name, false);
    }

    static DimensionBase.FloatSize getVector(XmlElement element, String name, boolean required) {
        return getVector(element, name, required, null);
    }

    static DimensionBase.FloatSize getVector(XmlElement element, String name, boolean required, String ownerName) {
        String value = null;
        if (element.getAttributes().getNamedItem(name) != null) {
            value = getString(element, name);
        }
        if (required && StringUtils.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{name, ownerName}));
        }
        return StringUtils.isNullOrEmpty(value) ? new DimensionBase.FloatSize(0, 0) : parseSize(value);
    }

    static Rectangle2D.Float getRectangle(XmlElement element, String name) {
        return getRectangle(element, name, false);
    }

    static Rectangle2D.Float getRectangle(XmlElement element, String name, boolean required) {
        return getRectangle(element, name, required, null);
    }

    static Rectangle2D.Float getRectangle(XmlElement element, String name, boolean required, String ownerName) {
        String value = null;
        if (element.getAttributes().getNamedItem(name) != null) {
            value = getString(element, name);
        }
        if (required && StringUtils.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(StringUtils.format("Property {0} undefined: {1}", new Object[]{name, ownerName}));
        }
        return StringUtils.isNullOrEmpty(value) ? new Rectangle2D.Float() : parseRectangle(value);
    }

    static int parseLineCap(String text) {
        switch (LINE_STYLES.indexOf(StringUtils.trim(text, new char[0]))) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    static int parseStrokeJoin(String text) {
        switch (LINE_STYLES.indexOf(text)) {
            case 1:
                return 2;
            case 4:
                return 1;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    static int parseDashCap(String text) {
        switch (LINE_STYLES.indexOf(StringUtils.trim(text, new char[0]))) {
            case 0:
            case 2:
                return 0;
            case 1:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    static XpsFillRule parsePathData(ResourceContext context, XmlAttribute attribute, List<PathFigure> figures) {
        return parsePathData(context, attribute.getValue(), figures);
    }

    static XpsFillRule parsePathData(ResourceContext context, String data, List<PathFigure> figures) {
        XpsFillRule fillRule = XpsFillRule.EvenOdd;
        PathFigure figure = null;
        Point2D.Float[] lastControlPoint = new Point2D.Float[]{new Point2D.Float(0.0f, 0.0f)};
        Point2D.Float[] currentPoint = new Point2D.Float[]{new Point2D.Float(0.0f, 0.0f)};
        char command = 0x0;
        List arguments = new ArrayList();
        StringUtils.replace(StringUtils.replace(data, '\t', ' '), '\n', ' ').toCharArray();
        StringBuilder token = new StringBuilder();
        int position = 0;
        while (position < data.length()) {
            char ch = data.charAt(position);
            if (ch == '\t') {
                ch = ' ';
            } else if (ch == '\n') {
                ch = ' ';
            }
            // A letter other than an exponent marker starts a new command
            if (Character.isLetter(ch) && ch != 'E' && ch != 'e') {
                if (command != 0) {
                    if (token.length() > 0) {
                        arguments.add(Float.valueOf(parseFloat(token.toString())));
                        token = new StringBuilder();
                    }
                    Float[] values = (Float[]) arguments.toArray(new Float[0]);
                    switch (command) {
                        case 102:
                        case 'F':
                            fillRule = FloatHelper.sameValue(values[0].floatValue(), 0.0f) ? XpsFillRule.EvenOdd : XpsFillRule.NonZero;
                            break;
                        default:
                            figure = applyPathCommand(context, command, values, figures, figure, currentPoint, lastControlPoint);
                            break;
                    }
                    arguments.clear();
                }
                command = ch;
            } else if (ch == ',' || Character.isWhitespace(ch)) {
                if (token.length() > 0) {
                    arguments.add(Float.valueOf(parseFloat(token.toString())));
                    token = new StringBuilder();
                }
            } else {
                token.append(ch);
            }
            ++position;
        }
        if (command != 0) {
            if (token.length() > 0) {
                arguments.add(Float.valueOf(parseFloat(token.toString())));
                token = new StringBuilder();
            }
            figure = applyPathCommand(context, command, (Float[]) arguments.toArray(new Float[0]), figures, figure, currentPoint, lastControlPoint);
        }
        if (figure != null && (figure.getSegmentCount() > 0 || figures.size() == 0)) {
            figures.add(figure);
        }
        return fillRule;
    }

    private static PathFigure applyPathCommand(ResourceContext context, char command, Float[] values, List<PathFigure> figures,
            PathFigure figure, Point2D.Float[] currentPoint, Point2D.Float[] lastControlPoint) {
        Point2D.Float controlPoint = (Point2D.Float) lastControlPoint[0].clone();
        float x = currentPoint[0].x;
        float y = currentPoint[0].y;
        switch (PATH_COMMANDS.indexOf(String.valueOf(command))) {
            case 2:
                if (figure != null && figure.getSegmentCount() > 0) {
                    figures.add(figure);
                }
                figure = new PathFigure(context);
                figure.setRelative(true);
                for (int index = 0; index < values.length; index += 2) {
                    x += values[index];
                    y += values[index + 1];
                }
                figure.setStartPoint(new Point2D.Float(x, y));
                controlPoint = (Point2D.Float) figure.getStartPoint().clone();
                break;
            case 3:
                if (figure != null && figure.getSegmentCount() > 0) {
                    figures.add(figure);
                }
                figure = new PathFigure(context);
                for (int index = 0; index < values.length; index += 2) {
                    x = values[index];
                    y = values[index + 1];
                }
                figure.setStartPoint(new Point2D.Float(x, y));
                controlPoint = (Point2D.Float) figure.getStartPoint().clone();
                break;
            case 4: {
                List points = new ArrayList();
                Point2D.Float lastPoint = controlPoint;
                for (int index = 0; index < values.length; index += 2) {
                    x += values[index];
                    y += values[index + 1];
                    lastPoint = new Point2D.Float(x, y);
                    points.add(lastPoint);
                }
                if (points.size() > 0) {
                    PathSegment segment = new PolyLineSegment(context, (Point2D[]) points.toArray(new Point2D[0]));
                    figure.addSegment(segment);
                    segment.setRelative(true);
                }
                controlPoint = lastPoint;
                break;
            }
            case 5: {
                List points = new ArrayList();
                Point2D.Float lastPoint = controlPoint;
                for (int index = 0; index < values.length; index += 2) {
                    x = values[index];
                    y = values[index + 1];
                    lastPoint = new Point2D.Float(x, y);
                    points.add(lastPoint);
                }
                if (points.size() > 0) {
                    figure.addSegment(new PolyLineSegment(context, (Point2D[]) points.toArray(new Point2D[0])));
                }
                controlPoint = lastPoint;
                break;
            }
            case 6: {
                List points = new ArrayList();
                Point2D.Float lastPoint = controlPoint;
                for (int index = 0; index < values.length; index++) {
                    x += values[index];
                    lastPoint = new Point2D.Float(x, y);
                    points.add(lastPoint);
                }
                if (points.size() > 0) {
                    PathSegment segment = new PolyLineSegment(context, (Point2D[]) points.toArray(new Point2D[0]));
                    figure.addSegment(segment);
                    segment.setRelative(true);
                }
                controlPoint = lastPoint;
                break;
            }
            case 7: {
                List points = new ArrayList();
                Point2D.Float lastPoint = controlPoint;
                for (int index = 0; index < values.length; index++) {
                    x = values[index];
                    lastPoint = new Point2D.Float(x, y);
                    points.add(lastPoint);
                }
                if (points.size() > 0) {
                    figure.addSegment(new PolyLineSegment(context, (Point2D[]) points.toArray(new Point2D[0])));
                }
                controlPoint = lastPoint;
                break;
            }
            case 8: {
                List points = new ArrayList();
                Point2D.Float lastPoint = controlPoint;
                for (int index = 0; index < values.length; index++) {
                    y += values[index];
                    lastPoint = new Point2D.Float(x, y);
                    points.add(lastPoint);
                }
                if (points.size() > 0) {
                    PathSegment segment = new PolyLineSegment(context, (Point2D[]) points.toArray(new Point2D[0]));
                    figure.addSegment(segment);
                    segment.setRelative(true);
                }
                controlPoint = lastPoint;
                break;
            }
            case 9: {
                List points = new ArrayList();
                Point2D.Float lastPoint = controlPoint;
                for (int index = 0; index < values.length; index++) {
                    y = values[index];
                    lastPoint = new Point2D.Float(x, y);
                    points.add(lastPoint);
                }
                if (points.size() > 0) {
                    figure.addSegment(new PolyLineSegment(context, (Point2D[]) points.toArray(new Point2D[0])));
                }
                Point2D.Float previousPoint = lastPoint;
                controlPoint = new Point2D.Float(x, y);
                break;
            }
            case 10: {
                List points = new ArrayList();
                float baseX = x;
                float baseY = y;
                // Three points per segment; the second control point and the end point are picked out by index
                for (int index = 0; index < values.length && (index % 6 != 0 || index + 6 <= values.length); index += 2) {
                    x = baseX + values[index];
                    y = baseY + values[index + 1];
                    Point2D.Float point = new Point2D.Float(x, y);
                    points.add(point);
                    if ((index + 1) % 3 == 0) {
                        controlPoint = point;
                    }
                    if ((index + 2) % 3 == 0) {
                        baseX = x;
                        baseY = y;
                    }
                }
                if (points.size() > 0) {
                    PathSegment segment = new PolyBezierSegment(context, (Point2D[]) points.toArray(new Point2D[0]));
                    figure.addSegment(segment);
                    segment.setRelative(true);
                }
                break;
            }
            case 11: {
                List points = new ArrayList();
                for (int index = 0; index < values.length && (index % 6 != 0 || index + 6 <= values.length); index += 2) {
                    x = values[index];
                    y = values[index + 1];
                    points.add(new Point2D.Float(x, y));
                    if ((index + 1) % 3 == 0) {
                        controlPoint = new Point2D.Float(x, y);
                    }
                }
                if (points.size() > 0) {
                    figure.addSegment(new PolyBezierSegment(context, (Point2D[]) points.toArray(new Point2D[0])));
                }
                break;
            }
            case 12: {
                List points = new ArrayList();
                float baseX = x;
                float baseY = y;
                for (int index = 0; index < values.length && (index % 4 != 0 || index + 4 <= values.length); index += 2) {
                    x = baseX + values[index];
                    y = baseY + values[index + 1];
                    Point2D.Float point = new Point2D.Float(x, y);
                    points.add(point);
                    if (index % 4 == 0) {
                        controlPoint = point;
                    }
                    if (index % 4 == 2) {
                        baseX = x;
                        baseY = y;
                    }
                }
                if (points.size() > 0) {
                    PathSegment segment = new PolyQuadraticBezierSegment(context, (Point2D[]) points.toArray(new Point2D[0]));
                    figure.addSegment(segment);
                    segment.setRelative(true);
                }
                break;
            }
            case 13: {
                List points = new ArrayList();
                for (int index = 0; index < values.length && (index % 4 != 0 || index + 4 <= values.length); index += 2) {
                    x = values[index];
                    y = values[index + 1];
                    Point2D.Float point = new Point2D.Float(x, y);
                    points.add(point);
                    if (index % 4 == 0) {
                        controlPoint = point;
                    }
                }
                if (points.size() > 0) {
                    figure.addSegment(new PolyQuadraticBezierSegment(context, (Point2D[]) points.toArray(new Point2D[0])));
                }
                break;
            }
            case 14: {
                List points = new ArrayList();
                for (int index = 0; index < values.length; index += 4) {
                    float startX = x;
                    float startY = y;
                    // The first control point mirrors the previous one around the current point
                    float reflectedX = 2.0F * x - controlPoint.x;
                    float reflectedY = 2.0F * y - controlPoint.y;
                    x += values[index + 2];
                    y += values[index + 3];
                    controlPoint = new Point2D.Float(startX + values[index].floatValue(), startY + values[index + 1].floatValue());
                    points.add(new Point2D.Float(reflectedX, reflectedY));
                    points.add(controlPoint);
                    points.add(new Point2D.Float(x, y));
                }
                if (points.size() > 0) {
                    PathSegment segment = new PolyBezierSegment(context, (Point2D[]) points.toArray(new Point2D[0]));
                    figure.addSegment(segment);
                    segment.setRelative(true);
                }
                break;
            }
            case 15: {
                List points = new ArrayList();
                for (int index = 0; index < values.length; index += 4) {
                    float reflectedX = 2.0F * x - controlPoint.x;
                    float reflectedY = 2.0F * y - controlPoint.y;
                    x = values[index + 2];
                    y = values[index + 3];
                    controlPoint = new Point2D.Float(values[index].floatValue(), values[index + 1].floatValue());
                    points.add(new Point2D.Float(reflectedX, reflectedY));
                    points.add(controlPoint);
                    points.add(new Point2D.Float(x, y));
                }
                if (points.size() > 0) {
                    figure.addSegment(new PolyBezierSegment(context, (Point2D[]) points.toArray(new Point2D[0])));
                }
                break;
            }
            case 16:
                for (int index = 0; index < values.length; index += 7) {
                    ArcSegment arc = new ArcSegment(context);
                    arc.setRelative(true);
                    x += values[index + 5];
                    y += values[index + 6];
                    arc.setPoint(new Point2D.Float(x, y));
                    arc.setSize(new DimensionBase.FloatSize(values[index].floatValue(), values[index + 1].floatValue()));
                    arc.setRotationAngle(values[index + 2].floatValue());
                    arc.setLargeArc(FloatHelper.sameValue(values[index + 3].floatValue(), 1.0F));
                    arc.setSweepDirection(FloatHelper.sameValue(values[index + 4].floatValue(), 1.0F)
                            ? XpsSweepDirection.Clockwise : XpsSweepDirection.Counterclockwise);
                    figure.addSegment(arc);
                }
                break;
            case 17:
                for (int index = 0; index < values.length; index += 7) {
                    ArcSegment arc = new ArcSegment(context);
                    x = values[index + 5];
                    y = values[index + 6];
                    arc.setPoint(new Point2D.Float(x, y));
                    arc.setSize(new DimensionBase.FloatSize(values[index].floatValue(), values[index + 1].floatValue()));
                    arc.setRotationAngle(values[index + 2].floatValue());
                    arc.setLargeArc(FloatHelper.sameValue(values[index + 3].floatValue(), 1.0F));
                    arc.setSweepDirection(FloatHelper.sameValue(values[index + 4].floatValue(), 1.0F)
                            ? XpsSweepDirection.Clockwise : XpsSweepDirection.Counterclockwise);
                    figure.addSegment(arc);
                }
                break;
            case 18:
            case 19: {
                figure.setClosed(true);
                figures.add(figure);
                figure = new PathFigure(context);
                figure.setStartPoint(new Point2D.Float(x, y));
                break;
            }
            default:
                break;
        }

        lastControlPoint[0] = (Point2D.Float) controlPoint.clone();
        currentPoint[0] = new Point2D.Float(x, y);
        return figure;
    }

}
