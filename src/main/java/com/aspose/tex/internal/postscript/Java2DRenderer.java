/*
 * Walks a tree of drawing nodes as a visitor and turns each visited node into calls on a
 * PsDocument canvas, using Java2D shapes, paints and strokes. Page nodes size and end canvas
 * pages. Group, text, path and image-path nodes bracket their drawing between applyElementState,
 * which pushes flush, transform and clip, and applyElementEnd. Path geometry builds up in one
 * shared PathCollector through collectPath, appendPath, closePath, collectClip and collectState,
 * and drawPath later fills and strokes what it holds, so those callbacks must come before drawPath
 * for the same node. Private converters turn brushes and stroke specs into Java2D Paint and Stroke
 * objects, while shading, outline, mask, pattern and shadow nodes are skipped.
 */
package com.aspose.tex.internal.postscript;

import com.aspose.tex.internal.cache.Drawable;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.drawing.Brush;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.drawing.DecodedImage;
import com.aspose.tex.internal.graphics.GradientStop;
import com.aspose.tex.internal.drawing.HatchBrush;
import com.aspose.tex.internal.graphics.LinearGradientBrush;
import com.aspose.tex.internal.drawing.RadialGradientBrush;
import com.aspose.tex.internal.graphics.RasterImage;
import com.aspose.tex.internal.drawing.Rgba;
import com.aspose.tex.internal.drawing.SolidBrush;
import com.aspose.tex.internal.drawing.StrokeSpec;
import com.aspose.tex.internal.blend.ClipNode;
import com.aspose.tex.internal.blend.ContentNode;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ElementNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.MaskNode;
import com.aspose.tex.internal.blend.NodeBuilder;
import com.aspose.tex.internal.blend.NodeStates;
import com.aspose.tex.internal.blend.NodeVisitor;
import com.aspose.tex.internal.blend.OutlineNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.PathSegment;
import com.aspose.tex.internal.blend.PatternNode;
import com.aspose.tex.internal.blend.RenderStopException;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.blend.ShadingNode;
import com.aspose.tex.internal.blend.ShadowNode;
import com.aspose.tex.internal.blend.StateNode;
import com.aspose.tex.internal.blend.TextNode;
import com.aspose.tex.internal.imaging.ImageDecoder;
import com.aspose.tex.internal.imaging.RenderOptions;
import com.aspose.tex.internal.paths.PathCollector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/**
 * Every visit callback shares the canvas and the single pathBuilder, so geometry collected for a
 * path node stays in pathBuilder until drawPath reads it.
 */
class Java2DRenderer extends NodeVisitor {
    /**
     * Receives every page, paint, stroke, transform, clip and draw call made by this visitor;
     * finish and getCanvas expose it.
     */
    PsDocument canvas;

    /**
     * Rendering options of this visitor.
     * 
     */
    RenderOptions options;

    /**
     * Reusable path builder object.
     * 
     */
    PathCollector pathBuilder = new PathCollector();

    /**
     * Counts the page nodes ended so far; endState increments it.
     */
    private int stateDepth;

    /**
     * Initializes a new instance of this visitor.
     */
    public Java2DRenderer(PsDocument canvas, RenderOptions options) {
        this.stateDepth = 0;
        this.canvas = canvas;
        this.options = options;
    }

    /**
     * Renders node to output device.
     * 
     * @param node The node.
     */
    public void render(DrawNode node) {
        try {
            // accept dispatches back into this visitor's callbacks. A RenderStopException thrown
            // anywhere in the traversal ends rendering without an error, and whatever was already
            // sent to the canvas stays there.
            node.accept(this);
        } catch (RenderStopException e) {
        }
    }

    /**
     * Completes rendering to output device.
     */
    public void finish() throws Exception {
        // Completes the canvas output, so it belongs after the last render call.
        canvas.finish();
    }

    @Override
    public void applyState(PageNode node) {
        canvas.ensurePageSize(node.getWidth(), node.getHeight());
    }

    @Override
    public void endState(PageNode node) {
        canvas.endPage();
        // The page is ended on the canvas before it is counted.
        stateDepth++;
    }

    @Override
    public void drawElement(GroupNode node) {
        // A group draws nothing itself; applying its transform and clip here lets its children
        // draw inside them until finishElement ends the state.
        applyElementState(node);
    }

