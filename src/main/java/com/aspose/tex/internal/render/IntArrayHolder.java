package com.aspose.tex.internal.render;

/**
 * Options that carry a list of numbers; see {@link com.aspose.tex.internal.device.IntArrayHolder}.
 */
public interface IntArrayHolder extends com.aspose.tex.internal.device.IntArrayHolder {
}
