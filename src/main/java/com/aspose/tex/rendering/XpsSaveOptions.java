package com.aspose.tex.rendering;

/**
 * Represents XPS save options.
 *
 */
public class XpsSaveOptions extends SaveOptions {

}
