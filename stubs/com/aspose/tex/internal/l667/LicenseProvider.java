package com.aspose.tex.internal.l667;

import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.SaveOptions2;

/**
 * Stand-in for the licensing engine's base of the documents that can be written to a device.
 * No licence is ever held, so it adds nothing to its subclasses beyond the hook they implement.
 */
public abstract class LicenseProvider
{
    /**
     * Writes the document to a device with the given options.
     */
    public abstract void write(DeviceSurface device, SaveOptions2 options);
}
