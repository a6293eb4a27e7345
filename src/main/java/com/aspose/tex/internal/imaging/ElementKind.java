/*
 * Lists the four kinds of tree elements, with helpers to copy the constants and look one up by
 * exact name.
 */
package com.aspose.tex.internal.imaging;

enum ElementKind {
    Canvas,
    Text,
    Path,
    Image;

    public static ElementKind[] copyValues() {
        return values().clone();
    }

    public static ElementKind fromName(String str) {
        // Enum.valueOf matches the constant name exactly, case included, and throws
        // IllegalArgumentException for any other string.
        return Enum.valueOf(ElementKind.class, str);
    }
}
