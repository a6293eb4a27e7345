/*
 * Manages a stack of offscreen layers for transparency groups on top of a base layer that wraps
 * the caller's bitmap and device, and composites them with per-channel blend functions. Callers
 * open a group with endGroup or beginGroupWithCanvas, which push the group and a fresh layer,
 * record clip rectangles into the layers' childRegions, draw through getBitmap, and close the
 * group with endGroupWithRegion or beginGroupWithRegion, which pop it and, in the first case,
 * composite it over the union of its regions. A separate group bitmap catches drawing done while a
 * non-normal blend is active inside a clipRegionFull to endGroupRegion bracket, and
 * renderGroupContent flushes it. A clip path given to setClipPath is applied lazily to the devices
 * on the next getBitmap call. The static row functions take byte rows of width bytes per pixel
 * with alpha last, and mix each result with the group row through blendChannel.
 */
package com.aspose.tex.internal.blend;

import com.aspose.tex.internal.cache.Bitmap;
import com.aspose.tex.internal.cache.ClipPath;
import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.Graphics2D;
import com.aspose.tex.internal.cache.RectI;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.collections.Stack;
import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.DoNotObfuscate;
import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.core.IDisposable;
import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.core.ObjectHelper;
import com.aspose.tex.internal.drawing.ClipRegion;
import com.aspose.tex.internal.imaging.RasterData;
import com.aspose.tex.internal.runtime.CloneableBase;
import com.aspose.tex.internal.runtime.MathUtils;

import java.util.function.Function;

/**
 * Supports nested layers (aka isolated groups) and blending policies.
 */
public class BlendingRenderer implements IDisposable {
    /**
     * Device drawing to the caller's bitmap; createDevice copies its rendering hints, composite
     * and clip into every new device, and dispose releases it.
     */
    private final Graphics2D canvasDevice;

    /**
     * Caller's bitmap; its size and resolution set the size of every layer and group bitmap, and
     * its resolution divided by 72 gives unitX and unitY.
     */
    private final Bitmap sourceBitmap;

    /**
     * Transform handed to the next device set up by applyClip or ensureClip; applyClip resets it
     * to identity after use, so a transform set by beginGroupWithCanvas reaches only the first
     * layer device created afterwards.
     */
    private ClipRegion rootGroup = new ClipRegion();

    /**
     * Device over groupBitmap, created together with it by ensureGroupBitmap; null until the first
     * blending draw.
     */
    private Graphics2D groupDevice;

    private Bitmap groupBitmap;

    /**
     * Set by clipRegionFull and cleared by endGroupRegion; isBlending reports blending for
     * non-normal modes only while it is set.
     */
    private boolean inGroup;

    /**
     * Open transparency groups; endGroup pushes, popGroup pops and requires the popped group to
     * equal the one being closed.
     */
    private Stack<GroupInfo> groupStack = new Stack<GroupInfo>();

    /**
     * Top entry of layers, refreshed after every push and pop; drawing goes to its device when not
     * blending.
     */
    private Layer currentLayer;

    /**
     * Entry 0 is the base layer built from the constructor's bitmap and device; group layers are
     * appended by endGroup and removed by popGroup.
     */
    private NodeList<Layer> layers = new NodeList<Layer>();

    /**
     * Rectangle from the last clipRegionFull call, or EMPTY outside such a bracket; ensureClip
     * pads it by 5 on every side and endGroupRegion uses it as the area to composite.
     */
    private FloatRect clipBounds = FloatRect.EMPTY.copy();

    /**
     * Layer bitmap kept by storePending after a group closes, so prepareSurface can reuse it for
     * the next layer instead of allocating; one is held at a time.
     */
    private Bitmap additionalBitmap = null;

    private Graphics2D additionalDevice = null;

    /**
     * Region the parked bitmap was last composited over; prepareSurface passes it to applyClip,
     * where a non-empty value makes the device copy the current layer's clip.
     */
    private FloatRect additionalBounds = FloatRect.EMPTY.copy();

    /**
     * Layer returned by getActiveGroup unless groups are suspended; when present,
     * renderGroupContent picks a masked filter and locks this layer's bitmap as well.
     */
    private Layer activeGroup = null;

    /**
     * Used two ways: clipRegionFull stores its fillZero argument here, and ensureClip sets it once
     * it has prepared the group device; endGroupRegion composites only when it is true.
     */
    private boolean knockout;

    /**
     * Read and written through isKnockout and setKnockout; when true, isBlending reports blending
     * for every index, even outside a clip bracket.
     */
    private boolean forceBlend = false;

    private ClipPath blendPath = null;

    /**
     * False after setClipPath; applyBlend sets it once the path is installed or rejected, so each
     * setClipPath call leads to at most one installation.
     */
    private boolean isBlendReady = false;

    /**
     * Bit 1 turns group pushes and pops into no-ops, bit 2 turns clip-region recording and
     * endGroupRegion into no-ops; the values match RenderError.GROUPS_NOT_SUPPORTED and
     * BLENDING_NOT_SUPPORTED.
     */
    private int blendFlags = 0;

    /**
     * isVisible reads the top entry; callers push and pop through getVisibilityStack.
     */
    private Stack<Boolean> visibilityStack = new Stack<Boolean>();

    /**
     * Scale given to every device made by createDevice.
     */
    private int resolution = 1;

    /**
     * Accumulated drawing extent; setBounds copies into it and unionBounds grows it, so the object
     * returned by getBounds is the live field.
     */
    private FloatRect bounds = new FloatRect();

    /**
     * Device pixels per point on each axis, set only by the three-argument constructor when a
     * bitmap is given; scaleBounds multiplies rectangles by them, and they stay 0 otherwise.
     */
    private float unitX;

    private float unitY;

    /**
     * @return read-only bounds of the current drawing. Do not change the bounds.
     */
    public FloatRect getBounds() {
        return this.bounds;
    }

    public void setBounds(FloatRect value) {
        value.copyTo(this.bounds);
    }

    public int getBlendFlags() {
        return this.blendFlags;
    }

    public void setBlendFlags(int value) {
        blendFlags = value;
    }

    public Stack<Boolean> getVisibilityStack() {
        return this.visibilityStack;
    }

    public boolean isVisible() {
        // An empty stack counts as invisible instead of calling peek.
        return this.visibilityStack.size() == 0 ? false : this.visibilityStack.peek();
    }

    public BlendingRenderer(Bitmap bitmap, Graphics2D graphetics) {
        sourceBitmap = bitmap;
        canvasDevice = graphetics;
        // Entry 0 wraps the caller's bitmap and device and has no group.
        layers.add(new Layer(bitmap, graphetics));
        currentLayer = topLayer();
        // Start with no pending transform for the next layer device.
        rootGroup.setToIdentity();
    }

    public BlendingRenderer(Bitmap bitmap, Graphics2D graphetics, int res) {
        this(bitmap, graphetics);

        resolution = res;
        if (sourceBitmap != null) {
            // Converts points to pixels: a 144 dpi bitmap gives 144 / 72 = 2, so scaleBounds
            // doubles every coordinate.
            unitX = sourceBitmap.getHorizontalResolution() / 72.0f;
            unitY = sourceBitmap.getVerticalResolution() / 72.0f;
        }
    }

    public Layer getActiveGroup() {
        // While suspendGroups is in effect the stored layer is hidden but kept, so resumeGroups
        // brings it back.
        return groupsAreSuspended ? null : activeGroup;
    }

    public void setActiveLayer(Layer value) {
        activeGroup = value;
    }

    public boolean isKnockout() {
        return forceBlend;
    }

    public void setKnockout(boolean value) {
        forceBlend = value;
    }

    /**
     * Picks the device for the next drawing: the device returned by applyBlend when an armed clip
     * path was just handled, else the group device when isBlending is true, else the current
     * layer's device. The group path creates the group bitmap on first use and runs ensureClip,
     * which leaves knockout true so endGroupRegion will composite.
     */
    public Graphics2D getBitmap(int blendIndex) {
        Graphics2D[] result;
        result = new Graphics2D[1];
        result[0] = null;
        applyBlend(result, blendIndex);
        if (result[0] != null) {
            return result[0];
        }
        if (isBlending(blendIndex)) {
            ensureGroupBitmap();
            ensureClip();
            return groupDevice;
        }

        return this.currentLayer.layerDevice;
    }

