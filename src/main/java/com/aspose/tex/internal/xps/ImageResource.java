/*
 * Image resource made only through the static create methods, which register each new image in the
 * document's resource cache with Resource.addToCache and return the cached result. The file
 * extension is kept in one of three ways: taken from the source path, passed with a buffer (with
 * "png" used when it is null or empty), or copied when cloneFor moves an image into another
 * document. The Resource base reads the "image" type and the dotted extension from the overrides.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.core.StringUtils;

import java.io.InputStream;

/**
 * Represents an image file resource.
 */
public final class ImageResource extends Resource {
    private final String extension;

    // Private constructors
    private ImageResource(ResourceContext document, String source) {
        super(document, source);
        this.extension = PathUtil.getExtension(source);
    }

    private ImageResource(ResourceContext document, OutputFile buffer, String extension) {
        this(document, buffer, extension, false);
    }

    private ImageResource(ResourceContext document, OutputFile buffer, String extension, boolean disposeBuffer) {
        super(document, buffer, disposeBuffer);
        // For example, a null or empty extension gives "png", so getExtension returns ".png".
        this.extension = StringUtils.isNullOrEmpty(extension) ? "png" : extension;
    }

    private ImageResource(ResourceContext document, ImageResource source) {
        super(document, source);
        this.extension = source.extension;
    }

    // Helper methods
    static ImageResource create(ResourceContext document, String source) {
        return Resource.addToCache(ImageResource.class, document, new ImageResource(document, source));
    }

    static ImageResource create(ResourceContext document, InputStream stream, String extension) {
        return create(document, stream, extension, false);
    }

    static ImageResource create(ResourceContext document, InputStream stream, String extension, boolean disposeStream) {
        return create(document, OutputFile.wrap(stream), extension, disposeStream);
    }

    static ImageResource create(ResourceContext document, OutputFile buffer, String extension, boolean disposeBuffer) {
        // The image is built with a null source, and the bytes go to addToCache separately. The
        // extension is stored here because there is no path to take it from.
        return Resource.addToCache(ImageResource.class, document,
                new ImageResource(document, null, extension, disposeBuffer), buffer);
    }

    // Overriden Resource properties
    @Override
    String getResourceType() {
        return "image";
    }

    @Override
    String getExtension() {
        // A null extension gives "." alone.
        return "." + (extension == null ? "" : extension);
    }

    @Override
    Resource cloneFor(ResourceContext document) {
        checkNotDisposed();
        // Checks for disposal before the copy, which keeps the source's extension.
        return new ImageResource(document, this);
    }
}
