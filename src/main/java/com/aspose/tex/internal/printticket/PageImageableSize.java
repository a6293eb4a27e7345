/*
 * Builds the psk:PageImageableSize property from nested integer properties. The width and height
 * properties are always present. The six-argument form adds a psk:ImageableArea group that holds
 * the origin and extent values.
 */
package com.aspose.tex.internal.printticket;

public final class PageImageableSize extends Property implements JobAttribute,
                                                                 DocumentAttribute,
                                                                 ProcessAttribute {
    public PageImageableSize(int width, int height) {
        super("psk:PageImageableSize",
              new Property("psk:ImageableSizeWidth", new IntegerValue(width)),
              new Property("psk:ImageableSizeHeight", new IntegerValue(height)));
    }

    public PageImageableSize(int width,
                             int height,
                             int originWidth,
                             int originHeight,
                             int extentWidth,
                             int extentHeight) {
        // This reuses the two-argument constructor for the width and height and then appends the
        // area, so the area always follows the size properties among the children.
        this(width, height);
        this.addChildren(
            new Property(
                "psk:ImageableArea",
                new Property("psk:OriginWidth", new IntegerValue(originWidth)),
                new Property("psk:OriginHeight", new IntegerValue(originHeight)),
                new Property("psk:ExtentWidth", new IntegerValue(extentWidth)),
                new Property("psk:ExtentHeight", new IntegerValue(extentHeight))));
    }
}
