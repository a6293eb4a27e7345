package com.aspose.tex.internal.config;

/**
 * Configuration handed to a device by the licence layer; it carries no settings of its own.
 */
public class DeviceConfig {
}
