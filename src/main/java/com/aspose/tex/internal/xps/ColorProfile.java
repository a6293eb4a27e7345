/*
 * Color profile resource that can only be made through the static create methods, because every
 * constructor is private. Each create builds a profile and registers it in the document's resource
 * cache with Resource.addToCache, then returns what the cache gives back. A profile can come from
 * a source path, from an InputStream wrapped as an OutputFile, or from an existing buffer.
 * cloneFor copies a profile into another document. The Resource base reads the "iccprofile" type
 * and the ".icc" extension from the overrides.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;

import java.io.InputStream;

/**
 * Represents a color profile document entry part.
 */
public final class ColorProfile extends Resource {
    // Constructors
    private ColorProfile(ResourceContext document, String source) {
        super(document, source);
    }

    private ColorProfile(ResourceContext document, OutputFile buffer) {
        this(document, buffer, false);
    }

    private ColorProfile(ResourceContext document, OutputFile buffer, boolean disposeBuffer) {
        super(document, buffer, disposeBuffer);
    }

    private ColorProfile(ResourceContext document, ColorProfile source) {
        super(document, source);
    }

    @Override
    OutputFile createBuffer() {
        // Profile bytes are buffered in memory.
        return new MemoryStream();
    }

    // Helper methods
    static ColorProfile create(ResourceContext document, String source) {
        return Resource.addToCache(ColorProfile.class, document, new ColorProfile(document, source));
    }

    static ColorProfile create(ResourceContext document, InputStream stream) {
        return create(document, stream, false);
    }

    static ColorProfile create(ResourceContext document, InputStream stream, boolean disposeStream) {
        return create(document, OutputFile.wrap(stream), disposeStream);
    }

    static ColorProfile create(ResourceContext document, OutputFile buffer, boolean disposeBuffer) {
        // The profile is built with a null source. Its bytes come from buffer, which goes to
        // addToCache separately; disposeBuffer is kept by the base constructor.
        return Resource.addToCache(ColorProfile.class, document, new ColorProfile(document, null, disposeBuffer),
                buffer);
    }

    // Overriden Resource properties
    @Override
    String getResourceType() {
        return "iccprofile";
    }

    @Override
    String getExtension() {
        return ".icc";
    }

    @Override
    Resource cloneFor(ResourceContext document) {
        checkNotDisposed();
        // Checks for disposal before the copy is bound to the target document.
        return new ColorProfile(document, this);
    }
}