    /**
     * Mirrors the choice in getBitmap so pixels are read from the surface that was drawn to; on
     * the group path it returns null if getBitmap has not yet created the group bitmap.
     */
    public Bitmap getPixelBuffer(int blendIndex) {
        if (isBlending(blendIndex)) {
            return groupBitmap;
        }

        return this.currentLayer.layerBitmap;
    }

    public Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public Graphics2D getCanvasDevice() {
        return this.canvasDevice;
    }

    public void unionBounds(FloatRect r) {

        bounds.union(r.copy());
    }

    /**
     * Takes a one-element array so the scaled rectangle replaces the element; with unitX = unitY =
     * 2, (10, 10, 5, 5) becomes (20, 20, 10, 10).
     */
    void scaleBounds(FloatRect[] rect) {
        rect[0] = new FloatRect(rect[0].getX() * unitX, rect[0].getY() * unitY, rect[0].getWidth() * unitX,
                rect[0].getHeight() * unitY);
    }

    public void clipRegion(FloatRect rectf, boolean enlarge) {
        this.clipRegionMasked(rectf, enlarge, false);
    }

    /**
     * Records a copy of the rectangle in the top layer's childRegions only; those regions later
     * bound the area composited when that layer's group closes. The scaling and inflation are
     * written back into rect, so the caller's rectangle changes. Ignored when blend flag bit 2 is
     * set.
     */
    public void clipRegionMasked(FloatRect rect, boolean enlarge, boolean transform) {
        if ((this.getBlendFlags() & 2) == 0) {
            if (transform) {
                FloatRect[] fr;
                fr = new FloatRect[1];
                fr[0] = rect;
                scaleBounds(fr);
                fr[0].copyTo(rect);
            }

            if (enlarge) {
                // Grows the rectangle by 5 units as a margin; with transform set this happens
                // after scaling, so the margin is in pixels.
                rect.inflate(5.0f, 5.0f);
            }

            this.layers.get(this.layers.size() - 1).childRegions.add(rect.copy());
        }
    }

    public void clipRegionAlt(FloatRect rectf, boolean enlarge) {
        this.clipRegionAltMasked(rectf, enlarge, false);
    }

    public void clipRegionAltMasked(FloatRect rect, boolean enlarge, boolean transform) {
        clipRegionFull(rect, enlarge, transform, false);
    }

    /**
     * Like clipRegionMasked but also opens a blending bracket: it stores the rectangle as
     * clipBounds, sets inGroup so non-normal blend indices route to the group device, stores
     * fillZero in knockout, and adds a copy of the rectangle to every layer, the base layer
     * included.
     */
    public void clipRegionFull(FloatRect rect, boolean enlarge, boolean transform, boolean fillZero) {
        if ((this.getBlendFlags() & 2) == 0) {
            if (transform) {
                FloatRect[] fr;
                fr = new FloatRect[1];
                fr[0] = rect;
                scaleBounds(fr);
                fr[0].copyTo(rect);
            }

            if (enlarge) {
                rect.inflate(5.0f, 5.0f);
            }

            rect.copyTo(clipBounds);
            inGroup = true;
            knockout = fillZero;
            for (int i = layers.size() - 1; i >= 0; i--) {
                layers.get(i).childRegions.add(rect.copy());
            }
        }
    }

    /**
     * Closes the bracket opened by clipRegionFull. It composites the group bitmap only when the
     * given index is blending, knockout is true (from fillZero or an earlier ensureClip) and the
     * group bitmap exists, over clipBounds or, if that is EMPTY, the whole source bitmap; then it
     * clears inGroup and clipBounds.
     */
    public void endGroupRegion(BlendRegion params) {
        if ((this.getBlendFlags() & 2) == 0) {
            if (isBlending(params.index) && knockout && (groupBitmap != null)) {
                renderGroupContent(false, params.copy(), groupBitmap,
                        FloatRect.notEquals(this.clipBounds, FloatRect.EMPTY) ? this.clipBounds
                                : new FloatRect(0, 0, this.sourceBitmap.getWidth(),
                                        this.sourceBitmap.getHeight()).copy());
            }

            inGroup = false;
            FloatRect.EMPTY.copyTo(this.clipBounds);
        }
    }

    /**
     * Null is ignored and leaves any earlier path armed; otherwise the path waits for the next
     * getBitmap call, which installs it.
     */
    public void setClipPath(ClipPath path) {
        if (path == null) {
            return;
        }

        blendPath = path;
        isBlendReady = false;
    }

    public static void readRow(RasterData raster, byte[] buffer, int y) {
        // Copies exactly one stride of bytes starting at row y; buffer must hold at least a stride
        // and y must lie within the raster.
        System.arraycopy(raster.getScan0(), y * raster.getStride(), buffer, 0, raster.getStride());
    }

    public static void copyPixels(byte[] row, RasterData raster, int y) {
        // Inverse of readRow: writes one stride of row back into row y of the raster.
        System.arraycopy(row, 0, raster.getScan0(), y * raster.getStride(), raster.getStride());
    }

    public static byte[] readPixels(RasterData raster, byte[] buffer, int y) {
        readRow(raster, buffer, y);
        return buffer;
    }

    @Override
    public void dispose() {
        if (groupDevice != null) {
            groupDevice.dispose();
        }

        if (groupBitmap != null) {
            groupBitmap.dispose();
        }
        if (canvasDevice != null) {
            canvasDevice.dispose();
        }
        if (sourceBitmap != null) {
            sourceBitmap.dispose();
        }
        if (additionalBitmap != null) {
            additionalBitmap.dispose();
        }
        if (additionalDevice != null) {
            additionalDevice.dispose();
        }
    }

    /**
     * Sets the active group layer used by renderGroupContent's masked filters: its bitmap is the
     * group's own bitmap and a fresh device is built over it; null clears it. The group is not
     * pushed onto groupStack.
     */
    public void beginGroup(GroupInfo groupInfo) {
        if (groupInfo != null) {
            TransparencyGroup transGroup = (TransparencyGroup) groupInfo;
            activeGroup = new Layer(transGroup);
            activeGroup.layerDevice = createDevice(activeGroup.layerBitmap);
        }
        else {
            activeGroup = null;
        }
    }

    public void beginGroupWithCanvas(GroupInfo groupInfo, ClipRegion canvas) {
        // Stores the canvas transform in rootGroup before endGroup, so the new layer's device, set
        // up through composeLayer, prepareSurface and applyClip, picks it up; applyClip then
        // resets rootGroup to identity.
        rootGroup.setTransform(canvas);
        endGroup(groupInfo);
    }

    public void beginGroupWithRegion(GroupInfo groupInfo, BlendRegion region) {
        // Pops the group without compositing and keeps its removed layer as the active group;
        // rootGroup is reset to identity afterwards.
        activeGroup = popGroup(groupInfo, region.copy(), true);
        rootGroup.setToIdentity();
    }

    /**
     * Opens a group: pushes it, builds a layer whose bitmap and device come from prepareSurface,
     * binds that bitmap to the group, and makes the layer current. Skipped entirely when blend
     * flag bit 1 is set.
     */
    public void endGroup(GroupInfo groupInfo) {
        if ((this.getBlendFlags() & 1) == 0) {
            TransparencyGroup transGroup = (TransparencyGroup) groupInfo;
            groupStack.push(transGroup);
            Layer layer = new Layer(transGroup);
            // composeLayer replaces the group's bitmap with the layer surface, so the group and
            // its layer share one bitmap from here on.
            composeLayer(layer);
            layers.add(layer);
            this.currentLayer = topLayer();
        }
    }

    public void endGroupWithRegion(GroupInfo groupInfo, BlendRegion params) {
        // Closes the group and composites into the group's bitmap over the union of its recorded
        // regions; the layer's surface is parked for reuse and nothing is returned.
        popGroup(groupInfo, params.copy(), false);
    }

    private boolean groupsAreSuspended = false;

    /**
     * Hides the active group from getActiveGroup, and so from renderGroupContent, until
     * resumeGroups.
     */
    public void suspendGroups() {
        groupsAreSuspended = true;
    }

    public void resumeGroups() {
        groupsAreSuspended = false;
    }

