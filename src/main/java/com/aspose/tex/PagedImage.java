package com.aspose.tex;

import com.aspose.tex.internal.blend.PageNode;

import java.util.List;

/**
 * An imported vector document (EPS, XPS...) read into page nodes.
 */
abstract class PagedImage extends ImageResource {
    PagedImage(Kind kind, String name) {
        super(kind, name);
    }

    /**
     * The pages read from the file.
     */
    abstract List<PageNode> getSegments();

    /**
     * Whether reading the file succeeded.
     */
    abstract boolean isLoaded();

    /**
     * The name of the file format, used in messages (for example "PS/EPS").
     */
    abstract String getFileName();
}
