package com.aspose.tex.internal.encoding;

import com.aspose.tex.internal.io.OutputFile;

/**
 * What an {@link ImageEncoder} writes to: the target stream, the parameters and the number of
 * pages announced.
 */
public class EncoderContext {
    private final OutputFile stream;
    private final EncoderParams params;
    private final int pageCount;

    public EncoderContext(OutputFile stream, EncoderParams params, int pageCount) {
        this.stream = stream;
        this.params = params;
        this.pageCount = pageCount;
    }

    public OutputFile getStream() {
        return stream;
    }

    public EncoderParams getParams() {
        return params;
    }

    public int getPageCount() {
        return pageCount;
    }
}
