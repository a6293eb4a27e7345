/*
 * Static helpers that pick a device operation by the surface's runtime class. finish and the
 * DeviceSurface overload of setEnabled check for ShapeDevice first, then ImageDevice, and do
 * nothing for a null surface or any other class.
 */
package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.render.RenderSurface;
import com.aspose.tex.internal.device.DeviceSurface;

/**
 * Helper methods to operate with graphics surface.
 */
public class GraphicsHelper {
    private GraphicsHelper() {
    }

    public static RenderSurface getSurface(ImageDevice device) {
        return device.getGraphics();
    }

    public static int toHintValue(RenderHint hint) {
        return RenderHint.toNativeHint(hint);
    }

    /**
     * A ShapeDevice gets finishDrawing and an ImageDevice gets clearOutput; other surfaces are
     * left untouched.
     */
    public static void finish(DeviceSurface surface) {
        if (surface != null) {
            if (surface instanceof ShapeDevice)
                ((ShapeDevice) surface).finishDrawing();
            else if (surface instanceof ImageDevice) {
                ((ImageDevice) surface).clearOutput();
            }
        }
    }

    /**
     * The flag maps to setEnabled on a ShapeDevice but to antialiasing on an ImageDevice.
     */
    public static void setEnabled(DeviceSurface page, boolean enabled) {
        if (page != null) {
            if (page instanceof ShapeDevice)
                ((ShapeDevice) page).setEnabled(enabled);
            else if (page instanceof ImageDevice) {
                ((ImageDevice) page).setAntialias(enabled);
            }
        }
    }

    /**
     * Overload resolution picks this method whenever the argument's static type is ImageDevice, so
     * such a call sets fit-to-page rather than antialiasing.
     */
    public static void setEnabled(ImageDevice imageDevice, boolean b) {
        imageDevice.setFitToPage(b);
    }
}
