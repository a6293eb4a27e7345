/*
 * Draws SVG markers at the start, at the inner vertices or at the end of an already rendered path;
 * subclasses supply the attribute key and how each marker instance is positioned. renderMarkers
 * resolves the element's marker reference through the render context's definitions and flattens
 * the image into a Metafile to read its path points. It then adds one GroupNode per marker to the
 * target group. Each group's region gets viewBox clipping, then the subclass transform, then the
 * refX/refY shift, and finally the marker's path children are rendered into it.
 */
package com.aspose.tex.internal.svg2;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.RectNode;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.dom.SvgElement;
import com.aspose.tex.internal.geometry.Metafile;
import com.aspose.tex.internal.graphics.ClipRegion;

public abstract class MarkerRenderer {
    /**
     * Shorter form; each subclass forwards it with a null angle, so the direction comes from the
     * path.
     */
    protected abstract void placeMarker(PointF[] points, ClipRegion region, float markerWidth, float markerHeight,
                                        int pointIndex);
    /**
     * Applies the marker transform to region in place. A non-null markerAngle, in degrees,
     * overrides the computed direction, and pointIndex is the marker's index among the groups.
     */
    protected abstract void placeMarker(PointF[] points, ClipRegion region, float markerWidth, float markerHeight,
                                        int pointIndex, Float markerAngle);
    protected abstract String getMarkerKey();