    /**
     * Runs only while a path is armed. It measures the path against the device getBitmap would
     * choose and returns that device in result[0]; if either measured side exceeds
     * Constants.maxValue the path is marked done without being installed. Otherwise the path
     * becomes the clip of the canvas device, of the group device if it exists, and of every layer
     * device.
     */
    private void applyBlend(Graphics2D[] result, int blendIndex) {
        if (!isBlendReady && (blendPath != null)) {
            FloatRect rect = new FloatRect();
            if (isBlending(blendIndex)) {
                ensureGroupBitmap();
                ensureClip();
                blendPath.measure(groupDevice).copyTo(rect);
                result[0] = groupDevice;
            }
            else {
                blendPath.measure(this.currentLayer.layerDevice).copyTo(rect);
                result[0] = this.currentLayer.layerDevice;
            }

            if ((rect.getWidth() > Constants.maxValue) || (rect.getHeight() > Constants.maxValue)) {
                isBlendReady = true;
                return;
            }

            canvasDevice.setClip(blendPath);

            if (groupDevice != null) {
                groupDevice.setClip(blendPath);
            }

            for (Layer layer : layers) {
                layer.layerDevice.setClip(blendPath);
            }

            isBlendReady = true;
        }
    }

    /**
     * Last entry of layers; the list must not be empty.
     */
    private Layer topLayer() {
        return layers.get(layers.size() - 1);
    }

    /**
     * Gives the layer a surface from prepareSurface and also stores that bitmap in the group, so
     * later group.getBitmap calls, such as in popGroup, see the layer surface.
     */
    private void composeLayer(Layer layer) {
        final Bitmap[] bmp;
        bmp = new Bitmap[1];
        final Graphics2D[] gr;
        gr = new Graphics2D[1];
        prepareSurface(bmp, gr);
        Bitmap rbmp = bmp[0];
        Graphics2D rg = gr[0];
        layer.layerBitmap = rbmp;
        layer.group.setBitmap(rbmp);
        layer.layerDevice = rg;
    }

    /**
     * Prepares groupDevice once per bracket, using knockout as the done flag. With no clipBounds
     * it only sets the rootGroup transform; otherwise it clips to clipBounds padded by
     * correctionFactor on every side while the transform is set, then restores the old clip. For
     * clipBounds (10, 10, 20, 20) the temporary clip is (5, 5, 30, 30). rootGroup is not reset
     * here.
     */
    private void ensureClip() {
        float correctionFactor = 5;
        if (!knockout) {
            if (FloatRect.equals(clipBounds, FloatRect.EMPTY)) {
                groupDevice.setTransform(rootGroup.copy());
            }
            else {
                ClipPath oldClip = groupDevice.getClip();
                groupDevice.setClip(new ClipPath(new FloatRect(clipBounds.getX() - correctionFactor,
                        clipBounds.getY() - correctionFactor, clipBounds.getWidth() + 2 * correctionFactor,
                        clipBounds.getHeight() + 2 * correctionFactor)));
                groupDevice.setTransform(rootGroup.copy());
                groupDevice.setClip(oldClip);
            }

            knockout = true;
        }
    }

    /**
     * Sets rootGroup as the device transform. A non-empty clip makes it first clear the clip, then
     * set the transform, then copy the current layer device's clip; rootGroup is reset to identity
     * afterwards so the transform reaches one device only.
     */
    private void applyClip(Graphics2D device, FloatRect clip) {
        if (FloatRect.equals(clip, FloatRect.EMPTY)) {
            device.setTransform(rootGroup.copy());
        }
        else {
            device.setClip(new ClipPath());
            device.setTransform(rootGroup.copy());
            device.setClip(this.currentLayer.layerDevice.getClip());
        }

        rootGroup.setToIdentity();
    }

    private void ensureGroupBitmap() {
        // create and initialize group bitmap if necessary
        if (groupBitmap == null) {
            groupBitmap = createGroupBitmap();
            // intialize group device
            groupDevice = createDevice(groupBitmap);
        }
    }

