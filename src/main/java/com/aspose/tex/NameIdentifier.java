package com.aspose.tex;

/**
 * The named title of an \objBookmark.
 */
class NameIdentifier extends ContentNode {
    private final String title;

    NameIdentifier(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    @Override
    void write(TeXPrinter printer, boolean math) {
        // The title is written as is between braces, with no escaping.
        printer.printRawString("name {").printRawString(title).printCharCode('}');
    }
}
