package com.aspose.tex.internal.metering;

import com.aspose.tex.plugins.PluginKind;

/**
 * Stand-in for the metered-licence state of the licensing engine. No metered licence can be
 * activated in this product, so every state is 0 (not active).
 */
public final class Meter
{
    private Meter()
    {
    }

    /**
     * Gets the state of the general metered licence.
     * @return Always 0 (not active)
     */
    public static int getState()
    {
        return 0;
    }

    /**
     * Gets the state of the metered licence of a plugin.
     * @param kind The plugin
     * @return Always 0 (not active)
     */
    public static int getState(PluginKind kind)
    {
        return 0;
    }
}
