package com.aspose.tex.internal.packaging;

/**
 * A package part holding a font, plain or obfuscated as its content type says.
 */
public class FontPart extends PackagePart {
    public FontPart(String name, String contentType) {
        super(name, contentType);
    }
}
