package com.aspose.tex.internal.device;

import java.util.Properties;

/**
 * Named device options; values are stored either typed (Boolean, Color, Insets...) through put
 * or as strings through setProperty.
 */
public class DeviceDefaults extends Properties {
    private static final long serialVersionUID = 1L;
}
