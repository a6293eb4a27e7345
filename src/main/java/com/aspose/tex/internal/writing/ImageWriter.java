package com.aspose.tex.internal.writing;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.blend.RenderedPath;
import com.aspose.tex.internal.drawing.StrokeSpec;
import com.aspose.tex.internal.raster.RasterSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * Paints page nodes (groups, paths and images) onto a Java2D canvas.
 */
public class ImageWriter {
    private final EncoderSettings settings;

    public ImageWriter(EncoderSettings settings) {
        this.settings = settings;
    }

    /**
     * Paints the page onto the canvas in the canvas's current transform. Unless alpha is on, the
     * page area is first filled white.
     */
    public void write(PageNode page, RasterSettings canvas) {
        Graphics2D g = canvas.getGraphics2D();
        if (!settings.isAlpha()) {
            Color old = g.getColor();
            g.setColor(Color.WHITE);
            g.fill(new Rectangle2D.Float(0, 0, page.getWidth(), page.getHeight()));
            g.setColor(old);
        }
        paint(g, page);
    }

    /**
     * Paints a node and its children. Nodes other than groups, paths and images draw nothing.
     */
    public static void paint(Graphics2D g, DrawNode node) {
        AffineTransform savedTransform = g.getTransform();
        Shape savedClip = g.getClip();
        try {
            if (node.getTransform() != null)
                g.transform(node.getTransform());
            if (node instanceof GroupNode) {
                GroupNode group = (GroupNode) node;
                clip(g, group.getClip());
                for (DrawNode child : group.getChildren())
                    paint(g, child);
            } else if (node instanceof ImageNode) {
                paintPath(g, (ImageNode) node);
            } else if (node instanceof RenderedPath) {
                RenderedPath image = (RenderedPath) node;
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image.getData()));
                if (picture != null)
                    g.drawImage(picture, Math.round(image.getPosition().getX()), Math.round(image.getPosition().getY()),
                            Math.round(image.getSize().getWidth()), Math.round(image.getSize().getHeight()), null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            g.setTransform(savedTransform);
            g.setClip(savedClip);
        }
    }

    private static void clip(Graphics2D g, ImageNode clip) {
        if (clip != null) {
            Shape shape = clip.toShape();
            g.clip(clip.getTransform() == null ? shape : clip.getTransform().createTransformedShape(shape));
        }
    }

    private static void paintPath(Graphics2D g, ImageNode node) {
        clip(g, node.getClip());
        Shape shape = node.toShape();
        if (node.getFill() != null) {
            g.setColor(node.getFill());
            g.fill(shape);
        }
        StrokeSpec stroke = node.getStroke();
        if (stroke != null && stroke.getPaint() != null) {
            g.setStroke(toBasicStroke(stroke));
            g.setColor(stroke.getPaint());
            g.draw(shape);
        }
    }

    /**
     * Maps the flat/square/round caps and miter/bevel/round joins, and scales the dashes from
     * line widths to units.
     */
    private static BasicStroke toBasicStroke(StrokeSpec stroke) {
        int[] caps = { BasicStroke.CAP_BUTT, BasicStroke.CAP_SQUARE, BasicStroke.CAP_ROUND };
        int[] joins = { BasicStroke.JOIN_MITER, BasicStroke.JOIN_BEVEL, BasicStroke.JOIN_ROUND };
        int cap = caps[Math.max(0, Math.min(2, stroke.getStartCap()))];
        int join = joins[Math.max(0, Math.min(2, stroke.getLineJoin()))];
        float width = stroke.getWidth();
        float miter = Math.max(1f, stroke.getMiterLimit());
        float[] dash = stroke.getDashPattern();
        if (dash == null || dash.length == 0 || width <= 0)
            return new BasicStroke(width, cap, join, miter);
        float[] scaled = new float[dash.length];
        for (int i = 0; i < dash.length; i++)
            scaled[i] = dash[i] * width;
        return new BasicStroke(width, cap, join, miter, scaled, stroke.getDashOffset() * width);
    }
}
