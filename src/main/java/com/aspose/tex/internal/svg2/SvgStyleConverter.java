/*
 * Turns an SVG element's presentation attributes and style declarations into paint on an
 * ImageNode: a fill brush, a stroke spec, a fill rule and a blend mode. applyStyle sends every
 * attribute, and then every style declaration, through applyAttribute, which writes straight to
 * the node or gathers stroke and opacity values in a GraphicsState that applyStyle then turns into
 * fill alpha, a StrokeSpec and a default black fill. Paint values go to applyPaint, which resolves
 * url() references against elementsById and builds linear gradient, radial gradient or pattern
 * brushes. Templates named by xlink:href are merged into the referencing element in place. Helpers
 * parse colors, fractions, lengths and dash lists; two further helpers build a gradient-filled
 * circle shape and rasterize an image node into a bitmap.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.core.Disposable;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.NumberConverter;
import com.aspose.tex.internal.core.NumberParser;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.Graphics2D;
import com.aspose.tex.internal.cache.Holder;
import com.aspose.tex.internal.cache.InstanceFactory;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.metafiles.Metafile;
import com.aspose.tex.internal.drawing2d.BoundingBox;
import com.aspose.tex.internal.drawing2d.GradientStops;
import com.aspose.tex.internal.drawing2d.Matrix;
import com.aspose.tex.internal.drawing2d.Shape;
import com.aspose.tex.internal.imaging.ImageFormat;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.paint.Brush;
import com.aspose.tex.internal.paint.ClipRegion;
import com.aspose.tex.internal.paint.ColorStop;
import com.aspose.tex.internal.paint.LinearGradientBrush;
import com.aspose.tex.internal.paint.PatternBrush;
import com.aspose.tex.internal.paint.RadialGradientBrush;
import com.aspose.tex.internal.paint.RasterImage;
import com.aspose.tex.internal.paint.Rgba;
import com.aspose.tex.internal.paint.SolidBrush;
import com.aspose.tex.internal.paint.StrokeSpec;
import com.aspose.tex.internal.util.ArrayFactory;
import com.aspose.tex.internal.util.NameIndex;
import com.aspose.tex.internal.dom.SvgElement;
import com.aspose.tex.internal.effects.BlendModeParser;
import com.aspose.tex.internal.conversion.ColorConverter;
import com.aspose.tex.internal.conversion.RgbaConverter;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the id lookup map and the length, transform and document helpers that paint resolution
 * needs; it keeps no per-element state between calls, since each applyStyle call makes its own
 * GraphicsState.
 */
