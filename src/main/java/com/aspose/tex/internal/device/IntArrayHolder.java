package com.aspose.tex.internal.device;

/**
 * Options that carry a list of numbers, e.g. the page numbers a device keeps.
 */
public interface IntArrayHolder {
    int[] getValues();

    void setValues(int[] value);
}