    /**
     * Reuses the parked surface when one exists and clears the park so it is handed out once;
     * otherwise allocates a bitmap of the source's size and resolution with a new device. Both
     * results pass through applyClip.
     */
    private void prepareSurface(Bitmap[] result, Graphics2D[] gr) {
        if (additionalBitmap != null) {
            result[0] = additionalBitmap;
            gr[0] = additionalDevice;
            applyClip(gr[0], additionalBounds.copy());
            additionalDevice = null;
            additionalBitmap = null;
            FloatRect.EMPTY.copyTo(this.additionalBounds);
            return;
        }

        result[0] = new Bitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 2498570);
        result[0].setResolution(sourceBitmap.getVerticalResolution(), sourceBitmap.getHorizontalResolution());
        gr[0] = createDevice(result[0]);
        applyClip(gr[0], FloatRect.EMPTY.copy());
    }

    private Bitmap createGroupBitmap() {
        Bitmap bitmap = new Bitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 2498570);
        bitmap.setResolution(sourceBitmap.getVerticalResolution(), sourceBitmap.getHorizontalResolution());
        return bitmap;
    }

    /**
     * Copies the canvas device's rendering hints, composite and current clip and applies the
     * renderer's resolution scale, so drawing on any layer matches drawing on the canvas.
     */
    private Graphics2D createDevice(Bitmap bitmap) {
        Graphics2D groupDevice = Graphics2D.fromBitmap(bitmap);
        groupDevice.getGraphics().setRenderingHints(this.canvasDevice.getGraphics().getRenderingHints());
        groupDevice.getGraphics().setComposite(this.canvasDevice.getGraphics().getComposite());
        groupDevice.setScale(resolution);
        groupDevice.setClip(this.canvasDevice.getClip());
        return groupDevice;
    }

    /**
     * Blending applies inside a clipRegionFull bracket for every index other than NORMAL, or for
     * any index after setKnockout(true).
     */
    private boolean isBlending(int blendIndex) {
        return (inGroup && blendIndex != BlendMode.NORMAL) || forceBlend;
    }

    /**
     * Adjusts only the alpha channel of the group bitmap from a layer's alpha over area, which is
     * first scaled from points to pixels and written back into area. The pixel range is clamped to
     * the source bitmap with right and bottom inclusive, and nothing happens when it covers one
     * row or column or none. groupBitmap must already exist, since it is locked without a check.
     */
    public void renderLayer(Layer layerInfo, BlendRegion params, FloatRect area) {
        if (layerInfo == null) {
            return;
        }
        RasterData bmBack = null;
        RasterData bmGroup = null;
        FloatRect[] fr;
        fr = new FloatRect[1];
        fr[0] = area;
        scaleBounds(fr);
        fr[0].copyTo(area);

        // Floor on the near edges and ceil on the far edges keep every partly covered pixel; area
        // left 2.4 and right 7.2 give columns 2 to 8.
        int left = MathHelper.max(MathUtils.toInt(MathHelper.floor(area.getLeft()), 14), 0);
        int top = MathHelper.max(MathUtils.toInt(MathHelper.floor(area.getTop()), 14), 0);
        int right = MathHelper.min(MathUtils.toInt(MathHelper.ceil((double) area.getRight()), 14),
                this.sourceBitmap.getWidth() - 1);
        int bottom = MathHelper.min(MathUtils.toInt(MathHelper.ceil((double) area.getBottom()), 14),
                this.sourceBitmap.getHeight() - 1);
        Bitmap layer = groupBitmap;
        if (((bottom - top) <= 0) || ((right - left) <= 0)) {
            return;
        }

        try {
            bmBack = layer.lock(new RectI(0, 0, layer.getWidth(), layer.getHeight()).getRect(), 3, 2498570);
            bmGroup = layerInfo.layerBitmap.lock(new RectI(0, 0, layerInfo.layerBitmap.getWidth(),
                    layerInfo.layerBitmap.getHeight()).getRect(), 1, 2498570);
            byte layerAlpha = 0;
            int layerIndex = 0;
            int bitmapIndex = 0;
            // Row buffers are sized by each raster's stride and reused for every row.
            byte[] byBack = new byte[bmBack.getStride()];
            BlendRegion blendingRegion = null;
            boolean hasSettings = layerInfo.group.getSettings() != null;
            if (hasSettings) {
                layerInfo.group.getSettings().getBlendFunction();
            }
            boolean isKnockout = hasSettings && layerInfo.group.getSettings().isKnockoutFlag();
            byte[] byGroup = new byte[bmGroup.getStride()];
            // Rows are read and written whole, so pixels outside left to right go back unchanged.
            for (int y = top; y <= bottom; y++) {
                readRow(bmBack, byBack, y);
                readRow(bmGroup, byGroup, y);
                byte[] blendedColor = new byte[4];
                for (int x = left; x <= right; x++) {
                    int pixelIndex = 4 * x;
                    // Pixel x starts at byte 4 * x with alpha at offset 3; a fully transparent
                    // layer pixel clears the backdrop alpha.
                    if (MathUtils.toInt(byGroup[pixelIndex + 3], 6) == 0) {
                        // group pixel is mot visible
                        byBack[pixelIndex + 3] = 0;
                    }
                    else {
                        byte backAlpha = byBack[pixelIndex + 3];
                        // Alpha
                        byte blendA = MathUtils.toByte(MathUtils.toInt(byGroup[pixelIndex + 3], 6)
                                * MathUtils.toInt(backAlpha, 6) / 255, 9);
                        if (hasSettings) {
                            // A knockout group forces the backdrop fully opaque; otherwise
                            // blendAlpha applies the group's isolation and alpha settings.
                            if (isKnockout) {
                                byBack[pixelIndex + 3] = (byte) 255;
                            }
                            else {
                                byBack[pixelIndex + 3] = blendAlpha(layerInfo.group, byGroup, pixelIndex, blendA,
                                        backAlpha);
                            }
                        }
                        else {
                            byBack[pixelIndex + 3] = blendA;
                        }
                    }
                }

                copyPixels(byBack, bmBack, y);
            }
        }
        finally {
            if (null != bmBack) {
                layer.unlock(bmBack);
            }

            if (null != bmGroup) {
                layerInfo.layerBitmap.unlock(bmGroup);
            }
        }
    }

    /**
     * Composites the layers and the active group into the given bitmap over area by building a row
     * filter and running it over the clamped pixel range. Each layer is wrapped in a PixelBuffer,
     * the top one with a different lock mode, and the target bitmap, plus the active group's
     * bitmap when there is one, is locked before the filter runs; all are released in the finally
     * block. The filter class depends on whether an active group exists and on maskOnly.
     */
    private void renderGroupContent(boolean recursive, BlendRegion brf, Bitmap layer, FloatRect area) {
        int colors;
        colors = 4;
        // A MULTIPLY mode value raises the channel count passed to the filters from 4 to 5.
        if (brf.mode == BlendingRenderer.BlendMode.MULTIPLY) {
            colors = 5;
        }

        PixelBuffer[] pixelBuffers;
        RasterData bmBack = null;
        RasterData bmGroup = null;
        // One slot per open group plus the base layer; the loops below fill slots by layer index.
        pixelBuffers = new PixelBuffer[groupStack.size() + 1];

        Layer currentLayerInfo = getActiveGroup();
        boolean hasLayerInfo = currentLayerInfo != null;
        int left = MathHelper.max(MathUtils.toInt(MathHelper.floor(area.getLeft()), 14), 0);
        int top = MathHelper.max(MathUtils.toInt(MathHelper.floor(area.getTop()), 14), 0);
        int right = MathHelper.min(MathUtils.toInt(MathHelper.ceil((double) area.getRight()), 14),
                this.sourceBitmap.getWidth() - 1);
        int bottom = MathHelper.min(MathUtils.toInt(MathHelper.ceil((double) area.getBottom()), 14),
                this.sourceBitmap.getHeight() - 1);
        if (((bottom - top) <= 0) || ((right - left) <= 0)) {
            return;
        }

        RectI destRect = new RectI(0, 0, layer.getWidth(), layer.getHeight());
        try {
            for (int i = 0; i < layers.size() - 1; i++) {
                pixelBuffers[i] = new PixelBuffer(layers.get(i), destRect, 1);
            }

            PixelBuffer topRaster = new PixelBuffer(layers.get(layers.size() - 1), destRect, 3);
            pixelBuffers[layers.size() - 1] = topRaster;
            bmBack = layer.lock(destRect.getRect(), 1, 2498570);
            if (hasLayerInfo) {
                bmGroup = currentLayerInfo.layerBitmap.lock(destRect.getRect(), 1, 2498570);
            }

            TransparencyGroup groupInfo = topRaster.layerInfo.group;
            // An isolated knockout top group composites with index 0, the NORMAL mode.
            if (groupInfo != null && groupInfo.isKnockoutGroup() && groupInfo.isIsolatedGroup()) {
                brf.index = 0;
            }

            RasterFilter filter = null;
            // maskOnly holds when the mode field equals ColorSpaceType.CMYK and the index is
            // DARKEN or MULTIPLY; in every other case the mode is reset to NORMAL before the
            // filter copies the region.
            boolean maskOnly = brf.mode == ColorSpaceType.CMYK
                    && (brf.index == BlendMode.DARKEN || brf.index == BlendMode.MULTIPLY);
            if (hasLayerInfo) {
                if (maskOnly) {
                    filter = new MaskedGroupFilter(brf.copy(), topRaster, pixelBuffers, recursive, colors, bmBack,
                            bmGroup, currentLayerInfo);
                }
                else {
                    brf.mode = BlendMode.NORMAL;
                    filter = new MaskedRasterFilter(brf.copy(), topRaster, pixelBuffers, recursive, colors, bmBack,
                            bmGroup, currentLayerInfo);
                }
            }
            else {
                if (maskOnly) {
                    filter = new RowFilter(brf.copy(), topRaster, pixelBuffers, recursive, colors, bmBack);
                }
                else {
                    brf.mode = BlendMode.NORMAL;
                    filter = new PlainRasterFilter(brf.copy(), topRaster, pixelBuffers, recursive, colors, bmBack);
                }
            }
            // Rows top to bottom and columns left to right are inclusive, matching the clamping
            // above.
            filter.filterRange(top, bottom, left, right);
        }
        finally {
            for (PixelBuffer rd2 : pixelBuffers) {
                rd2.release();
            }

            if (null != bmBack) {
                layer.unlock(bmBack);
            }

            if (null != bmGroup) {
                currentLayerInfo.layerBitmap.unlock(bmGroup);
            }
        }
    }

    /**
     * Picks the resulting alpha byte: non-isolated groups keep blendA, isolated knockout groups
     * give 255, isolated non-alpha groups keep blendA, and isolated alpha groups derive alpha from
     * the layer pixel's luma. The group's settings must be non-null.
     */
    static byte blendAlpha(TransparencyGroup group, byte[] byGroup, int pixelIndex, byte blendA, byte backAlpha) {
        if (!group.getSettings().isIsolated()) {
            return blendA;
        }

        if (group.getSettings().isKnockoutFlag()) {
            return (byte) 255;
        }

        if (!group.getSettings().isAlpha()) {
            return blendA;
        }

        // If it is the alpha group than re-compute alpha using luma.
        double dc = 0.3 * MathUtils.toDouble(byGroup[pixelIndex + 2], 6)
                + 0.59 * MathUtils.toDouble(byGroup[pixelIndex + 1], 6)
                + 0.11 * MathUtils.toDouble(byGroup[pixelIndex], 6);
        // The weights 0.3, 0.59 and 0.11 sum to 1, so dc stays in the channel range; a blend
        // function's result is scaled by 255, otherwise luma is scaled by the backdrop alpha, so
        // luma 200 under alpha 128 gives about 200 * 128 / 255 = 100.
        if (group.getSettings().getBlendFunction() != null) {
            return MathUtils.toByte(255 * group.getSettings().getBlendFunction().apply(dc), 14);
        }
        else {
            return MathUtils.toByte(dc * MathUtils.toDouble(backAlpha, 6) / 255, 14);
        }
    }

    /**
     * Mixes cb and sc weighted by alpha ab: cb 200, ab 128, sc 100 give (200 * 128 + 100 * 127) /
     * 255 = 38300 / 255 = 150. With ab 255 the result is cb, with ab 0 it is sc.
     */
    private static byte blendChannel(byte cb, byte ab, byte sc) {
        return MathUtils.toByte((MathUtils.toInt(cb, 6) * MathUtils.toInt(ab, 6) + MathUtils.toInt(sc, 6)
                * (255 - MathUtils.toInt(ab, 6))) / 255, 9);
    }

    /**
     * Pops groupInfo from groupStack, throwing if the top entry does not equal it, and removes the
     * topmost layer whose group is the same object. When closing rather than beginning, it unions
     * that layer's child regions, composites into the group's bitmap if both are present and
     * non-empty, and parks the layer's surface even if compositing throws; the layer is then
     * dropped and null returned. Returns null without change when blend flag bit 1 is set.
     */
    private Layer popGroup(GroupInfo groupInfo, BlendRegion brf, boolean isBeginGroup) {
        if ((this.getBlendFlags() & 1) != 0) {
            return null;
        }

        Layer layerInfo = null;
        TransparencyGroup transGroup = (TransparencyGroup) groupInfo;
        FloatRect boundaries = FloatRect.EMPTY.copy();
        // TransparencyGroup does not override equals, so for it this is an identity check.
        if (!groupStack.pop().equals(groupInfo)) {
            throw new ArgumentException2("group");
        }

        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer2 = layers.get(i);
            // Searches from the top with a reference comparison, so nested groups find their own
            // layer first.
            if (layer2.group == groupInfo) {
                layerInfo = layer2;
                layers.remove(layerInfo);
                break;
            }
        }

        // When a group begins its layer is returned; otherwise it is rendered and kept for reuse.
        if (!isBeginGroup) {
            try {
                if (transGroup.getBitmap() != null) {
                    if (layerInfo != null && layerInfo.childRegions.size() > 0) {
                        // Regions (0, 0, 10, 10) and (20, 20, 5, 5) give the union (0, 0, 25, 25).
                        layerInfo.childRegions.get(0).copyTo(boundaries);
                        if (layerInfo.childRegions.size() > 1) {
                            for (int i = 1; i < layerInfo.childRegions.size(); i++) {
                                boundaries.union(layerInfo.childRegions.get(i).copy());
                            }
                        }
                    }

                    if (FloatRect.notEquals(boundaries, FloatRect.EMPTY)) {
                        renderGroupContent(true, brf.copy(), transGroup.getBitmap(), boundaries.copy());
                    }
                }
            }
            finally {
                if (layerInfo != null) {
                    storePending(layerInfo.layerBitmap, layerInfo.layerDevice, boundaries.copy());
                }
            }

            layerInfo = null;
        }

        // Refreshes currentLayer after removal so later drawing goes to the layer now on top.
        this.currentLayer = topLayer();
        return layerInfo;
    }

    /**
     * Keeps the first surface offered for reuse by prepareSurface; if one is already parked, the
     * new device and bitmap are disposed instead, so at most one surface is held.
     */
    private void storePending(Bitmap bitmap, Graphics2D layerDevice, FloatRect boundaries) {
        if (additionalBitmap == null) {
            additionalBitmap = bitmap;
            additionalDevice = layerDevice;
            boundaries.copyTo(additionalBounds);
        }
        else {
            layerDevice.dispose();
            bitmap.dispose();
        }
    }

    /**
     * width is bytes per pixel with alpha last. Each colour byte mixes backdrop and group bytes by
     * the backdrop alpha; the result's alpha byte is not written.
     */
    static void blendNormalRow(int width, byte[] byBack, int bi, byte[] byGroup, int gi, byte[] byResult) {
        int alphaIndex = width - 1;
        for (int i = 0; i < alphaIndex; i++) {
            // Alpha blend
            byResult[i] = blendChannel(byBack[bi + i], byBack[bi + alphaIndex], byGroup[gi + i]);
        }
    }

    /**
     * Like blendNormalRow with the constant (byte) -1 as the second colour, weighted by the
     * backdrop alpha.
     */
    static void flattenRow(int width, byte[] bufferBack, int bi, byte[] byResult) {
        int alphaIndex = width - 1;
        for (int i = 0; i < alphaIndex; i++) {
            // Alpha blend
            byResult[i] = blendChannel(bufferBack[bi + i], bufferBack[bi + alphaIndex], (byte) -1);
        }
    }

    /**
     * Multiplies layer and backdrop bytes with >> 8, dividing by 256: 200 and 100 give 20000 >> 8
     * = 78, and 255 with 255 gives 254. The product is then mixed with the group byte by backdrop
     * alpha.
     */
    static void multiplyRow(int width, byte[] byBack, int bi, byte[] byLayers, byte[] byGroup, int mi,
                                   int gi, byte[] byResult) {
        for (int i = 0; i < width - 1; i++) {
            // RGBA blend
            byResult[i] = blendChannel(
                    MathUtils.toByte((MathUtils.toInt(byLayers[mi + i], 6) * MathUtils.toInt(byBack[bi + i], 6)) >> 8, 9),
                    byBack[bi + width - 1], byGroup[gi + i]);
        }
    }

    /**
     * Screen as a + b - a * b / 256 in fixed point: 100 and 100 give (25600 + 25600 - 10000) >> 8
     * = 160. gi indexes bufferRGB and pT indexes byGroup.
     */
    static void screenRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                                 int pT, byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            // RGBA blend
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(MathUtils.toByte(((MathUtils.toInt(t0, 6) << 8) + (MathUtils
                    .toInt(bufferBack[bi + i], 6) << 8)
                    - MathUtils.toInt(t0, 6) * MathUtils.toInt(bufferBack[bi + i], 6))
                            >> 8, 9), bufferBack[bi + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Absolute difference of the two bytes, so 40 and 200 give 160, then mixed through
     * blendChannel.
     */
    static void differenceRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                                      int pT, byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(MathUtils.toByte(MathUtils.toInt(t0, 6) < MathUtils.toInt(bufferBack[bi + i], 6)
                    ? MathUtils.toInt(bufferBack[bi + i], 6) - MathUtils.toInt(t0, 6)
                    : MathUtils.toInt(t0, 6) - MathUtils.toInt(bufferBack[bi + i], 6), 9), bufferBack[bi + width - 1], byGroup[pT
                            + i]);
        }
    }

    /**
     * The branch depends on the bufferRGB byte: below 128 it doubles the product, so 64 over 200
     * gives 200 * 2 * 64 >> 8 = 100; otherwise it screens with 2 * t0 - 255.
     */
    static void overlayRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                                  int pT, byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(MathUtils.toByte(MathUtils.toInt(t0, 6) < 128
                    ? MathUtils.toInt(bufferBack[bi + i], 6) * 2 * MathUtils.toInt(t0, 6) >> 8
                    : ((MathUtils.toInt(bufferBack[bi + i], 6) << 8)
                    + ((2 * MathUtils.toInt(t0, 6) - 255) << 8)
                    - MathUtils.toInt(bufferBack[bi + i], 6) * (2 * MathUtils.toInt(t0, 6) - 255)) >> 8, 9), bufferBack[bi
                            + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * t0 + backdrop - 255 clamped at 0: 100 and 200 give 45, 50 and 100 give 0.
     */
    static void linearBurnRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                                     int pT, byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(
                    MathUtils.toByte((MathUtils.toInt(t0, 6) - (255 - MathUtils.toInt(bufferBack[bi + i], 6))) >= 0
                            ? (MathUtils.toInt(t0, 6) - (255 - MathUtils.toInt(bufferBack[bi + i], 6)))
                            : 0, 9), bufferBack[bi + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Sum clamped at 255: 200 and 100 give 255, 60 and 70 give 130.
     */
    static void linearDodgeRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                                      int pT, byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(
                    MathUtils.toByte((MathUtils.toInt(t0, 6) + MathUtils.toInt(bufferBack[bi + i], 6)) <= 255
                            ? (MathUtils.toInt(t0, 6) + MathUtils.toInt(bufferBack[bi + i], 6))
                            : 255, 9), bufferBack[bi + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Keeps the smaller byte per channel before mixing.
     */
    static void darkenRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi, int pT,
                                 byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(
                    (MathUtils.toInt(t0, 6) < MathUtils.toInt(bufferBack[bi + i], 6)) ? t0 : bufferBack[bi + i],
                    bufferBack[bi + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Keeps the larger byte per channel before mixing.
     */
    static void lightenRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi, int pT,
                                  byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(
                    (MathUtils.toInt(t0, 6) > MathUtils.toInt(bufferBack[bi + i], 6)) ? t0 : bufferBack[bi + i],
                    bufferBack[bi + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Copies the width - 1 colour bytes; the alpha byte of the target is left as it is.
     */
    static void copyRow(int width, byte[] source, int si, byte[] target) {
        System.arraycopy(source, si, target, 0, width - 1);
    }

    /**
     * Colour dodge: backdrop / (1 - source), clamped at 255; a black backdrop stays 0 and a white
     * source gives 255.
     */
    static void colorDodgeRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                              int pT, byte[] byteResult) {
        // cb comes from bufferRGB and cs from bufferBack: cb 50 with cs 155 gives 50 * 255 / 100 =
        // 127.
        for (int i = 0; i < width - 1; i++) {
            int cb = MathUtils.toInt(bufferRGB[gi + i], 6);
            int cs = MathUtils.toInt(bufferBack[bi + i], 6);
            int value = cb == 0 ? 0 : cs == 255 ? 255 : MathHelper.min(255, cb * 255 / (255 - cs));
            byteResult[i] = blendChannel(MathUtils.toByte(value, 9), bufferBack[bi + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Colour burn: 1 - (1 - backdrop) / source, clamped at 0; a white backdrop stays 255 and a black
     * source gives 0.
     */
    static void colorBurnRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                             int pT, byte[] byteResult) {
        // cb 200 with cs 100 gives 255 - (55 * 255 / 100) = 255 - 140 = 115.
        for (int i = 0; i < width - 1; i++) {
            int cb = MathUtils.toInt(bufferRGB[gi + i], 6);
            int cs = MathUtils.toInt(bufferBack[bi + i], 6);
            int value = cb == 255 ? 255 : cs == 0 ? 0 : 255 - MathHelper.min(255, (255 - cb) * 255 / cs);
            byteResult[i] = blendChannel(MathUtils.toByte(value, 9), bufferBack[bi + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Exclusion: backdrop + source - 2 * backdrop * source. With both at 128 the result is 128.
     */
    static void exclusionRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                             int pT, byte[] byteResult) {
        // 255 with 0 gives 255, and 255 with 255 gives 255 + 255 - 510 = 0.
        for (int i = 0; i < width - 1; i++) {
            int cb = MathUtils.toInt(bufferRGB[gi + i], 6);
            int cs = MathUtils.toInt(bufferBack[bi + i], 6);
            byteResult[i] = blendChannel(MathUtils.toByte(cb + cs - 2 * cb * cs / 255, 9), bufferBack[bi + width - 1],
                    byGroup[pT + i]);
        }
    }

    /**
     * Gives the same result as differenceRow for the same arguments.
     */
    static void differenceRowAlt(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                                        int pT, byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(MathUtils.toByte(MathUtils.toInt(t0, 6) < MathUtils.toInt(bufferBack[bi + i], 6)
                    ? MathUtils.toInt(bufferBack[bi + i], 6) - MathUtils.toInt(t0, 6)
                    : MathUtils.toInt(t0, 6) - MathUtils.toInt(bufferBack[bi + i], 6), 9), bufferBack[bi + width - 1], byGroup[pT
                            + i]);
        }
    }

    /**
     * Branches on the backdrop byte. Below 128 it darkens t0: t0 128 with backdrop 0 gives 128 -
     * 255 * 128 * 127 / 65025 = 128 - 63 = 65. Otherwise it lightens toward t1, a cubic for t0
     * below 64 and 255 * sqrt(t0 / 255) from 64 up.
     */
    static void softLightRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                                    int pT, byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byte tg;
            if (MathUtils.toInt(bufferBack[bi + i], 6) < 128) {
                tg = MathUtils.toByte(MathUtils.toInt(t0, 6) - (255 - (2 * MathUtils.toInt(bufferBack[bi + i], 6)))
                        * MathUtils.toInt(t0, 6) * (255 - MathUtils.toInt(t0, 6)) / 65025, 9);
            }
            else {
                int t1;
                if (MathUtils.toInt(t0, 6) < 64) {
                    t1 = (((16 * MathUtils.toInt(t0, 6)) - 3060) * MathUtils.toInt(t0, 6) / 255 + 1020) * MathUtils.toInt(t0, 6)
                            / 255;
                }
                else {
                    t1 = MathUtils.toInt(MathHelper.round(255.0 * Math.sqrt(MathUtils.toDouble(t0, 6) / 255.0)), 14);
                }

                tg = MathUtils.toByte(MathUtils.toInt(t0, 6) + (2 * MathUtils.toInt(bufferBack[bi + i], 6) - 255)
                        * (t1 - MathUtils.toInt(t0, 6)) / 255, 9);
            }

            byteResult[i] = blendChannel(tg, bufferBack[bi + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Branches on the backdrop byte: below 128 it multiplies, t0 200 with backdrop 64 giving 200 *
     * 128 >> 8 = 100; otherwise it screens, backdrop 255 with t0 0 giving 255 - (255 * 1 >> 8) =
     * 255.
     */
    static void hardLightRow(int width, byte[] bufferBack, int bi, byte[] bufferRGB, byte[] byGroup, int gi,
                                    int pT, byte[] byteResult) {
        for (int i = 0; i < width - 1; i++) {
            byte t0 = bufferRGB[gi + i];
            byteResult[i] = blendChannel(MathUtils.toByte(
                    (MathUtils.toInt(bufferBack[bi + i], 6) < 128)
                            ? MathUtils.toInt(t0, 6) * (MathUtils.toInt(bufferBack[bi + i], 6) * 2) >> 8
                            : 255 - (((255 - MathUtils.toInt(t0, 6)) * (511 - MathUtils.toInt(bufferBack[bi + i], 6) * 2)) >> 8), 9), bufferBack[bi
                                    + width - 1], byGroup[pT + i]);
        }
    }

    /**
     * Works on one pixel: bytes bi to bi + 3 with alpha at bi + 3, whatever width is; width 1
     * writes nothing. The backdrop colour takes the saturation and then the luminosity of the byL
     * pixel, and the three colour bytes are mixed with the group bytes through blendChannel.
     */
    static void saturationRow(int width, byte[] bufferBack, int bi, byte[] byL, byte[] byGroup, int gi,
                                     int pT, byte[] byteResult) {
        if (width == 1) {
            return;
        }

        // The bytes are loaded in reverse order; clipColor writes its first argument to index 2,
        // so results land back at their source positions.
        byte[] bC = new byte[] { bufferBack[bi + 2], bufferBack[bi + 1], bufferBack[bi] };
        setSaturation(bC, saturation(byL[gi + 2], byL[gi + 1], byL[gi]));
        setLuminosity(bC[0], bC[1], bC[2], luminance(byL[gi + 2], byL[gi + 1], byL[gi]), byteResult);
        for (int i = 0; i < 3; i++) {
            // RGBA blend
            byteResult[i] = blendChannel(byteResult[i], bufferBack[bi + 3], byGroup[pT + i]);
        }
    }

    /**
     * Same single-pixel layout as saturationRow, but the byL colour takes the backdrop's
     * saturation and luminosity.
     */
    static void hueRow(int width, byte[] bufferBack, int bi, byte[] byL, byte[] byGroup, int gi, int pT,
                              byte[] byteResult) {
        if (width == 1) {
            return;
        }

        byte[] bC = new byte[] { byL[gi + 2], byL[gi + 1], byL[gi] };
        setSaturation(bC, saturation(bufferBack[bi + 2], bufferBack[bi + 1], bufferBack[bi]));
        setLuminosity(bC[0], bC[1], bC[2], luminance(bufferBack[bi + 2], bufferBack[bi + 1], bufferBack[bi]), byteResult);
        for (int i = 0; i < 3; i++) {
            // RGBA blend
            byteResult[i] = blendChannel(byteResult[i], bufferBack[bi + 3], byGroup[pT + i]);
        }
    }

    /**
     * Backdrop colour shifted to the luminance of the byL pixel.
     */
    static void luminosityRow(int width, byte[] bufferBack, int bi, byte[] byL, byte[] byGroup, int gi,
                                             int pT, byte[] byteResult) {
        if (width == 1) {
            return;
        }

        setLuminosity(bufferBack[bi + 2], bufferBack[bi + 1], bufferBack[bi], luminance(byL[gi + 2], byL[gi + 1],
                byL[gi]), byteResult);
        for (int i = 0; i < 3; i++) {
            // RGBA blend
            byteResult[i] = blendChannel(byteResult[i], bufferBack[bi + 3], byGroup[pT + i]);
        }
    }

    /**
     * byL colour shifted to the luminance of the backdrop, the reverse of luminosityRow.
     */
    static void colorRow(int width, byte[] bufferBack, int bi, byte[] byL, byte[] byGroup, int gi,
                                        int pT, byte[] byteResult) {
        if (width == 1) {
            return;
        }

        setLuminosity(byL[gi + 2], byL[gi + 1], byL[gi], luminance(bufferBack[bi + 2], bufferBack[bi + 1], bufferBack[bi]),
                byteResult);
        for (int i = 0; i < 3; i++) {
            // RGBA blend
            byteResult[i] = blendChannel(byteResult[i], bufferBack[bi + 3], byGroup[pT + i]);
        }
    }

    /**
     * Weighted sum of the three bytes in argument order; callers pass offset +2 first, so offset
     * +2 gets weight 0.3. White in every byte gives 255.
     */
    private static float luminance(byte clBlue, byte clGreen, byte clRed) {
        return 0.3f * MathUtils.toFloat(clBlue, 6) + 0.59f * MathUtils.toFloat(clGreen, 6)
                + 0.11f * MathUtils.toFloat(clRed, 6);
    }

    private static float luminanceF(float clBlue, float clGreen, float clRed) {
        return 0.3f * clBlue + 0.59f * clGreen + 0.11f * clRed;
    }

    /**
     * Moves every channel by the same amount so the colour's luminance becomes lum, then clipColor
     * pulls out-of-range values back; results go into rgbMin in reverse argument order.
     */
    private static void setLuminosity(byte clBlue, byte clGreen, byte clRed, float lum, byte[] rgbMin) {
        float diff = lum - luminance(clBlue, clGreen, clRed);
        clipColor(MathUtils.toFloat(clBlue, 6) + diff, MathUtils.toFloat(clGreen, 6) + diff,
                MathUtils.toFloat(clRed, 6) + diff, rgbMin);
    }

    /**
     * Keeps luminance l while fitting the channels into 0 to 255 by scaling their distance from l:
     * if any channel is negative it scales so the minimum reaches 0, else if any exceeds 255 it
     * scales so the maximum reaches 255. For 300, 200, 100, l = 90 + 118 + 11 = 219 and the first
     * channel becomes 219 + 81 * 36 / 81 = 255.
     */
    private static void clipColor(float clBlue, float clGreen, float clRed, byte[] rgb) {
        float l = luminanceF(clBlue, clGreen, clRed);
        float n = MathHelper.min(MathHelper.min(clBlue, clGreen), clRed);
        float x = MathHelper.max(MathHelper.max(clBlue, clGreen), clRed);
        if (n < 0) {
            rgb[2] = MathUtils.toByte(l + (clBlue - l) * l / (l - n), 13);
            rgb[1] = MathUtils.toByte(l + (clGreen - l) * l / (l - n), 13);
            rgb[0] = MathUtils.toByte(l + (clRed - l) * l / (l - n), 13);
            return;
        }

        if (x > 255) {
            rgb[2] = MathUtils.toByte((l + ((clBlue - l) * (255 - l)) / (x - l)), 13);
            rgb[1] = MathUtils.toByte((l + (clGreen - l) * (255 - l) / (x - l)), 13);
            rgb[0] = MathUtils.toByte((l + (clRed - l) * (255 - l) / (x - l)), 13);
            return;
        }

        rgb[2] = MathUtils.toByte(clBlue, 13);
        rgb[1] = MathUtils.toByte(clGreen, 13);
        rgb[0] = MathUtils.toByte(clRed, 13);
    }

    /**
     * Spread between the largest and smallest of the three bytes.
     */
    private static byte saturation(byte clBlue, byte clGreen, byte clRed) {
        return MathUtils.toByte(MathUtils.toInt(MathHelper.max(MathHelper.max(clBlue, clGreen), clRed), 6)
                - MathUtils.toInt(MathHelper.min(MathHelper.min(clBlue, clGreen), clRed), 6), 9);
    }

    /**
     * Rescales the colour so its spread equals s while keeping the channel order: the largest,
     * found by midIndex, becomes s, the smallest 0, and the remaining one scales proportionally.
     * For 10, 20, 30 and s 40: n = 0, k = 2, x = 1, giving 0, 20, 40. Equal channels all become 0.
     */
    private static void setSaturation(byte[] rgb, byte s) {
        int n = minIndex(rgb);
        int k = midIndex(rgb);
        // Indices 0, 1 and 2 sum to 3, so this is the third index when n and k differ.
        int x = 3 - (n + k);
        if (MathUtils.toInt(rgb[k], 6) > MathUtils.toInt(rgb[n], 6)) {
            rgb[x] = MathUtils.toByte((MathUtils.toInt(rgb[x], 6) - MathUtils.toInt(rgb[n], 6)) * MathUtils.toInt(s, 6)
                    / (MathUtils.toInt(rgb[k], 6) - MathUtils.toInt(rgb[n], 6)), 9);
            rgb[k] = s;
        }
        else {
            rgb[k] = rgb[x] = 0;
        }

        rgb[n] = 0;
    }

    /**
     * Returns the index of the largest value, checking 2, then 1, then 0; ties keep the later
     * index.
     */
    private static int midIndex(byte[] rgb) {
        int mid = 2;
        if (MathUtils.toInt(rgb[1], 6) > MathUtils.toInt(rgb[mid], 6)) {
            mid = 1;
        }

        if (MathUtils.toInt(rgb[0], 6) > MathUtils.toInt(rgb[mid], 6)) {
            mid = 0;
        }

        return mid;
    }

    /**
     * Index of the smallest value; ties keep the earlier index.
     */
    private static int minIndex(byte[] rgb) {
        int minIndex = 0;
        if (MathUtils.toInt(rgb[1], 6) < MathUtils.toInt(rgb[minIndex], 6)) {
            minIndex = 1;
        }

        if (MathUtils.toInt(rgb[2], 6) < MathUtils.toInt(rgb[minIndex], 6)) {
            minIndex = 2;
        }

        return minIndex;
    }

    /**
     * Integer blend mode values 0 to 15, registered with EnumHelper under the names below;
     * BlendRegion.index is compared against them.
     */
    static public final class BlendMode extends EnumHelper {
        public static final int NORMAL = 0;

        public static final int MULTIPLY = 1;

        public static final int SCREEN = 2;

        public static final int OVERLAY = 3;

        public static final int DARKEN = 4;

        public static final int LIGHTEN = 5;

        public static final int COLOR_DODGE = 6;

        public static final int COLOR_BURN = 7;

        public static final int HARD_LIGHT = 8;

        public static final int SOFT_LIGHT = 9;

        public static final int DIFFERENCE = 10;

        public static final int EXCLUSION = 11;

        public static final int HUE = 12;

        public static final int SATURATION = 13;

        public static final int COLOR = 14;

        public static final int LUMINOSITY = 15;

        private BlendMode() {
        }

        static {
            EnumHelper.register(new EnumHelper.ValueDescriptor(BlendingRenderer.BlendMode.class, Integer.class) {
                {
                    put("Normal", 0L);
                    put("Multiply", 1L);
                    put("Screen", 2L);
                    put("Overlay", 3L);
                    put("Darken", 4L);
                    put("Lighten", 5L);
                    put("ColorDodge", 6L);
                    put("ColorBurn", 7L);
                    put("HardLight", 8L);
                    put("SoftLight", 9L);
                    put("Difference", 10L);
                    put("Exclusion", 11L);
                    put("Hue", 12L);
                    put("Saturation", 13L);
                    put("Color", 14L);
                    put("Luminosity", 15L);
                }
            });
        }
    }

    @DoNotObfuscate
    static public final class RenderError extends EnumHelper {
        /**
         * Bit values matching the masks tested on blendFlags: 1 for group handling, 2 for
         * clip-region and blending bookkeeping.
         */
        public static final int GROUPS_NOT_SUPPORTED = 1 << 0;

        public static final int BLENDING_NOT_SUPPORTED = 1 << 1;

        private RenderError() {
        }

        static {
            EnumHelper.register(new EnumHelper.FlagsDescriptor(BlendingRenderer.RenderError.class, Integer.class) {
                {
                    put("GroupsNotSupported", 1L);
                    put("BlendingNotSupported", 2L);
                }
            });
        }
    }

    static private class Constants {
        /**
         * Upper limit on a clip path's measured width or height in applyBlend; larger paths are
         * not installed.
         */
        static public final float maxValue = 10000000f;
    }

    /**
     * Values compared against BlendRegion.mode in renderGroupContent.
     */
    static final public class ColorSpaceType extends EnumHelper {
        public static final int RGB = 0;

        public static final int CMYK = 1;

        private ColorSpaceType() {
        }

        static {
            EnumHelper.register(new EnumHelper.ValueDescriptor(BlendingRenderer.ColorSpaceType.class, Integer.class) {
                {
                    put("RGB", 0L);
                    put("CMYK", 1L);
                }
            });
        }
    }

    /**
     * A rendering layer with its bitmap, device and child regions.
     */
    static public class Layer {
        private Layer() {
        }

        /**
         * Used for the base layer; group stays null.
         */
        public Layer(Bitmap bitmap, Graphics2D layer) {
            this();

            layerBitmap = bitmap;
            layerDevice = layer;
        }

        /**
         * Takes the group's current bitmap; the device is set later by beginGroup, or both are
         * replaced by composeLayer.
         */
        public Layer(TransparencyGroup groupInfo) {
            this();
            this.group = groupInfo;
            layerBitmap = groupInfo.getBitmap();
        }

        TransparencyGroup group;

        Bitmap layerBitmap;

        Graphics2D layerDevice;

        /**
         * Rectangles from the clip region methods; popGroup unions them to decide where to
         * composite, and nothing is composited while the list is empty.
         */
        NodeList<FloatRect> childRegions = new NodeList<FloatRect>();
    }

    /**
     * Transparency group settings.
     */
    static public class GroupSettings {
        public Function<Double, Double> getBlendFunction() {
            return blendFunction;
        }

        public void setBlendFunction(Function<Double, Double> value) {
            blendFunction = value;
        }

        /**
         * Optional mapping from luma to alpha used by blendAlpha for isolated alpha groups; its
         * result is multiplied by 255.
         */
        private Function<Double, Double> blendFunction;

        public boolean isIsolated() {
            return isolatedFlag;
        }

        public void setIsolated(boolean value) {
            isolatedFlag = value;
        }

        private boolean isolatedFlag;

        public boolean isKnockoutFlag() {
            return knockoutFlagSetting;
        }

        public void setKnockoutFlag(boolean value) {
            knockoutFlagSetting = value;
        }

        private boolean knockoutFlagSetting;

        public boolean isAlpha() {
            return alphaFlag;
        }

        public void setAlpha(boolean value) {
            alphaFlag = value;
        }

        private boolean alphaFlag;

        public ClipRegion getCanvasCopy() {
            return canvasCopy.copy();
        }

        public void setCanvasCopy(ClipRegion value) {
            canvasCopy = value.copy();
        }

        private ClipRegion canvasCopy = new ClipRegion();

        /**
         * Copies all five settings; the blend function object itself is shared between both
         * instances.
         */
        public GroupSettings copySettings() {
            GroupSettings result = new GroupSettings();
            result.setBlendFunction(this.getBlendFunction());
            result.setIsolated(this.isIsolated());
            result.setKnockoutFlag(this.isKnockoutFlag());
            result.setAlpha(this.isAlpha());
            result.setCanvasCopy(this.getCanvasCopy().copy());
            return result;
        }
    }

    /**
     * Queried by renderGroupContent on the top layer's group to choose NORMAL compositing for
     * isolated knockout groups.
     */
    static public interface GroupInfo {
        public boolean isIsolatedGroup();

        public boolean isKnockoutGroup();
    }

    static public class TransparencyGroup implements GroupInfo {
        public GroupSettings getSettings() {
            return settings;
        }

        private void setSettings(GroupSettings value) {
            settings = value;
        }

        private GroupSettings settings;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap value) {
            bitmap = value;
        }

        private Bitmap bitmap;

        /**
         * These isolated and knockout flags are separate from the same-named GroupSettings flags,
         * which blendAlpha and renderLayer read.
         */
        public TransparencyGroup(Bitmap bitmap1, boolean isolated, boolean knockout, GroupSettings settings1) {
            this.setBitmap(bitmap1);
            this.setKnockoutFlag(knockout);
            this.setIsolated(isolated);
            this.setSettings(settings1);
        }

        @Override
        public boolean isIsolatedGroup() {
            return isolated;
        }

        private void setIsolated(boolean value) {
            isolated = value;
        }

        private boolean isolated;

        @Override
        public boolean isKnockoutGroup() {
            return knockoutFlag;
        }

        private void setKnockoutFlag(boolean value) {
            knockoutFlag = value;
        }

        private boolean knockoutFlag;
    }

    /**
     * Blend parameters the renderer copies before use, since renderGroupContent overwrites index
     * and mode on its copy.
     */
    public static class BlendRegion extends CloneableBase {
        public int mode;
        public int index;
        public float opacity;

        public void copyTo(BlendRegion newRegion) {
            newRegion.mode = this.mode;
            newRegion.index = this.index;
            newRegion.opacity = this.opacity;
        }

        public BlendRegion copy() {
            BlendRegion result = new BlendRegion();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(BlendRegion other) {
            // Compares mode, index and opacity; opacity uses float ==, so a NaN opacity never
            // matches.
            return (other.mode == this.mode) && (other.index == this.index) && (other.opacity == this.opacity);
        }

        @Override
        public boolean equals(Object obj) {
            assert (null != obj);
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof BlendRegion)) {
                return false;
            }

            return sameAs((BlendRegion) obj);
        }

        public static boolean areEqual(BlendRegion a, BlendRegion b) {
            return a.equals(b);
        }

        @Override
        public Object deepClone() {
            return copy();
        }

        @Override
        public void assign(Object source) {
            copyTo((BlendRegion) source);
        }
    }

    /**
     * Row cache over one layer's bitmap: the raster is locked on first use with the given mode,
     * one row is held in rowData, and release unlocks it.
     */
    static class PixelBuffer {
        private RectI region = new RectI();

        private RasterData bitmap;

        private int depth;

        private int stride;

        private int currentRow = -1;

        private byte[] rowData;

        public Layer layerInfo;

        public int alphaIndex;

        public RasterData getRaster() {
            // Locks lazily; a layer without a bitmap yields null.
            if ((bitmap == null) && (layerInfo.layerBitmap != null)) {
                bitmap = layerInfo.layerBitmap.lock(region.getRect(), depth, 2498570);
            }

            return bitmap;
        }

        public int getCurrentRow() {
            return this.currentRow;
        }

        /// <summary>Reads the row from the bitmap and calculates the buffer starting stride.</summary>
        /// <param name="value">The row to read.</param>
        public void setCurrentRow(int value) {
            // Skips reading when the row is already cached, so edits made by writePixel survive
            // repeated calls for the same row until fillRow writes them back.
            if (rowData == null) {
                rowData = new byte[getRaster().getStride()];
            }

            if (this.currentRow != value) {
                readRow(getRaster(), rowData, value);
            }

            this.currentRow = value;
            // Byte offset of the row start within the raster.
            stride = this.currentRow * getRaster().getStride();
        }

        public byte[] getRowData() {
            return rowData;
        }

        /// <summary>Releases the bitmap.</summary>
        public void release() {
            if (bitmap != null) {
                layerInfo.layerBitmap.unlock(bitmap);
                bitmap = null;
            }
        }

        /**
         * Writes the cached row into row y, which need not be the row that was read.
         */
        public void fillRow(int y) {
            copyPixels(rowData, getRaster(), y);
        }

        /**
         * Writes four bytes for one pixel at byte offset shiftByte with alpha at +3; setCurrentRow
         * must have created rowData first.
         */
        public void writePixel(int shiftByte, byte[] pixel) {
            rowData[3 + shiftByte] = pixel[3];
            rowData[2 + shiftByte] = pixel[2];
            rowData[1 + shiftByte] = pixel[1];
            rowData[0 + shiftByte] = pixel[0];
        }

        /**
         * Nothing is locked until getRaster or setCurrentRow runs.
         */
        public PixelBuffer(Layer info, RectI area, int rasterMode) {
            this.layerInfo = info;
            this.region = area;
            this.depth = rasterMode;
        }
    }
}
