/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.aspose.tex.internal.layout;

class LayoutMarker {
}