    /**
     * Returns without drawing when the attribute is missing or is not a url(#...) reference, when
     * the id is not in definitions, when the image has no items, or when the path has fewer than
     * two points.
     */
    void renderMarkers(SvgElement el, ImageNode image, GroupNode group, LineMetrics pageMetrics, RenderContext ctx)
    {
        String markerId = el.attributes.get(getMarkerKey());
        if (markerId == null)
            return;
        if (!StringUtils.startsWith(markerId, "url(#"))
            return;

        String markerIdV = ctx.getReferencedId(markerId);
        if (!ctx.getDefinitions().getElements().containsKey(markerIdV))
            return;

        if (image.getItemCount() <= 0)
            return;

        SvgElement markerDefs = (SvgElement) ctx.getDefinitions().getElements().get(markerIdV);

        // The marker size defaults to 3 by 3 when markerWidth or markerHeight is absent.
        float markerWidth = 3;
        if (markerDefs.attributes.containsKey("markerWidth"))
            markerWidth = ctx.getLengthConverter().toPixels(markerDefs.attributes.get("markerWidth"), "", markerDefs);

        float markerHeight = 3;
        if (markerDefs.attributes.containsKey("markerHeight"))
            markerHeight = ctx.getLengthConverter().toPixels(markerDefs.attributes.get("markerHeight"), "", markerDefs);

        // The image is written out so that its path points give the marker positions and
        // directions.
        Metafile metafile = new Metafile();
        image.writeTo(metafile);

        if (metafile.getPath().getPoints().length <= 1)
            return;

        // the mid marker is placed on every inner vertex
        int markersCount = 1;
        if (this instanceof MarkerMidRenderer) {
            // A path of n points has n - 2 inner vertices, so 5 points give 3 mid markers and 2
            // points give none.
            markersCount = metafile.getPath().getPoints().length - 2;
            if (markersCount <= 0)
                return;
        }

        // Each group is added to group before it is configured and starts with a fresh ClipRegion
        // that the later steps change.
        GroupNode[] markerGroups = new GroupNode[markersCount];
        for (int markerIdx = 0; markerIdx < markerGroups.length; markerIdx++) {
            markerGroups[markerIdx] = new GroupNode();
            markerGroups[markerIdx].setRegion(new ClipRegion());
            group.add((DrawNode) markerGroups[markerIdx]);
        }

        // Stays as constructed unless a four-part viewBox is parsed; it then holds the viewBox
        // size that refX and refY are resolved against.
        LineMetrics markerMetrics = new LineMetrics();
        if (markerDefs.attributes.containsKey("viewBox")) {
            ImageNode markerImage = new ImageNode();
            FloatRect viewBox = new FloatRect();

            String[] viewBoxSplit = StringUtils.split(markerDefs.attributes.get("viewBox"), new String[] { " ", "," }, 1);
            // With exactly four parts, the marker size becomes a scale per viewBox unit: a
            // markerWidth of 3 over a viewBox width of 10 gives 0.3. Any other part count leaves
            // both the size and the viewBox rect unchanged.
            if (viewBoxSplit.length == 4) {
                viewBox.setWidth(ctx.getLengthConverter().toPixels(viewBoxSplit[2], "viewBox", markerDefs));
                viewBox.setHeight(ctx.getLengthConverter().toPixels(viewBoxSplit[3], "viewBox", markerDefs));
                viewBox.setX(ctx.getLengthConverter().toPixels(viewBoxSplit[0], "", markerDefs));
                viewBox.setY(ctx.getLengthConverter().toPixels(viewBoxSplit[1], "", markerDefs));

                markerMetrics.setWidth(viewBox.getWidth());
                markerMetrics.setHeight(viewBox.getHeight());

                markerWidth = markerWidth / viewBox.getWidth();
                markerHeight = markerHeight / viewBox.getHeight();
            }

            // The viewBox rectangle becomes the clip. Each group receives its own copy of that
            // region in place of the fresh one, so the later transforms apply to the copy.
            markerImage.add((DrawNode) RectNode.create(viewBox));

            for (int i = 0; i < markerGroups.length; i++)
                markerGroups[i].setRegion(markerImage.getRegion().copy());

            // Only inside the viewBox branch is the scale multiplied by the element's stroke-width
            // number, with its unit dropped: 0.3 with stroke-width 2 becomes 0.6.
            if (el.attributes.containsKey("stroke-width")) {
                String[] stringTmp = { StringUtils.EMPTY };
                float strokeWidth = ctx.getLengthConverter().splitUnit(el.attributes.get("stroke-width"), stringTmp);

                markerWidth = markerWidth * strokeWidth;
                markerHeight = markerHeight * strokeWidth;
            }
        }

        Float markerAngle = null;
        // Only a numeric orient fixes the angle; any other value, such as auto, leaves it null, so
        // each marker follows its segment direction.
        if (markerDefs.attributes.containsKey("orient")) {
            float[] floatTmp = { 0 };
            if (FloatHelper.tryParse(markerDefs.attributes.get("orient"), floatTmp))
                markerAngle = floatTmp[0];
        }

        // The group index serves as pointIndex, which the mid renderer uses to pick vertex i + 1.
        for (int i = 0; i < markerGroups.length; i++)
            placeMarker(metafile.getPath().getPoints(), markerGroups[i].getRegion(), markerWidth, markerHeight, i, markerAngle);

        float refX = 0;
        float refY = 0;

        // refX and refY are resolved with markerMetrics as the viewport.
        if (markerDefs.attributes.containsKey("refX"))
            refX = ctx.getLengthConverter().toPixels(markerDefs.attributes.get("refX").toString(), "", markerDefs, markerMetrics);

        if (markerDefs.attributes.containsKey("refY"))
            refY = ctx.getLengthConverter().toPixels(markerDefs.attributes.get("refY").toString(), "", markerDefs, markerMetrics);

        for (int i = 0; i < markerGroups.length; i++) {
            // The reference shift comes after placement, so it moves in the marker's own
            // transformed coordinates.
            markerGroups[i].getRegion().translate(-refX, -refY);

            // Only path children are drawn, and each call gets its own copy of pageMetrics.
            for (SvgElement child : markerDefs.getChildren()) {
                if ("path".equals(child.tagName))
                    ctx.renderPath(child, markerGroups[i], pageMetrics.copy());
            }
        }
    }
}
