/*
 * An outline node holding a title and a nesting level next to a link, passing null as the first
 * XpsNode constructor argument. cloneElement always throws and applyFrom copies nothing, so
 * outline entries cannot be duplicated.
 */
package com.aspose.tex.internal.xps;

class OutlineEntry extends XpsNode {
    private int level;
    private String title;

    OutlineEntry(String title, int level, Link link) {
        super(null, link);
        this.title = title;
        this.level = level;
    }

    int getLevel() {
        return this.level;
    }

    String getTitle() {
        return this.title;
    }

    @Override
    XpsContainerElement cloneElement(boolean deep, ResourceContext resourceContext, XpsContainerElement parent, int index) {
        throw new UnsupportedOperationException("Clone operation is not supported for an OutlineEntry element.");
    }

    @Override
    void applyFrom(DocumentElement documentElement) {
    }
}
