package com.aspose.tex.internal.text;

/**
 * TextBuilder under a second name.
 */
public class StringBuilderWrapper extends TextBuilder {
}