    @Override
    public void finishElement(GroupNode node) {
        applyElementEnd(node);
    }

    @Override
    public void drawText(TextNode text) {
        // Empty text, or a single space-like character (Character.isSpaceChar, e.g. a space or a
        // no-break space), produces no output. It returns before any state is applied, so no
        // matching applyElementEnd is needed.
        if (text.getText().length() == 0 || text.getText().length() == 1 && Character.isSpaceChar(text.getText().toCharArray()[0]))
            return;
        applyElementState(text);
        // These bounds are the paint area for gradient and texture brushes of both the fill and
        // the stroke.
        Rectangle2D bounds = text.getBounds().toRectangle2D();

        // A text clip path is applied in addition to any clip set by applyElementState; a clip
        // path with no children is ignored.
        if (text.getClipPath() != null && text.getClipPath().getChildCount() > 0) {
            PathCollector collector = new PathCollector();
            text.getClipPath().accept(collector);
            GeneralPath path = collector.getPath();
            // The clip path's own transform is applied to the geometry, not to the canvas, so it
            // does not move the text drawn afterwards.
            if (NodeStates.hasTransform(text.getClipPath())) {
                path.transform(MatrixConverter.toAwt(text.getClipPath().getTransform()));
            }
            canvas.clipShape(path);
        }
        // A fill with alpha 0 counts as no fill; the text is then drawn only as an outline, and
        // only when a stroke is present.
        if (text.getFill() == null || text.getFill().getAlpha() == 0) {
            if (text.getStroke() == null) {
                // nothing to do
            } else {
                // A stroke without a brush draws nothing, but the element state is still ended
                // before returning, keeping applyElementState and applyElementEnd paired.
                if (text.getStroke().getBrush() == null) {
                    applyElementEnd(text);
                    return;
                }
                java.awt.Stroke stroke = createStroke(text.getStroke());
                java.awt.Paint strokePaint = createPaint(text.getStroke().getBrush(), bounds);
                canvas.drawStrokedText(text.getText(), text.getStyle().toAwtFont(), text.getOrigin().getX(), text.getOrigin().getY(), strokePaint, stroke);
            }
        } else {
            // The fill paint is converted once and reused by both the outlined and the fill-only
            // branch below.
            Paint fillPaint = createPaint(text.getFill(), bounds);
            // The outline is drawn together with the fill only when a stroke with a brush exists
            // and the color is not NONE. Black text with a stroke width of exactly 1 or a flatness
            // of 0.5 is filled only.
            if (text.getStroke() != null && text.getStroke().getBrush() != null && !text.getColor().equals(Rgba.EMPTY) && !(text.getColor().equals(Rgba.BLACK) && (text.getStroke().getWidth() == 1f || text.getFlatness() == 0.5f))) {
                Stroke stroke = createStroke(text.getStroke());
                Paint strokePaint = createPaint(text.getStroke().getBrush(), bounds);
                // Fill and outline are sent to the canvas in one call together with the stroke.
                canvas.drawTextOutlined(text.getText(), text.getStyle().toAwtFont(), text.getOrigin().getX(), text.getOrigin().getY(), fillPaint, strokePaint, stroke);
            } else {
                canvas.setPaint(fillPaint);
                canvas.drawText(text.getText(), text.getStyle().toAwtFont(), text.getOrigin().getX(), text.getOrigin().getY());
            }
        }
        applyElementEnd(text);
    }

    @Override
    public void collectPath(ImageNode node) {
        // Order: invisible strokes are removed first, then the node's transform and clip are
        // applied, and only then is the node handed to pathBuilder.
        stripNullPaint(node);
        applyElementState(node);
        pathBuilder.collect(node);
    }

