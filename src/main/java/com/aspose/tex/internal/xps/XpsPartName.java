package com.aspose.tex.internal.xps;

/**
 * The part name in a glyph indices entry: the text before the first comma, kept as written.
 */
public final class XpsPartName {
    private final String name;

    private XpsPartName(String name) {
        this.name = name;
    }

    static XpsPartName parse(String text) {
        return new XpsPartName(text);
    }

    XpsPartName copy() {
        return new XpsPartName(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
