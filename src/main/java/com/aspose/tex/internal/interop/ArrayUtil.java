package com.aspose.tex.internal.interop;

/**
 * C# Marshal.Copy between a raster's pixel buffer and a managed byte array; the raster buffer
 * is the byte[] behind the locked pixels.
 */
public class ArrayUtil {
    /**
     * Copies length bytes from the start of source into destination at startIndex.
     */
    public static void copy(byte[] source, byte[] destination, int startIndex, int length) {
        System.arraycopy(source, 0, destination, startIndex, length);
    }

    /**
     * Copies length bytes of source from startIndex to the start of destination.
     */
    public static void copy(byte[] source, int startIndex, byte[] destination, int length) {
        System.arraycopy(source, startIndex, destination, 0, length);
    }
}