    @Override
    public void drawPath(ImageNode node) {
        // Reads the geometry gathered by collectPath and the appendPath and closePath calls for
        // this node; its bounds place gradient and texture paints.
        Shape path = pathBuilder.getPath();
        Rectangle2D itemBounds = path.getBounds2D();
        if (node.getFill() != null) {
            Paint paint = null;
            // A path with zero width or height (e.g. a horizontal line) gets no fill paint, so
            // nothing is filled, while its stroke is still handled below.
            if (itemBounds.getWidth() != 0 && itemBounds.getHeight() != 0)
                paint = createPaint(node.getFill() instanceof Brush ? (Brush) node.getFill() : new Brush(node.getFill()), itemBounds);
            if (paint != null) {
                canvas.setPaint(paint);
                canvas.fillShape(path);
            }
        }
        if (node.getStroke() != null) {
            // The canvas stroke is saved and restored around the outline, so the node's stroke is
            // not left in effect for later drawing.
            Stroke strokeTemp = canvas.getStroke();
            Paint createdStrokeBrush = createPaint(node.getStroke().getBrush(), itemBounds);
            // A null paint, e.g. from a texture brush with a zero scale, skips the outline
            // entirely, including the stroke change.
            if (createdStrokeBrush != null) {
                canvas.setStroke(createStroke(node.getStroke()));
                canvas.setPaint(createPaint(node.getStroke().getBrush(), itemBounds));
                canvas.strokeShape(path);
                canvas.setStroke(strokeTemp);
            }
        }
        applyElementEnd(node);
    }

    @Override
    public void appendPath(PathSegment segment) {
        // Segments are added to the same builder that collectPath started and drawPath reads.
        pathBuilder.append(segment);
    }

    @Override
    public void closePath(PathSegment segment) {
        pathBuilder.close(segment);
    }

    @Override
    public void collectClip(ClipNode node) {
        // Clip nodes are handed to the same shared builder that drawPath reads from.
        pathBuilder.collect(node);
    }

    @Override
    public void collectState(StateNode node) {
        // State nodes go to the same shared builder as clip and path geometry.
        pathBuilder.collect(node);
    }

    @Override
    public void drawImage(RenderedPath image) {
        // The decoder is closed in the finally block on every branch, including the early return
        // for unreadable data.
        ImageDecoder imgLoader = null;
        try {
            imgLoader = new ImageDecoder(image.getData());
            // these are the flags for the selected image.
            Boolean[] flags = imgLoader.probe(ImageDecoder.PROBE_ALPHA | ImageDecoder.PROBE_READABLE);
            // A definite false in flags[1] (not null) skips the image without drawing anything.
            if (flags[1] != null && flags[1] == false) {
                return;
            }

            // A definite true in flags[0] selects the branch that rebuilds the image from decoded
            // pixels with a separate alpha mask.
            if (flags[0] != null && flags[0] == true) {
                java.io.ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream(image.getData());
                BufferedImage original = ImageIO.read(inputStream);
                inputStream.close();
                // The scale maps the pixel size, rounded by MathUtil.roundValue, onto the target
                // size. For example, a 200x100 image placed at 50x25 gives scaleX = scaleY = 0.25,
                // and the position becomes the translation.
                float scaleX = image.getSize().getWidth() / (float) com.aspose.tex.internal.math.MathUtil.roundValue((double) original.getWidth());
                float scaleY = image.getSize().getHeight() / (float) com.aspose.tex.internal.math.MathUtil.roundValue((double) original.getHeight());
                // The decoder yields raw pixels and an optional alpha plane, and the pixels are
                // then packed with a depth of 24 to match the 3-byte BGR raster built below.
                DecodedImage out = imgLoader.decode(false, false);
                com.aspose.tex.internal.raster.RasterPacker.pack(out.getPixels(), imgLoader.getWidth(), imgLoader.getHeight(), 24);

                // build a raster image from the decoded pixels
                BufferedImage imgNew = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

                WritableRaster wr = imgNew.getRaster();
                // The pixel array is written over the full width and height of the ImageIO-read
                // image, so it must hold at least width * height * 3 bytes.
                wr.setDataElements(0, 0, original.getWidth(), original.getHeight(), out.getPixels());
                imgNew.setData(wr);
                // With an alpha plane, the rebuilt color image and a byte-indexed mask are drawn
                // together; without one, the image is drawn as ImageIO read it, and the decoded
                // pixels go unused.
                if (out.getAlpha() != null) {
                    BufferedImage imgMask = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
                    WritableRaster bandedImageMaskRaster = imgMask.getRaster();
                    bandedImageMaskRaster.setDataElements(0, 0, original.getWidth(), original.getHeight(), out.getAlpha());
                    canvas.drawImageMask(imgNew, imgMask, new java.awt.geom.AffineTransform(scaleX, 0, 0, scaleY, image.getPosition().getX(), image.getPosition().getY()));
                } else {
                    canvas.drawImageWithTransform(original, new java.awt.geom.AffineTransform(scaleX, 0, 0, scaleY, image.getPosition().getX(), image.getPosition().getY()), null);
                }

            } else {
                // Without alpha, the image is drawn directly as ImageIO reads it, using the same
                // scaling.
                java.io.ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream(image.getData());
                BufferedImage original = ImageIO.read(inputStream);
                inputStream.close();
                float scaleX = image.getSize().getWidth() / (float) com.aspose.tex.internal.math.MathUtil.roundValue((double) original.getWidth());
                float scaleY = image.getSize().getHeight() / (float) com.aspose.tex.internal.math.MathUtil.roundValue((double) original.getHeight());
                canvas.drawImageWithTransform(original, new java.awt.geom.AffineTransform(scaleX, 0, 0, scaleY, image.getPosition().getX(), image.getPosition().getY()), null);
            }

        } catch (Exception e) {
            // Any failure above, including ImageIO.read returning null for an unsupported format,
            // which then fails at getWidth, falls back to the image's fallback data drawn with the
            // same scaling. If that also fails, a RuntimeException is thrown without the cause.
            java.io.ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream(RenderedPath.toFallback(image).getData());
            BufferedImage original;
            try {
                original = ImageIO.read(inputStream);

                float scaleX = image.getSize().getWidth() / (float) com.aspose.tex.internal.math.MathUtil.roundValue((double) original.getWidth());
                float scaleY = image.getSize().getHeight() / (float) com.aspose.tex.internal.math.MathUtil.roundValue((double) original.getHeight());
                canvas.drawImageWithTransform(original, new java.awt.geom.AffineTransform(scaleX, 0, 0, scaleY, image.getPosition().getX(), image.getPosition().getY()), null);
            } catch (Exception e1) {
                throw new RuntimeException("Can not read ApsImage.");
            }
        } finally {
            if (imgLoader != null)
                imgLoader.close();
        }
    }

