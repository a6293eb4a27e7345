package com.aspose.tex;

/**
 * ImageSource under another name.
 */
abstract class ImageResource extends ImageSource {
    ImageResource(Kind kind, String name) {
        super(kind, name);
    }
}
