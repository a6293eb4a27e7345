/*
 * Holds pixel bytes as a two-dimensional array, with no methods of its own.
 */
package com.aspose.tex.internal.imaging;

class PixelData {
    byte[][] pixels;
}
