package com.aspose.tex.internal.encoding;

import com.aspose.tex.internal.core.DateTimeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of an {@link ImageEncoder}: compression filters and quality, with the
 * document-level values (mode, depth, predictor, offset, optimization, licence, date) kept for
 * the stream.
 */
public class EncoderParams {
    private int mode;
    private int depth;
    private int quality = 75;
    private int predictor;
    private final List<EncoderFilter> filters = new ArrayList<EncoderFilter>();
    private long offset;
    private boolean optimized;
    private Object license;
    private DateTimeValue date;

    public void setMode(int value) {
        mode = value;
    }

    public void setDepth(int value) {
        depth = value;
    }

    /** Gets the compression quality, 0 to 100. */
    public int getQuality() {
        return quality;
    }

    public void setQuality(int value) {
        quality = value;
    }

    public void setPredictor(int value) {
        predictor = value;
    }

    public List<EncoderFilter> getFilters() {
        return filters;
    }

    public void addFilter(EncoderFilter filter) {
        filters.add(filter);
    }

    public void setOffset(long value) {
        offset = value;
    }

    public void setOptimized(boolean value) {
        optimized = value;
    }

    public void setLicense(Object value) {
        license = value;
    }

    public void setDate(DateTimeValue value) {
        date = value;
    }
}
