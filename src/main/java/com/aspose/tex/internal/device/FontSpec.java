package com.aspose.tex.internal.device;

import java.awt.Composite;

/**
 * The composite rule a surface blends new drawing onto the page with.
 */
public interface FontSpec extends Composite {
}
