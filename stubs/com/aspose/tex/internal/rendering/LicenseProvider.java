package com.aspose.tex.internal.rendering;

import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.SaveOptions2;

/**
 * Stand-in for the licensing engine's base of the documents that can be processed onto a device.
 * No licence is ever held, so the licensed features stay off.
 */
public abstract class LicenseProvider
{
    /**
     * Processes the document onto a device with the given options.
     */
    public abstract void process(DeviceSurface device, SaveOptions2 options) throws Exception;

    /**
     * Tells whether the licence allows the features beyond the evaluation limits.
     * @return Always false
     */
    protected boolean textLinesAvailable()
    {
        return false;
    }
}
