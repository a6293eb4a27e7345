/*
 * Pairs a TeXInputStream with a full name string, exposes both through getters, and hands closing
 * to the wrapped stream.
 */
package com.aspose.tex;

import java.io.IOException;

public class NamedInputStream
{
    private final String            fullName;
    private final TeXInputStream    stream;
    
    public NamedInputStream(final TeXInputStream stream, final String fullName) {
        this.fullName = fullName;
        this.stream = stream;
    }
    
    public String getFullName() {
        return this.fullName;
    }
    
    public TeXInputStream getStream() {
        return this.stream;
    }
    
    /**
     * Closes the wrapped stream itself, so callers holding it directly lose it too.
     */
    public void close() throws IOException {
        this.stream.close();
    }
}