    @Override
    public boolean isRenderable(ContentNode node) {
        String type = "Type";
        // A content node is rendered unless its dictionary has a Type entry equal to graphictext
        // in any letter case; e.g. GraphicText is not rendered.
        if (node.getDictionary().containsKey(type) && node.getDictionary().getString(type).toLowerCase().equals("graphictext")) {
            return false;
        }
        return true;
    }

    // these node kinds are not rendered

    @Override
    public void skipElement(ShadingNode node) {
    }

    @Override
    public void skipElement(OutlineNode node) {
    }

    @Override
    public void skipElement(MaskNode node) {
    }

    @Override
    public void skipElement(PatternNode node) {
    }

    @Override
    public void skipElement(ShadowNode node) {
    }

    /**
     * Creates Java2D Paint instance from Draw's Brush object
     */
    private Paint createPaint(Brush brush, Rectangle2D itemBounds) {
        // Brush type 0 is passed through as its own Paint, or gives null when fully transparent.
        // Type 1 becomes a texture from the hatch pattern, 2 is a texture brush image, 3 a linear
        // gradient, and 4 and 5 radial gradients. Any other type paints opaque red.
        if (brush.getType() == 0) {
            if (brush.getAlpha() == 0)
                // skip
                return null;
            else
                return brush;
        }
        Paint paint = null;
        switch (brush.getType()) {
            case 1:
                paint = createTexturePaint(convertHatchBrush(((HatchBrush) brush)));
                break;
            case 2:
                RasterImage img = (RasterImage) brush;
                // A zero horizontal or vertical scale in the texture transform yields no paint;
                // createTexturePaint uses the same elements to size the tile anchor.
                if (img.getTransform().getElements()[0] == 0 || img.getTransform().getElements()[3] == 0)
                    return null;
                ImageDecoder loader = new ImageDecoder(img);
                // values[0] is read as the image being valid and values[1] as having alpha. The
                // texture is built when the image is not valid or has alpha; otherwise null is
                // returned and the caller draws nothing with it.
                Boolean[] values = loader.probe(0xff);
                boolean validImage = (values[0].booleanValue());
                boolean hasAlpha = values[1].booleanValue();
                loader.close();
                if (!validImage || hasAlpha)
                    paint = createTexturePaint((RasterImage) brush);
                else {
                    return null;
                }
                break;
            case 3:
                paint = createLinearGradient(((LinearGradientBrush) brush), itemBounds);
                break;
            case 4:
            case 5:
                paint = createRadialGradient((RadialGradientBrush) brush, itemBounds);
                break;

            default:
                paint = (Paint) new Color(255, 0, 0);
                break;
        }
        return paint;
    }

