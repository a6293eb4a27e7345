/*
 * Tree element of the Image kind with no state of its own.
 */
package com.aspose.tex.internal.imaging;

class ImageElement extends Element {
    public ImageElement() {
        super(ElementKind.Image);
    }
}
