package com.aspose.tex.internal.encoding;

/**
 * A compression filter for the encoded pages: Deflate (zlib/flate).
 */
public class EncoderFilter {
    /**
     * Gets the name of the compression, as javax.imageio names it.
     */
    public String getCompression() {
        return "Deflate";
    }
}