    /**
     * Creates Java2D Stroke instance from Draw's StrokeSpec object
     */
    private Stroke createStroke(StrokeSpec stroke) {
        // A brush-less stroke gives null; drawText checks for a brush before calling here.
        if (stroke.getBrush() == null)
            // skip
            return null;
        // convert dashes array to Java's value: multiply by stroke width
        float[] dashes = null;
        // Without a dash pattern, dashes stays null and BasicStroke draws a solid line.
        if (stroke.getDashPattern() != null && stroke.getDashPattern().length > 0) {
            dashes = new float[stroke.getDashPattern().length];
            float deltaLen = 0;
            // A round cap (2) extends each dash by half the width at both ends. Dashes are
            // therefore shortened by the width and gaps lengthened by it, which keeps the period
            // unchanged. For example, width 2 with pattern [3, 1] gives [4, 4] instead of [6, 2].
            // A dash shorter than the width is shortened only to zero (a dot), and its gap
            // lengthened by the same amount, since BasicStroke rejects negative dash lengths.
            if (stroke.getStartCap() == 2) {
                deltaLen = stroke.getWidth();
            }
            float shift = 0;
            for (int i = 0; i < dashes.length; i++) {
                if (i % 2 == 0) {
                    shift = Math.min(deltaLen, stroke.getDashPattern()[i] * stroke.getWidth());
                    dashes[i] = stroke.getDashPattern()[i] * stroke.getWidth() - shift;
                } else {
                    dashes[i] = stroke.getDashPattern()[i] * stroke.getWidth() + shift;
                }

            }
        }
        // The cap comes from the start cap alone and is used at both ends of every dash; miter
        // limit and dash offset are passed as given.
        Stroke strk = new BasicStroke(stroke.getWidth(), mapCapStyle(stroke.getStartCap()), mapJoinStyle(stroke.getLineJoin()), stroke.getMiterLimit(), dashes, stroke.getDashOffset());
        return strk;
    }

    /**
     * Only code 2 maps to a round cap; every other value gives a butt cap.
     */
    private int mapCapStyle(int value) {
        switch (value) {
            case 2:
                return BasicStroke.CAP_ROUND;
        }
        return BasicStroke.CAP_BUTT;
    }

    /**
     * Codes 1 and 2 map to bevel and round joins; any other value gives a miter join, limited by
     * the miter limit passed in createStroke.
     */
    private int mapJoinStyle(int value) {
        switch (value) {
            case 1:
                return BasicStroke.JOIN_BEVEL;
            case 2:
                return BasicStroke.JOIN_ROUND;
        }
        return BasicStroke.JOIN_MITER;
    }

    /**
     * Removes the stroke if its width is zero or its brush is a fully transparent
     * solid brush.
     */
    private void stripNullPaint(ImageNode node) {
        StrokeSpec stroke = node.getStroke();
        if (stroke != null) {
            if (stroke.getWidth() == 0)
                node.setStroke(null);
            // Any stroke reaching here must have a brush, since its type is read unconditionally.
            // Only solid brushes (type 0) are tested for full transparency, and clearing a stroke
            // already cleared for zero width has no further effect.
            switch (stroke.getBrush().getType()) {
                case 0:
                    if (stroke.getBrush().getAlpha() == 0) {
                        node.setStroke(null);
                    }
                    break;
            }
        }
    }

