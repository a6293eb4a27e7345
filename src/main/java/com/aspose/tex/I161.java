package com.aspose.tex;

import com.aspose.tex.plugins.PluginKind;

/**
 * The bridge the plugins use to tell a renderer which plugin its jobs run for; the jobs' licence
 * check then uses that plugin's meter state. It grants no licence.
 */
public final class I161
{
    private I161()
    {
    }

    public static void lif(FigureRenderer renderer, PluginKind kind)
    {
        renderer.setRenderMode(kind);
    }
}
