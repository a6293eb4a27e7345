package com.aspose.tex.internal.apsdevice;

/**
 * Font settings that PDF save options may carry; none are set by default.
 */
public class FontSettings {
}
