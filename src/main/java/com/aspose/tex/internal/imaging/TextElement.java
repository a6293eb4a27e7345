/*
 * Tree element of the Text kind with no state of its own.
 */
package com.aspose.tex.internal.imaging;

class TextElement extends Element {
    public TextElement() {
        super(ElementKind.Text);
    }
}