class SvgStyleConverter {
    /**
     * Tag names that get a black fill in applyStyle when no fill was given; the list can be
     * changed at run time.
     */
    private List<String> basicShapes = new LinkedList(Arrays.asList("path", "circle", "rect", "ellipse", "polygon"));
    /**
     * Elements by id, read by applyPaint to resolve url() and xlink:href references; it must be
     * filled before styling, or url() paints are skipped.
     */
    private final Map<String, SvgElement> elementsById = new HashMap();
    private final LengthConverter unitConverter;
    private final SvgTransformHelper transformParser;
    private DocumentContext shapeContext;
    /**
     * Both the switch in applyAttribute and the keyword parsers match a name by its position in
     * this list: 0 to 11 are property names, 12 to 16 are cap and join keywords, and 17 is
     * mix-blend-mode.
     */
    private static final NameIndex presentationAttributes = new NameIndex("fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "round", "square", "miter", "bevel", "mix-blend-mode");

    /**
     * Returns the live map, not a copy, so callers fill it with the document's elements and see
     * the template merges applyPaint makes.
     */
    public Map<String, SvgElement> getElementsById() {
        return this.elementsById;
    }

    /**
     * Only stores the three collaborators; unit conversion, transform parsing, reference
     * resolution and nested rendering are all handed to them later.
     */
    SvgStyleConverter(DocumentContext documentContext, LengthConverter lengthConverter, SvgTransformHelper transformHelper) {
        this.unitConverter = lengthConverter;
        this.transformParser = transformHelper;
        this.shapeContext = documentContext;
    }

    /**
     * Styles one element in two phases: first every attribute and style declaration is applied
     * through applyAttribute, then the gathered GraphicsState decides the fill alpha, the stroke
     * and the default fill. Any RuntimeException ends styling silently and leaves the node with
     * whatever was set up to that point.
     */
    void applyStyle(ImageNode imageNode, SvgElement svgElement, LineMetrics lineMetrics, GroupNode groupNode) {
        try {
            // A fresh state per element, so stroke and opacity values never leak from one element
            // to the next.
            GraphicsState graphicsState = new GraphicsState();
            // An element whose reference is a marker takes the marker's attributes
            if (svgElement.getReference() == null || !"marker".equals(svgElement.getReference().tagName)) {
                // Every attribute is offered to applyAttribute, style included; names it does not
                // know fall to its default case and are ignored.
                for (Map.Entry<String, String> entry : svgElement.attributes.entrySet()) {
                    applyAttribute(StringUtils.trim(entry.getKey().toString()), StringUtils.trim(entry.getValue().toString()), imageNode, svgElement, lineMetrics.derive(), graphicsState, groupNode);
                }
            } else {
                // The marker's attributes are read, but the painted node and the element used for
                // unit conversion are still the element itself.
                for (Map.Entry<String, String> referenceEntry : svgElement.getReference().attributes.entrySet()) {
                    applyAttribute(StringUtils.trim(referenceEntry.getKey().toString()), StringUtils.trim(referenceEntry.getValue().toString()), imageNode, svgElement, lineMetrics.derive(), graphicsState, groupNode);
                }
            }
            // The style is applied last, so its declarations win over the presentation attributes
            if (svgElement.attributes.containsKey("style")) {
                // Declarations are split on semicolons and on carriage return, line feed and tab,
                // so a style written across several lines still yields one declaration per part.
                for (String declaration : StringUtils.split(StringUtils.trim(svgElement.attributes.get("style")), new String[]{";", "\r", "\n", "\t"}, 1)) {
                    // Each declaration is split at its colons; one without a colon throws on the
                    // missing second part, which the outer catch swallows, so the declarations
                    // after it are not applied.
                    applyAttribute(StringUtils.trim(StringUtils.split(declaration, ':')[0]), StringUtils.trim(StringUtils.split(declaration, ':')[1]), imageNode, svgElement, lineMetrics.derive(), graphicsState, groupNode);
                }
            }
            // strokeWidth here holds the last fill-opacity or opacity value applied; zero removes
            // the fill entirely, and any other value scales the fill's alpha.
            if (!(graphicsState.strokeWidth == 0.0f)) {
                if (imageNode.getFill() != null) {
                    SolidBrush solidBrush = ArrayFactory.cast(imageNode.getFill(), SolidBrush.class);
                    if (solidBrush != null) {
                        // A solid color has its alpha multiplied by the factor, e.g. alpha 200
                        // with opacity 0.5 gives 100, while the red, green and blue channels are
                        // kept.
                        solidBrush.setColor(new Rgba(ArrayFactory.convert(Float.valueOf(solidBrush.getColor().getAlpha() * graphicsState.strokeWidth), 13), solidBrush.getColor().getRed(), solidBrush.getColor().getGreen(), solidBrush.getColor().getBlue()));
                    } else {
                        // Gradient and pattern brushes have no single color, so the factor goes to
                        // the brush's own opacity instead.
                        imageNode.getFill().setOpacity(graphicsState.strokeWidth);
                    }
                }
            } else {
                // Also stops the black default below, because that default requires a nonzero
                // strokeWidth.
                imageNode.setFill((Brush) null);
            }
            // visible comes from the stroke property and the opacity field holds the stroke-width,
            // so no stroke is built for stroke none or for a width of zero.
            if (graphicsState.visible && !FloatHelper.sameValue(graphicsState.opacity, 0.0f)) {
                Rgba rgba = graphicsState.fill;
                // dashOffset holds the last stroke-opacity or opacity value; at 1 the stroke color
                // is used unchanged, otherwise its alpha is scaled, e.g. alpha 255 times 0.4 gives
                // 102.
                if (graphicsState.dashOffset != 1.0d) {
                    rgba = new Rgba(ArrayFactory.convert(Float.valueOf(graphicsState.fill.getAlpha() * graphicsState.dashOffset), 13), graphicsState.fill.getRed(), graphicsState.fill.getGreen(), graphicsState.fill.getBlue());
                }
                // The stroke width is the stroke-width value in pixels times the clamped
                // fillOpacity factor.
                StrokeSpec strokeSpec = new StrokeSpec(rgba, graphicsState.opacity * MathHelper.clamp(graphicsState.fillOpacity));
                // An empty dash array, as parseDashArray returns for none, leaves the stroke
                // solid.
                if (graphicsState.dashArray.length > 0) {
                    strokeSpec.setDashArray(graphicsState.dashArray);
                    strokeSpec.setDashed(true);
                }
                // miterLimit holds the stroke-dashoffset in pixels; -1 skips setting an offset.
                if (graphicsState.miterLimit != -1.0d) {
                    strokeSpec.setDashOffset(graphicsState.miterLimit);
                }
                // clipId holds the line cap from parseLineCap (butt 0, round 1, square 2); -1
                // leaves the caps alone.
                if (graphicsState.clipId != -1) {
                    // Only square maps to a cap style of its own here; butt and round both give
                    // cap style 0, though the start and end caps below still get the parsed value.
                    switch (graphicsState.clipId) {
                        case 2:
                            strokeSpec.setCapStyle(2);
                            break;
                        case 3:
                            strokeSpec.setCapStyle(3);
                            break;
                        default:
                            strokeSpec.setCapStyle(0);
                            break;
                    }
                    strokeSpec.setStartCap(graphicsState.clipId);
                    strokeSpec.setEndCap(graphicsState.clipId);
                }
                // maskId holds the join from parseLineJoin (miter 0, round 1, bevel 2), and the
                // switch swaps round and bevel, so round gives join style 2 and bevel gives 1.
                if (graphicsState.maskId != -1) {
                    switch (graphicsState.maskId) {
                        case 0:
                            strokeSpec.setJoinStyle(0);
                            break;
                        case 1:
                            strokeSpec.setJoinStyle(2);
                            break;
                        case 2:
                            strokeSpec.setJoinStyle(1);
                            break;
                    }
                }
                // Set only when visible with a nonzero width, so a node with no stroke keeps
                // whatever stroke it had before.
                imageNode.setStroke(strokeSpec);
            }
            // Basic shapes without any fill settings are filled black
            if (imageNode.getFill() == null && !svgElement.attributes.containsKey("fill") && !svgElement.attributes.containsKey("fill-opacity") && this.basicShapes.contains(svgElement.tagName) && graphicsState.strokeWidth != 0.0f) {
                // The default black takes its alpha from the same opacity factor, e.g. opacity 0.5
                // gives alpha 127.5 before conversion.
                imageNode.setFill(new SolidBrush(new Rgba(ArrayFactory.convert(Float.valueOf(255.0f * graphicsState.strokeWidth), 13), 0, 0, 0)));
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Applies one property: paint, fill rule and blend mode go straight to the node, and stroke
     * and opacity values go into graphicsState for applyStyle to resolve. The name is matched by
     * its position in presentationAttributes; unknown names do nothing, and a RuntimeException
     * from a bad value is swallowed so the property is skipped.
     */
    void applyAttribute(String name, String value, ImageNode imageNode, SvgElement svgElement, LineMetrics lineMetrics, GraphicsState graphicsState, GroupNode groupNode) {
        try {
            // Cases 11 to 16 are keyword values, not property names, so they fall to the default
            // and are ignored when they appear as names.
            switch (presentationAttributes.indexOf(name)) {
                case 0:
                    // Any value other than none is parsed as paint, either a color or a url()
                    // reference.
                    if (!"none".equals(value)) {
                        applyPaint(imageNode, svgElement, value, lineMetrics.derive(), groupNode);
                        return;
                    }
                    // A transparent fill keeps a basic shape from its black default
                    imageNode.setFill(new SolidBrush(RgbaConverter.toRgba(InstanceFactory.transparent())));
                    // The transparent brush makes getFill non-null, so the black default in
                    // applyStyle no longer applies.
                    return;
                case 1:
                    // fill-opacity is stored in strokeWidth, the field applyStyle reads as the
                    // fill's alpha factor.
                    graphicsState.strokeWidth = parseFraction(value);
                    return;
                case 2:
                    // Only evenodd changes the rule; nonzero or any other value leaves the node's
                    // current rule.
                    if ("evenodd".equals(value)) {
                        imageNode.setFillRule(0);
                        return;
                    }
                    return;
                case 3:
                    // opacity feeds both the fill factor and the stroke factor; a later
                    // fill-opacity or stroke-opacity overwrites its own half.
                    float parsedLength = parseLength(value);
                    graphicsState.strokeWidth = parsedLength;
                    graphicsState.dashOffset = parsedLength;
                    return;
                case 4:
                    // none or an empty value hides the stroke; any other value makes it visible
                    // and becomes its color.
                    if ("none".equals(value) || "".equals(value)) {
                        graphicsState.visible = false;
                        return;
                    } else {
                        graphicsState.visible = true;
                        // parseColor yields a transparent color for none and for text it cannot
                        // parse, so a bad stroke color still makes the stroke visible but
                        // transparent.
                        graphicsState.fill = RgbaConverter.toRgba(parseColor(value).copy());
                        return;
                    }
                case 5:
                    // Stored as pixel lengths; applyStyle turns a non-empty array into a dashed
                    // stroke.
                    graphicsState.dashArray = parseDashArray(value, imageNode, lineMetrics.derive());
                    return;
                case 6:
                    // The dash offset is converted to pixels and sanitized before storing, so
                    // applyStyle can compare it with the -1 that skips the offset.
                    graphicsState.miterLimit = ArrayFactory.convertFloat(MathHelper.sanitize(this.unitConverter.toPixels(value, StringUtils.EMPTY, svgElement)), 14);
                    return;
                case 7:
                    // Cap keywords become numbers here and are mapped onto stroke styles only in
                    // applyStyle.
                    graphicsState.clipId = parseLineCap(value);
                    return;
                case 8:
                    graphicsState.maskId = parseLineJoin(value);
                    return;
                case 9:
                    // stroke-opacity goes to dashOffset, the field applyStyle uses to scale the
                    // stroke color's alpha.
                    graphicsState.dashOffset = parseFraction(value);
                    return;
                case 10:
                    // stroke-width is converted to pixels for this element and stored in the
                    // opacity field that applyStyle uses as the stroke width.
                    graphicsState.opacity = this.unitConverter.toPixels(value, "", svgElement);
                    return;
                case 17:
                    // The parsed blend mode is stored in the node's style map under its CSS name
                    // for later stages to read.
                    imageNode.getStyles().put("mix-blend-mode", BlendModeParser.parse(value));
                    return;
                default:
                    return;
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Reads a plain number or a percentage as a fraction, e.g. "40%" gives 0.4 and "0.4" gives
     * 0.4; the number is parsed with invariant culture, so the decimal separator is always a
     * period.
     */
    private float parseFraction(String text) {
        // Only a trailing percent sign counts; it is removed before parsing and the result divided
        // by 100 afterwards.
        boolean isPercent = StringUtils.endsWith(text, "%");
        String number = text;
        if (isPercent) {
            number = StringUtils.substring(text, 0, text.length() - 1);
        }
        float result = ArrayFactory.convertFloat(NumberParser.parse(number, 167, CultureInfo.invariant()), 15);
        if (isPercent) {
            result /= 100.0f;
        }
        return result;
    }

    /**
     * Maps butt to 0, round to 1 and square to 2; unknown keywords also give 0, so they behave
     * like butt.
     */
    int parseLineCap(String text) {
        switch (presentationAttributes.indexOf(text)) {
            case 12:
                return 0;
            case 13:
                return 1;
            case 14:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Maps miter to 0, round to 1 and bevel to 2; unknown keywords give 0, so they behave like
     * miter.
     */
    int parseLineJoin(String text) {
        switch (presentationAttributes.indexOf(text)) {
            case 13:
                return 1;
            case 15:
                return 0;
            case 16:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Parses none, rgb(r,g,b), six-digit and three-digit hex and named colors. Text that fails to
     * parse, or hex of any other length, leaves the starting transparent color.
     */
    InstanceFactory parseColor(String text) {
        InstanceFactory color = InstanceFactory.transparent().copy();
        // none returns the transparent color itself and skips the channel rebuild at the end.
        if ("none".equals(StringUtils.normalize(text))) {
            return InstanceFactory.transparent();
        }
        try {
            // The prefix test uses the normalized text, but the replacements below work on the raw
            // text.
            if (StringUtils.startsWith(StringUtils.normalize(text), "rgb(")) {
                String components = StringUtils.replace(text, "rgb(", StringUtils.EMPTY);
                if (StringUtils.endsWith(StringUtils.normalize(components), ")")) {
                    components = StringUtils.replace(components, ")", StringUtils.EMPTY);
                }
                // Components are split only on commas, so spaces around them stay until
                // NumberConverter parses each part.
                String[] parts = StringUtils.split(components, new String[]{","}, 1);
                // Percentages become 0–255 integers before parsing, so "rgb(50%,0,0)" is read as
                // 127, 0, 0.
                convertPercentages(parts);
                // Fewer than three parts throw on the missing index, which the catch turns into
                // the transparent fallback.
                color = InstanceFactory.fromArgb(255, NumberConverter.parseInt(parts[0]), NumberConverter.parseInt(parts[1]), NumberConverter.parseInt(parts[2])).copy();
            } else if (StringUtils.startsWith(StringUtils.normalize(text), "#")) {
                // Length counts the leading '#', so seven characters means six hex digits.
                if (text.length() == 7) {
                    String hex = StringUtils.replace(text, "#", StringUtils.EMPTY);
                    // The substrings are taken as start and length, so "#ff8000" gives ff, 80 and
                    // 00, that is 255, 128 and 0.
                    InstanceFactory.fromArgb(255, IntHexFormatter.parse(new String[]{StringUtils.substring(hex, 0, 2), StringUtils.substring(hex, 2, 2), StringUtils.substring(hex, 4, 2)}[0], 512), IntHexFormatter.parse(new String[]{StringUtils.substring(hex, 0, 2), StringUtils.substring(hex, 2, 2), StringUtils.substring(hex, 4, 2)}[1], 512), IntHexFormatter.parse(new String[]{StringUtils.substring(hex, 0, 2), StringUtils.substring(hex, 2, 2), StringUtils.substring(hex, 4, 2)}[2], 512)).copyTo(color);
                } else if (text.length() == 4) {
                    String shortHex = StringUtils.replace(text, "#", StringUtils.EMPTY);
                    // Each short-form digit is repeated by multiplying by 17, so "#f80" gives
                    // 15*17=255, 8*17=136 and 0.
                    InstanceFactory.fromArgb(255, 17 * IntHexFormatter.parse(new String[]{StringUtils.substring(shortHex, 0, 1), StringUtils.substring(shortHex, 1, 1), StringUtils.substring(shortHex, 2, 1)}[0], 512), 17 * IntHexFormatter.parse(new String[]{StringUtils.substring(shortHex, 0, 1), StringUtils.substring(shortHex, 1, 1), StringUtils.substring(shortHex, 2, 1)}[1], 512), 17 * IntHexFormatter.parse(new String[]{StringUtils.substring(shortHex, 0, 1), StringUtils.substring(shortHex, 1, 1), StringUtils.substring(shortHex, 2, 1)}[2], 512)).copyTo(color);
                }
            } else {
                // Any other text is looked up as a color name; a failed lookup throws and leaves
                // the transparent start.
                InstanceFactory.fromName(text).copyTo(color);
            }
        } catch (RuntimeException e) {
        }
        // Only red, green and blue are passed on, each masked to 0–255; opacity is applied
        // elsewhere from the opacity properties.
        return InstanceFactory.fromRgb(color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
    }

    /**
     * Splits on spaces and commas and converts each part to pixels, e.g. "5,3" gives two dashes of
     * 5 and 3 in the converter's units. A single none gives an empty array, which applyStyle
     * treats as a solid stroke.
     */
    float[] parseDashArray(String text, ImageNode imageNode, LineMetrics lineMetrics) {
        String[] parts = StringUtils.split(text, new String[]{" ", ","}, 1);
        if (parts.length == 1 && "none".equals(parts[0])) {
            return new float[0];
        }
        float[] dashes = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Lengths are converted with no element, so they do not depend on the styled element.
            dashes[i] = ArrayFactory.convertFloat(NumberConverter.toFloat(Float.valueOf(this.unitConverter.toPixels(parts[i], StringUtils.EMPTY, null))), 15);
        }
        return dashes;
    }

    /**
     * Sets the node's fill from a paint value: plain text becomes a solid color, and url()
     * resolves to a paint server in elementsById. An unknown id, or a server with no stops, leaves
     * the current fill unchanged.
     */
    void applyPaint(ImageNode imageNode, SvgElement svgElement, String paint, LineMetrics lineMetrics, GroupNode groupNode) {
        if (!StringUtils.startsWith(paint, "url(")) {
            imageNode.setFill(new SolidBrush(RgbaConverter.toRgba(parseColor(paint).copy())));
            return;
        }
        // The document context turns the url() text into an id for the elementsById lookup.
        String id = this.shapeContext.resolveReference(paint);
        if (this.elementsById.containsKey(id)) {
            SvgElement paintServer = this.elementsById.get(id);
            if ("linearGradient".equals(paintServer.tagName)) {
                // Merges the template: its stop children, apart from raw text, are appended as the
                // same objects, and its attributes fill only the keys the gradient lacks, so the
                // gradient's own values win.
                if (paintServer.attributes.containsKey("xlink:href")) {
                    String templateId = this.shapeContext.resolveReference(paintServer.attributes.get("xlink:href"));
                    if (this.elementsById.containsKey(templateId)) {
                        SvgElement template = this.elementsById.get(templateId);
                        // The gradient's own href is still present while the template's attributes
                        // are copied, so a template's own href is never taken over and only one
                        // template level is merged.
                        for (int i = 0; i < template.getChildren().size(); i++) {
                            if (!"rawText".equals(template.getChildren().get(i).tagName)) {
                                paintServer.getChildren().add(template.getChildren().get(i));
                            }
                        }
                        for (Map.Entry<String, String> entry : template.attributes.entrySet()) {
                            if (!paintServer.attributes.containsKey(entry.getKey())) {
                                paintServer.attributes.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    // The template's stops now stand in the gradient; a later use must not add them again
                    paintServer.attributes.remove("xlink:href");
                }
                // Stops keep the order of the children, so the gradient's own stops come before
                // the appended template stops.
                List stops = new LinkedList();
                for (int i = 0; i < paintServer.getChildren().size(); i++) {
                    if ("stop".equals(paintServer.getChildren().get(i).tagName)) {
                        SvgElement stop = (SvgElement) paintServer.getChildren().get(i);
                        // A stop without stop-color uses Rgba.DEFAULT.
                        Rgba rgba = stop.attributes.containsKey("stop-color") ? Rgba.fromColor(parseColor(stop.attributes.get("stop-color")).copy()) : Rgba.DEFAULT;
                        if (stop.attributes.containsKey("stop-opacity")) {
                            // stop-opacity scales the stop color's alpha, e.g. alpha 255 times 0.5
                            // gives 127.5 before conversion to a channel.
                            rgba = new Rgba(ArrayFactory.convertChannel(Float.valueOf(rgba.getAlpha() * ArrayFactory.convertFloat(NumberConverter.toFloat(stop.attributes.get("stop-opacity"), CultureInfo.invariant()), 15)), 13), rgba.getRed(), rgba.getGreen(), rgba.getBlue());
                        }
                        float offset;
                        // A percent offset is divided by 100 and a plain number is used as is, so
                        // "50%" and "0.5" give the same stop.
                        if (StringUtils.endsWithText(stop.attributes.get("offset"), "%")) {
                            offset = NumberConverter.parseFloat(StringUtils.replace(stop.attributes.get("offset"), "%", StringUtils.EMPTY), CultureInfo.invariant()) / 100.0f;
                        } else {
                            offset = NumberConverter.parseFloat(stop.attributes.get("offset"), CultureInfo.invariant());
                        }
                        stops.add(new ColorStop(rgba, offset));
                    }
                }
                // With no stops no brush is made and the fill is left as it was.
                if (stops.size() > 0) {
                    PointF start = new PointF();
                    PointF end = new PointF();
                    FloatRect gradientBounds = new FloatRect();
                    // The node's view box bounds give the object bounding box that fractional
                    // coordinates below are measured against.
                    FloatRect bounds = this.shapeContext.getViewBox(imageNode).getBounds();
                    String startXText = StringUtils.EMPTY;
                    String endXText = StringUtils.EMPTY;
                    String startYText = StringUtils.EMPTY;
                    String endYText = StringUtils.EMPTY;
                    if (paintServer.attributes.containsKey("")) {
                        startXText = paintServer.attributes.get("");
                    }
                    if (paintServer.attributes.containsKey("")) {
                        endXText = paintServer.attributes.get("");
                    }
                    if (paintServer.attributes.containsKey("")) {
                        startYText = paintServer.attributes.get("");
                    }
                    if (paintServer.attributes.containsKey("")) {
                        endYText = paintServer.attributes.get("");
                    }
                    // All four coordinates with userSpaceOnUse units are converted to pixels
                    // directly, without the bounding box.
                    if (!StringUtils.isEmpty(startXText) && !StringUtils.isEmpty(startYText) && !StringUtils.isEmpty(endXText) && !StringUtils.isEmpty(endYText) && paintServer.attributes.containsKey("gradientUnits") && paintServer.attributes.get("gradientUnits").equals("userSpaceOnUse")) {
                        float userStartX = this.unitConverter.toPixels(startXText, "", paintServer);
                        float userStartY = this.unitConverter.toPixels(startYText, "", paintServer);
                        float userEndX = this.unitConverter.toPixels(endXText, "", paintServer);
                        float userEndY = this.unitConverter.toPixels(endYText, "", paintServer);
                        start = new PointF(userStartX, userStartY);
                        end = new PointF(userEndX, userEndY);
                        FloatRect.fromPoints(start.getX(), start.getY(), end.getX(), end.getY()).copyTo(gradientBounds);
                    } else if (StringUtils.isEmpty(startXText) && StringUtils.isEmpty(endXText) || StringUtils.isEmpty(startYText) && StringUtils.isEmpty(endYText)) {
                        // When both x values or both y values are missing, the gradient runs
                        // horizontally across the whole bounding box, from its left to its right
                        // edge at y 0.
                        start = new PointF(bounds.getMinX(), 0.0f);
                        end = new PointF(bounds.getMaxX(), 0.0f);
                        FloatRect.fromPoints(start.getX(), start.getY(), end.getX(), start.getY()).copyTo(gradientBounds);
                    } else {
                        float startX;
                        if (!StringUtils.isEmpty(startXText)) {
                            // Otherwise coordinates are fractions of the box, e.g. a box at x 10
                            // and 200 wide with "25%" gives 10+200*0.25=60; a missing coordinate
                            // falls back to the box's x or y.
                            startX = bounds.getX() + (bounds.getWidth() * parseLength(startXText));
                        } else {
                            startX = bounds.getX();
                        }
                        float endX;
                        if (!StringUtils.isEmpty(endXText)) {
                            endX = bounds.getX() + (bounds.getWidth() * parseLength(endXText));
                        } else {
                            endX = bounds.getX();
                        }
                        float startY = !StringUtils.isEmpty(startYText) ? bounds.getY() + (bounds.getHeight() * parseLength(startYText)) : bounds.getY();
                        float endY = !StringUtils.isEmpty(endYText) ? bounds.getY() + (bounds.getHeight() * parseLength(endYText)) : bounds.getY();
                        start = new PointF(startX, startY);
                        end = new PointF(endX, endY);
                        FloatRect.fromPoints(start.getX(), start.getY(), end.getX(), end.getY()).copyTo(gradientBounds);
                    }
                    // The brush's end colors are the first and last stops, and the full stop list
                    // is set next.
                    LinearGradientBrush linearGradientBrush = new LinearGradientBrush(start.copy(), end.copy(), ((ColorStop) stops.get(0)).getColor(), ((ColorStop) stops.get(stops.size() - 1)).getColor());
                    linearGradientBrush.setBounds(gradientBounds.getBounds());
                    linearGradientBrush.setStops((ColorStop[]) stops.toArray(new ColorStop[0]));
                    linearGradientBrush.setSpreadMethod(1);
                    // gradientTransform is parsed and set as the brush transform; no other
                    // transform attribute is read for linear gradients.
                    if (paintServer.attributes.containsKey("gradientTransform")) {
                        linearGradientBrush.setTransform(ColorConverter.toMatrix(this.transformParser.parseTransform(paintServer.attributes.get("gradientTransform"), lineMetrics.derive())));
                    }
                    imageNode.setFill(linearGradientBrush);
                }
            }
            // Checked after the linear branch, so a linear gradient falls through these tests
            // without effect.
            if ("radialGradient".equals(paintServer.tagName)) {
                // The same template merge as for linear gradients, except that raw text children
                // are appended too.
                if (paintServer.attributes.containsKey("xlink:href")) {
                    String templateId = this.shapeContext.resolveReference(paintServer.attributes.get("xlink:href"));
                    if (this.elementsById.containsKey(templateId)) {
                        SvgElement template = this.elementsById.get(templateId);
                        for (int i = 0; i < template.getChildren().size(); i++) {
                            paintServer.getChildren().add(template.getChildren().get(i));
                        }
                        for (Map.Entry<String, String> entry : template.attributes.entrySet()) {
                            if (!paintServer.attributes.containsKey(entry.getKey())) {
                                paintServer.attributes.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    // The template's stops now stand in the gradient; a later use must not add them again
                    paintServer.attributes.remove("xlink:href");
                }
                // gradientUnits is compared ignoring case here, unlike the linear branch.
                boolean userSpace = paintServer.attributes.containsKey("gradientUnits") && StringUtils.equalsIgnoreCase(paintServer.attributes.get("gradientUnits"), "userSpaceOnUse");
                FloatRect elementBounds = this.shapeContext.getViewBox(imageNode).getBounds();
                // In user space, percentages are measured against an empty rectangle; otherwise
                // against the element's bounds.
                FloatRect referenceBounds = userSpace ? FloatRect.EMPTY : elementBounds.getBounds();
                // Center and radius default to 50% of the reference bounds, and the attributes
                // read below replace them.
                float centerX = this.unitConverter.percentOf(referenceBounds.getBounds(), 50.0f, false);
                float centerY = this.unitConverter.percentOf(referenceBounds.getBounds(), 50.0f, true);
                float radius = this.unitConverter.percentOf(referenceBounds.getBounds(), 50.0f, false);
                float focusRadius = 0.0f;
                String centerXText = StringUtils.EMPTY;
                if (paintServer.attributes.containsKey("")) {
                    String text = paintServer.attributes.get("");
                    centerX = this.unitConverter.toPixels(text, "", svgElement, referenceBounds.getMetrics().derive(), !userSpace);
                }
                String centerYText = StringUtils.EMPTY;
                if (paintServer.attributes.containsKey("")) {
                    centerYText = paintServer.attributes.get("");
                }
                centerY = StringUtils.isEmpty(centerYText) ? centerY : this.unitConverter.toPixels(centerYText, "", svgElement, referenceBounds.getMetrics().derive(), !userSpace);
                String focusXText = StringUtils.EMPTY;
                if (paintServer.attributes.containsKey("")) {
                    focusXText = paintServer.attributes.get("");
                }
                // The focus point defaults to the center, and the focus radius stays 0 unless
                // given.
                float focusX = paintServer.attributes.containsKey("") ? this.unitConverter.toPixels(focusXText, "", svgElement, referenceBounds.getMetrics().derive(), !userSpace) : centerX;
                String focusYText = StringUtils.EMPTY;
                if (paintServer.attributes.containsKey("")) {
                    focusYText = paintServer.attributes.get("");
                }
                float focusY = paintServer.attributes.containsKey("") ? this.unitConverter.toPixels(focusYText, "", svgElement, referenceBounds.getMetrics().derive(), !userSpace) : centerY;
                String radiusText = StringUtils.EMPTY;
                if (paintServer.attributes.containsKey("")) {
                    String text = paintServer.attributes.get("");
                    radius = this.unitConverter.toPixels(text, "", svgElement, referenceBounds.getMetrics().derive(), !userSpace);
                }
                String focusRadiusText = StringUtils.EMPTY;
                if (paintServer.attributes.containsKey("")) {
                    String text = paintServer.attributes.get("");
                    focusRadius = this.unitConverter.toPixels(text, "", svgElement, referenceBounds.getMetrics().derive(), !userSpace);
                }
                List stops = new LinkedList();
                // The brush takes the focus circle first and the outer circle second.
                RadialGradientBrush radialGradientBrush = new RadialGradientBrush(focusX, focusY, focusRadius, centerX, centerY, radius);
                radialGradientBrush.setBounds(elementBounds.getBounds());
                // The flag tells the brush whether its coordinates are relative to the object
                // bounding box.
                radialGradientBrush.setObjectBoundingBox(!userSpace);
                for (int i = 0; i < paintServer.getChildren().size(); i++) {
                    if ("stop".equals(paintServer.getChildren().get(i).tagName)) {
                        SvgElement stop = (SvgElement) paintServer.getChildren().get(i);
                        Rgba stopColor;
                        if (stop.attributes.containsKey("stop-color")) {
                            stopColor = Rgba.fromColor(parseColor(stop.attributes.get("stop-color")).copy());
                        } else {
                            stopColor = Rgba.DEFAULT;
                        }
                        if (stop.attributes.containsKey("stop-opacity")) {
                            stopColor = new Rgba(ArrayFactory.convertChannel(Float.valueOf(stopColor.getAlpha() * parseLength(stop.attributes.get("stop-opacity"))), 13), stopColor.getRed(), stopColor.getGreen(), stopColor.getBlue());
                        }
                        // Stop offset and opacity both go through parseLength, so "50%" and "0.5"
                        // give the same value.
                        stops.add(new ColorStop(stopColor, parseLength(stop.attributes.get("offset"))));
                    }
                }
                // The brush is discarded when there are no stops, leaving the fill unchanged.
                if (stops.size() > 0) {
                    radialGradientBrush.setStops((ColorStop[]) stops.toArray(new ColorStop[0]));
                    // When both transform and gradientTransform are present, the second
                    // setTransform replaces the first.
                    if (paintServer.attributes.containsKey("transform")) {
                        radialGradientBrush.setTransform(ColorConverter.toMatrix(this.transformParser.parseTransform(paintServer.attributes.get("transform"), lineMetrics.derive())));
                    }
                    if (paintServer.attributes.containsKey("gradientTransform")) {
                        radialGradientBrush.setTransform(ColorConverter.toMatrix(this.transformParser.parseTransform(paintServer.attributes.get("gradientTransform"), lineMetrics.derive())));
                    }
                    // Bounding-box gradients get an extra translation by the element's x and y so
                    // they sit on the element.
                    if (!userSpace) {
                        radialGradientBrush.getTransform().multiply(new ClipRegion(1.0f, 0.0f, 0.0f, 1.0f, referenceBounds.getX(), referenceBounds.getY()));
                    }
                    imageNode.setFill(radialGradientBrush);
                }
            } else if ("pattern".equals(paintServer.tagName) && this.elementsById.containsKey(id)) {
                GroupNode content = new GroupNode();
                FloatRect elementBounds = this.shapeContext.getViewBox(imageNode).getBounds();
                String contentUnits = null;
                if (paintServer.attributes.containsKey("patternContentUnits")) {
                    contentUnits = paintServer.attributes.get("patternContentUnits");
                }
                // objectBoundingBox content units scale the tile content by the element's width
                // and height divided by 0.75.
                if ("objectBoundingBox".equals(contentUnits)) {
                    content.setTransform(new ClipRegion(elementBounds.getWidth() / 0.75f, 0.0f, 0.0f, elementBounds.getHeight() / 0.75f, 0.0f, 0.0f));
                }
                for (SvgElement child : paintServer.getChildren()) {
                    if (!"rawText".equals(child.tagName)) {
                        // Children are rendered through the document's renderer into the tile
                        // group; raw text nodes are skipped.
                        this.shapeContext.getRenderer().renderElement(child, content, lineMetrics.derive(), false, true);
                    }
                }
                PatternBrush patternBrush = new PatternBrush(content);
                String offsetXText = null;
                if (paintServer.attributes.containsKey("")) {
                    offsetXText = paintServer.attributes.get("");
                }
                // Offsets default to 0 when missing or empty.
                float offsetX = StringUtils.isEmpty(offsetXText) ? 0.0f : this.unitConverter.toPixels(offsetXText, "", paintServer);
                String offsetYText = null;
                if (paintServer.attributes.containsKey("")) {
                    offsetYText = paintServer.attributes.get("");
                }
                float offsetY = StringUtils.isEmpty(offsetYText) ? 0.0f : this.unitConverter.toPixels(offsetYText, "", paintServer);
                // The tile starts translated by the negative offsets, and patternTransform is then
                // multiplied onto that translation.
                ClipRegion transform = new ClipRegion(1.0f, 0.0f, 0.0f, 1.0f, -offsetX, -offsetY);
                if (paintServer.attributes.containsKey("patternTransform")) {
                    transform.multiply(ColorConverter.toMatrix(this.transformParser.parseTransform(paintServer.attributes.get("patternTransform"), lineMetrics.derive())));
                }
                patternBrush.setTransform(transform);
                String patternUnits = null;
                if (paintServer.attributes.containsKey("patternUnits")) {
                    patternUnits = paintServer.attributes.get("patternUnits");
                }
                String widthText = StringUtils.EMPTY;
                String heightText = StringUtils.EMPTY;
                if (paintServer.attributes.containsKey("width")) {
                    widthText = paintServer.attributes.get("width");
                }
                if (paintServer.attributes.containsKey("height")) {
                    heightText = paintServer.attributes.get("height");
                }
                // Width and height are converted relative to the element bounds' metrics; a
                // missing size is converted from empty text.
                float width = this.unitConverter.toPixels(widthText, "width", paintServer, elementBounds.getMetrics().derive());
                float height = this.unitConverter.toPixels(heightText, "height", paintServer, elementBounds.getMetrics().derive());
                // User-space units, or a percentage width and height, use the converted size
                // directly as the tile size.
                if ("userSpaceOnUse".equals(patternUnits) || StringUtils.endsWithText(widthText, "%") && StringUtils.endsWithText(heightText, "%")) {
                    patternBrush.setBounds(new FloatRect(0.0f, 0.0f, width, height));
                } else {
                    // Otherwise the sizes are fractions of the element, e.g. width 0.5 on a
                    // 300-wide element gives 0.5*300/0.75=200.
                    patternBrush.setBounds(new FloatRect(0.0f, 0.0f, (width * elementBounds.getWidth()) / 0.75f, (height * elementBounds.getHeight()) / 0.75f));
                }
                // Outside user space, each offset that is missing is replaced by the element's own
                // x or y, so the tiles line up with the element's corner.
                if (!"userSpaceOnUse".equals(patternUnits)) {
                    if (StringUtils.isEmpty(offsetXText)) {
                        patternBrush.getTransform().translate(elementBounds.getX(), 0.0f);
                    }
                    if (StringUtils.isEmpty(offsetYText)) {
                        patternBrush.getTransform().translate(0.0f, elementBounds.getY());
                    }
                }
                imageNode.setFill(patternBrush);
            }
        }
    }

    /**
     * Rasterizes an image node: it is recorded into a metafile, drawn together with the shape into
     * a bitmap the size of the recording's bounds, and returned as a PNG raster image placed back
     * at the original position. Errors from drawing propagate, and the graphics object is disposed
     * either way.
     */
    static RasterImage createRasterPaint(boolean transformShape, ImageNode imageNode, Shape shape, float opacity) {
        Metafile metafile = new Metafile();
        imageNode.renderTo(metafile);
        FloatRect bounds = metafile.getGraphics().getViewBox().getBounds();
        // The bitmap size rounds the bounds up, e.g. 10.2 by 5.0 gives 11 by 5 pixels.
        Bitmap bitmap = new Bitmap(ArrayFactory.convert(Double.valueOf(MathHelper.ceil((double) bounds.getWidth())), 14), ArrayFactory.convert(Double.valueOf(MathHelper.ceil((double) bounds.getHeight())), 14));
        Graphics2D graphics = Graphics2D.fromBitmap(bitmap);
        RasterImage result;
        try {
            Disposable stream = new MemoryStream();
            try {
                // Moving the content by minus the bounds' corner puts it at the bitmap origin.
                Matrix offset = new Matrix(1.0f, 0.0f, 0.0f, 1.0f, -bounds.getX(), -bounds.getY());
                metafile.getGraphics().concat(offset);
                if (transformShape) {
                    // The shape is moved only on request, for shapes given in the same coordinates
                    // as the node.
                    shape.transform(offset, 1);
                }
                // The bitmap is first filled with the shape's first fill color, so the shape's
                // fill must have at least one color.
                graphics.fillRect(new Holder(shape.getFill().getColors()[0].copy()), 0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
                graphics.draw(shape, metafile.getGraphics());
                RasterImage rasterImage = new RasterImage(bitmap);
                rasterImage.setFormat(ImageFormat.png());
                rasterImage.setPixelFormat(4);
                rasterImage.setOpacity(opacity);
                // The image's transform moves it back to the bounds' corner, undoing the offset
                // used while drawing.
                rasterImage.setTransform(new ClipRegion(1.0f, 0.0f, 0.0f, 1.0f, bounds.getX(), bounds.getY()));
                result = rasterImage;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
        return result;
    }

    /**
     * Builds a circle shape for a gradient fill; a zero or negative radius returns null instead of
     * a shape.
     */
    Shape createCircle(float centerX, float centerY, float radius, float originX, float originY, float opacity, FillSpec[] fillSpecs, Float[] offsets) {
        if (radius <= 0.0f) {
            return null;
        }
        BoundingBox boundingBox = new BoundingBox();
        // The box is the circle's square, e.g. center (50, 40) and radius 10 give a box at (40,
        // 30), 20 by 20.
        boundingBox.set(centerX - radius, centerY - radius, radius * 2.0f, radius * 2.0f);
        Shape shape = new Shape(boundingBox);
        shape.setLocation(new PointF(originX, originY));
        // Colors and offsets are paired by index, so offsets must have at least as many entries as
        // fillSpecs.
        shape.setFill(buildGradientStops(opacity, fillSpecs, offsets));
        return shape;
    }

    /**
     * Expands the fill specs into gradient stops that always start at 0 and end at 1. fillSpecs
     * must not be empty, since the first and last offsets are read unguarded.
     */
    private GradientStops buildGradientStops(float opacity, FillSpec[] fillSpecs, Float[] offsets) {
        GradientStops gradientStops = new GradientStops();
        int length = fillSpecs.length;
        boolean padStart = false;
        boolean padEnd = false;
        // Extra stops are added when the offsets do not start at 0 or end at 1
        if (offsets[0] > 0.0f) {
            length++;
            padStart = true;
        }
        if (offsets[fillSpecs.length - 1] < 1.0f) {
            length++;
            padEnd = true;
        }
        // Offsets and colors are sized together, so every slot filled below has a matching color.
        gradientStops.setOffsets(new float[length]);
        gradientStops.setColors(new InstanceFactory[length]);
        int specIndex = 0;
        float alpha = 0.0f;
        float offset = 0.0f;
        InstanceFactory color = InstanceFactory.black().copy();
        // i walks output slots and specIndex walks input specs; padding steps move i an extra slot
        // within the same pass. For offsets 0.2 and 0.7 there are four slots: 0 and 0.2 take the
        // first color, and 0.7 and 1 take the second.
        for (int i = 0; i < length; i++) {
            // Alpha is the overall opacity times the spec's scale, e.g. 0.5*0.8*255 gives 102.
            alpha = opacity * fillSpecs[specIndex].scale;
            offset = offsets[specIndex].floatValue();
            InstanceFactory.withAlpha(ArrayFactory.convert(Float.valueOf(alpha * 255.0f), 13), fillSpecs[specIndex].color.copy()).copyTo(color);
            specIndex++;
            // The leading pad copies the first color at offset 0, then i moves on so the first
            // spec's own offset still gets a slot.
            if (padStart && i == 0) {
                gradientStops.getOffsets()[i] = 0.0f;
                gradientStops.getColors()[i] = color.copy();
                i++;
            }
            gradientStops.getOffsets()[i] = offset;
            gradientStops.getColors()[i] = color.copy();
            // Once the slot before the last is written, the last slot gets the same color at
            // offset 1 and the loop ends.
            if (padEnd && i == length - 2) {
                gradientStops.getOffsets()[i + 1] = 1.0f;
                i++;
                gradientStops.getColors()[i] = color.copy();
            }
        }
        // Forces the final offset to 1 even when the last spec's offset is above 1, which adds no
        // pad.
        if (gradientStops.getOffsets()[gradientStops.getOffsets().length - 1] != 1.0f) {
            gradientStops.getOffsets()[gradientStops.getOffsets().length - 1] = 1.0f;
        }
        return gradientStops;
    }

    /**
     * Rewrites percent entries in place as 0–255 integers, e.g. "50%" becomes "127"; a decimal
     * percentage throws, and parseColor catches that.
     */
    private static void convertPercentages(String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].endsWith("%")) {
                values[i] = Integer.toString((int) ((255.0f * Integer.valueOf(StringUtils.strip(values[i], new char[]{'%', ' '})).intValue()) / 100.0f));
            }
        }
    }

    /**
     * Parses a number or a percentage as a float, dividing a percentage by 100, e.g. "75%" gives
     * 0.75; text that is not a number throws to the caller.
     */
    public static float parseLength(String text) {
        return StringUtils.endsWith(text, "%") ? NumberConverter.parseFloat(StringUtils.strip(text, new char[]{'%'}), CultureInfo.invariant()) / 100.0f : NumberConverter.parseFloat(text, CultureInfo.invariant());
    }
}
