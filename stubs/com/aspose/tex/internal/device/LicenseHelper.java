package com.aspose.tex.internal.device;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the licence checks of the drawing devices; see
 * {@link com.aspose.tex.internal.license.LicenseHelper}. The device options are still applied
 * and a surface's state is kept, but no licence is ever granted.
 */
public class LicenseHelper extends com.aspose.tex.internal.license.LicenseHelper
{
    private static final Map<Object, Object> states = new WeakHashMap<Object, Object>();

    /**
     * Copies the default options into the surface's options.
     */
    public static void apply(DeviceSurface surface, DeviceDefaults defaults)
    {
        surface.getOptions().putAll(defaults);
    }

    /**
     * Keeps a state for the surface; a null state forgets it.
     */
    public static synchronized void setState(Object surface, Object state)
    {
        if (state == null)
            states.remove(surface);
        else
            states.put(surface, state);
    }

    /**
     * Gets the state kept for the surface, or null.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getState(Object surface)
    {
        return (T) states.get(surface);
    }

    /**
     * Hands a licence configuration to a surface; there is no licence, so nothing happens.
     */
    public static void setConfig(Object surface, Object config)
    {
    }
}
