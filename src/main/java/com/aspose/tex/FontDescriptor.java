package com.aspose.tex;

/**
 * A shape parameter of the eqtb (command set_shape, 84): offset from the shape base and
 * primitive name, e.g. e-TeX's \interlinepenalties.
 */
class FontDescriptor {
    private final int offset;
    private final String name;

    FontDescriptor(int offset, String name) {
        this.offset = offset;
        this.name = name;
    }

    int getOffset() {
        return offset;
    }

    String getName() {
        return name;
    }
}
