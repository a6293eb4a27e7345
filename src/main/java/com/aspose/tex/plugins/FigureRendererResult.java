/*
 * Holds one figure render's outcome: the caller's output stream, an in-memory log owned by this
 * result, and the size stored after rendering. It always reports itself as stream-backed, so
 * getData and toStream return the same stream.
 */
package com.aspose.tex.plugins;

import com.aspose.tex.Size2D;
import com.aspose.tex.internal.l227.LogStreamProvider;
import com.aspose.tex.internal.l227.MemoryLogProvider;

import java.io.OutputStream;

public final class FigureRendererResult implements IOperationResult {
    FigureRendererResult(OutputStream stream) {
        output = stream;
        logProvider = new MemoryLogProvider();
    }

    private OutputStream output;

    /**
     * The plugin reads this before rendering and sets it as the options' log stream, so log output
     * for this render lands in this result.
     */
    public OutputStream getLog() {
        return logProvider.getLogStream();
    }

    private LogStreamProvider logProvider;

    public Size2D getSize() {
        return size;
    }

    void setSize(Size2D size) {
        this.size = size;
    }

    private Size2D size;

    public boolean isFile() {
        return false;
    }

    public boolean isStream() {
        return true;
    }

    public boolean isString() {
        return false;
    }

    public boolean isByteArray() {
        return false;
    }

    public Object getData() {
        return output;
    }

    /**
     * Since isFile always returns false, this always returns null.
     */
    public String toFile() {
        return isFile() ? com.aspose.tex.internal.util.Cast.as(getData(), String.class) : null;
    }

    public OutputStream toStream() {
        return output;
    }
}