    /**
     * Creates a Java2D linear gradient paint from a linear gradient brush.
     */
    private LinearGradientPaint createLinearGradient(LinearGradientBrush brush, Rectangle2D rect) {
        Point2D.Float startPoint = new Point2D.Float(brush.getStartPoint().getX(), brush.getStartPoint().getY());
        Point2D.Float endPoint = new Point2D.Float(brush.getEndPoint().getX(), brush.getEndPoint().getY());
        // a brush whose start and end points are both zero is defined by its rectangle
        if (brush.getStartPoint().equals(PointF.ZERO) && brush.getEndPoint().equals(PointF.ZERO) && !brush.getRect().equals(FloatRect.EMPTY)) {
            startPoint = new Point2D.Float(brush.getRect().getX(), brush.getRect().getY());
            // For example, rect (10, 20, 100, 50) gives a gradient from (10, 20) to (110, 70).
            endPoint = new Point2D.Float(brush.getRect().getX() + brush.getRect().getWidth(), brush.getRect().getY() + brush.getRect().getHeight());
        }
        Color[] colors;
        float[] positions;
        Rgba startColor = brush.getStartColor();
        Rgba endColor = brush.getEndColor();
        // Default: two stops at 0 and 1 from the start and end colors, replaced below by
        // factor-based colors or by explicit stops.
        colors = new Color[] { toColor(startColor), toColor(endColor) };
        positions = new float[] { 0, 1 };
        // Each factor color is the start color plus factor times the difference, per channel, at
        // the brush's offsets. For example, start red 0, end red 200 and factor 0.5 give red 100.
        // Alpha is not carried over, so these colors are opaque.
        if (brush.getColorFactors() != null) {
            positions = brush.getOffsets();
            float[] factors = brush.getColorFactors();
            colors = new Color[brush.getColorFactors().length];
            float colorDiffRed = (endColor.getRed() - startColor.getRed()) / 255.0f;
            float colorDiffGreen = (endColor.getGreen() - startColor.getGreen()) / 255.0f;
            float colorDiffBlue = (endColor.getBlue() - startColor.getBlue()) / 255.0f;
            for (int i = 0; i < colors.length; i++) {
                colors[i] = new Color(startColor.getRed() + (int) (factors[i] * colorDiffRed * 255), startColor.getGreen() + (int) (factors[i] * colorDiffGreen * 255), startColor.getBlue() + (int) (factors[i] * colorDiffBlue * 255));
            }
        } else {
            // Explicit stops replace both the colors and the positions, one for one.
            if (brush.getStops() != null) {
                GradientStop[] stops = brush.getStops().toArray(new GradientStop[0]);
                colors = new Color[stops.length];
                positions = new float[stops.length];
                for (int i = 0; i < colors.length; i++) {
                    Color res = toColor(stops[i].getColor());
                    colors[i] = res;
                    positions[i] = stops[i].getPosition();
                }
            } else {
                // With neither factors nor stops, the two default stops are kept only when neither
                // end color is transparent; otherwise conversion fails.
                if (startColor.isTransparent() || endColor.isTransparent())
                    throw new RuntimeException("Error while converting DrLinearGradientBrush to native LinearGradientBrush.");
            }
        }
        // NO_CYCLE pads the end colors beyond the gradient line.
        MultipleGradientPaint.CycleMethod cycle = MultipleGradientPaint.CycleMethod.NO_CYCLE;
        ClipRegion matrix = brush.getTransform().copy();
        float[] v = matrix.getElements();
        // localTransform keeps only the linear part of the brush transform and is multiplied by
        // the full transform. Its mapping of the item bounds supplies the missing extent when the
        // brush rectangle is degenerate.
        ClipRegion localTransform = new ClipRegion(v[0], v[1], v[2], v[3], 0, 0);
        localTransform.multiply(matrix);
        FloatRect gb = localTransform.transform(new FloatRect((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight()));
        float rectWidth = brush.getRect().getWidth(), rectHeight = brush.getRect().getHeight();
        // A zero-width brush rectangle scales x by the transformed bounds width and y by the
        // absolute rectangle height, then rotates by signum(height) * 90.
        if (rectWidth == 0) {
            float boundsWidthTemp = gb.getWidth();
            ClipRegion linearTransform = new ClipRegion(boundsWidthTemp, 0, 0, Math.abs(brush.getRect().getHeight()), brush.getRect().getX(), brush.getRect().getY());
            linearTransform.rotate(Math.signum(brush.getRect().getHeight()) * 90);
            matrix.multiply(linearTransform);
        } else if (rectHeight == 0) {
            float boundsHeightTemp = gb.getHeight();
            ClipRegion linearTransform = new ClipRegion(Math.abs(brush.getRect().getWidth()), 0, 0, boundsHeightTemp, brush.getRect().getX(), brush.getRect().getY());
            matrix.multiply(linearTransform);
        } else {
            // Otherwise the gradient space is mapped onto the brush rectangle; e.g. rect (10, 20,
            // 100, 50) translates by (10, 20) and scales by (100, 50).
            matrix.translate(brush.getRect().getX(), brush.getRect().getY());
            matrix.scale(rectWidth, rectHeight);
        }
        // Wrap mode 2 flips the gradient space vertically and mode 3 flips both axes; other modes
        // leave it unchanged, and no mode enables cycling here.
        if (brush.getWrapMode() == 2) {
            matrix.scale(1, -1);
        } else if (brush.getWrapMode() == 3) {
            matrix.scale(-1, -1);
        }
        LinearGradientPaint linGradient = new LinearGradientPaint(startPoint, endPoint, positions, colors, cycle, MultipleGradientPaint.ColorSpaceType.SRGB, MatrixConverter.toAwt(matrix));

        return linGradient;
    }

    /**
     * Returns java.awt.Paint object corresponding to RadialGradientBrush.
     */
    private RadialGradientPaint createRadialGradient(RadialGradientBrush radialBrush, Rectangle2D itemBounds) {
        // The radius is half the width of the brush path's bounds, and the focus is the center
        // shifted by the focus offset. For example, a path 80 wide centered at (50, 50) with
        // offset (5, 0) gives radius 40 and focus (55, 50).
        FloatRect radialRealBounds = new NodeBuilder().boundsOf(radialBrush.getPath());
        Point2D.Float center = new Point2D.Float(radialBrush.getCenter().getX(), radialBrush.getCenter().getY());
        float radius = radialRealBounds.getWidth() / 2;
        Point2D.Float focus = new Point2D.Float(radialBrush.getCenter().getX() + radialBrush.getFocusOffset().getX(), radialBrush.getCenter().getY() + radialBrush.getFocusOffset().getY());
        Color[] colors;
        float[] positions;
        // Brushes with fractions are rejected; only explicit stops are converted, and a brush with
        // neither fractions nor stops also fails.
        if (radialBrush.getFractions() != null) {
            throw new UnsupportedOperationException("DrPathGradientBrush with fractions and colors are not supported because start and end colors are not defined.");

        } else {
            if (radialBrush.getStops() != null) {
                GradientStop[] stops = radialBrush.getStops();
                colors = new Color[stops.length];
                positions = new float[stops.length];
                for (int i = 0; i < colors.length; i++) {
                    Color res = toColor(stops[i].getColor());
                    colors[i] = res;
                    positions[i] = stops[i].getPosition();
                }
            } else {
                throw new RuntimeException("Error while converting DrPathGradientBrush to native RadialGradientBrush.");

            }
        }
        MultipleGradientPaint.CycleMethod cycle = MultipleGradientPaint.CycleMethod.NO_CYCLE;
        ClipRegion matrix = radialBrush.getTransform().copy();
        float[] v = matrix.getElements();
        ClipRegion localTransform = new ClipRegion(v[0], v[1], v[2], v[3], 0, 0);
        localTransform.multiply(matrix);
        localTransform.transform(new FloatRect((float) itemBounds.getX(), (float) itemBounds.getY(), (float) itemBounds.getWidth(), (float) itemBounds.getHeight()));
        // The gradient space is combined with a mapping onto the item bounds, translated to their
        // origin and scaled by their size.
        matrix.translate((float) itemBounds.getX(), (float) itemBounds.getY(), 0);
        matrix.scale((float) itemBounds.getWidth(), (float) itemBounds.getHeight());
        // When the brush path is narrower than the item, the gradient repeats instead of padding;
        // e.g. a path 40 wide over an item 100 wide repeats its rings.
        if (radialRealBounds.getWidth() < itemBounds.getWidth()) {
            cycle = MultipleGradientPaint.CycleMethod.REPEAT;
        }
        // Same wrap-mode flips as for linear gradients: 2 flips vertically, 3 flips both axes.
        if (radialBrush.getWrapMode() == 2) {
            matrix.scale(1, -1);
        } else if (radialBrush.getWrapMode() == 3) {
            matrix.scale(-1, -1);
        }

        return new RadialGradientPaint(center, radius, focus, positions, colors, cycle, MultipleGradientPaint.ColorSpaceType.SRGB, MatrixConverter.toAwt(matrix));
    }

    /**
     * Creates a texture paint from the image bytes of a texture brush.
     */
    private TexturePaint createTexturePaint(RasterImage img) {
        java.io.ByteArrayInputStream iStream = new java.io.ByteArrayInputStream(img.getData());
        BufferedImage image = null;
        try {
            // Read failures are reported as a RuntimeException without the cause.
            image = javax.imageio.ImageIO.read(iStream);
        } catch (Exception e) {
            throw new RuntimeException("Can not read an image from DrTextureBrush.");
        }
        // The anchor places one tile at the transform's translation (elements 4 and 5), with the
        // image size scaled by elements 0 and 3; e.g. a 16x16 image with scale 2 gives 32x32
        // tiles. Rotation and shear elements are not used.
        Rectangle2D.Float anchor = new Rectangle2D.Float(img.getTransform().getElements()[4], img.getTransform().getElements()[5], image.getWidth() * img.getTransform().getElements()[0], image.getHeight() * img.getTransform().getElements()[3]);
        TexturePaint texPaint = new TexturePaint(image, anchor);
        return texPaint;
    }

    /**
     * Converts a hatch brush into a texture brush image.
     */
    private RasterImage convertHatchBrush(HatchBrush brush) {
        // The hatch pattern is encoded to image bytes and then re-encoded through the decoder's
        // writeTo before being wrapped as a texture image.
        byte[] bts = HatchBrushEncoder.encode(brush);
        com.aspose.tex.internal.io.MemoryStream ms;
        ImageDecoder imgLoader = null;
        try {
            imgLoader = new ImageDecoder(bts);
            ms = new MemoryStream();
            imgLoader.writeTo(ms, 4);
            ms.flush();
            bts = ms.toByteArray();
            ms.close();
        } catch (Exception e) {
            throw new RuntimeException("Cannot convert PNG image bytes of DrHatchBrush to JPEG image bytes", e);
        } finally {
            if (imgLoader != null)
                imgLoader.close();
        }
        RasterImage img = new RasterImage(bts);

        // An identity transform anchors the tiles at the origin at the encoded image's own pixel
        // size.
        img.setTransform(new ClipRegion(1, 0, 0, 1, 0, 0));
        return img;
    }

    /**
     * Converts an Rgba color to java.awt.Color.
     */
    private Color toColor(Rgba rgba) {
        // Alpha is carried over here, unlike the factor-based colors in createLinearGradient.
        return new Color(rgba.getRed(), rgba.getGreen(), rgba.getBlue(), rgba.getAlpha());
    }

    /**
     * Applies transformation and clipping of element to renderer.
     */
    private void applyElementState(DrawNode node) {
        // Steps run in a fixed order: pending output is flushed first when the node requires it,
        // then the node transform is concatenated, and the clip is applied last.
        if (NodeStates.needsFlush(node)) {
            canvas.flush();
        }
        if (NodeStates.hasTransform(node)) {
            AffineTransform imgTrans = MatrixConverter.toAwt(node.getTransform());
            canvas.concatTransform(imgTrans);
        }
        if (NodeStates.hasClip(node)) {
            PathCollector collector = new PathCollector(true);
            node.getClipPath().accept(collector);
            GeneralPath path = collector.getPath();
            canvas.clipShape(path);
        }
    }

    /**
     * Unapplies transformation and clipping of element from renderer.
     */
    private void applyElementEnd(DrawNode node) {
        // Only nodes that needed a flush in applyElementState close state on the canvas here; this
        // method does not undo the transform or clip of other nodes.
        if (NodeStates.needsFlush(node)) {
            canvas.closePage();
        }
    }

    private static boolean isDirectImage(RenderedPath image) {
        // Reports true only when the data's format is supported by Drawable and decodes to a valid
        // image; the decoder is closed even when decoding throws.
        ImageDecoder loader = new ImageDecoder(image.getData());
        try {
            if (Drawable.isSupported(loader.getFormat()))
                return loader.decode(false, false).isValid();

            return false;
        } finally {
            if (loader != null)
                loader.close();
        }
    }

    public PsDocument getCanvas() {
        return canvas;
    }
}
