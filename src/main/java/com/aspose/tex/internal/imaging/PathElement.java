/*
 * Tree element of the Path kind with no state of its own.
 */
package com.aspose.tex.internal.imaging;

class PathElement extends Element {
    public PathElement() {
        super(ElementKind.Path);
    }
}
