/*
 * Node that pairs an integer key with optional content and prints it using names that PdfOperators
 * looks up by that key.
 */
package com.aspose.tex;

class NamedItem extends ClearableNode {
    private int key;
    private ContentNode value;

    NamedItem(int key) {
        super(6);
        this.key = key;
    }

    NamedItem(int key, ContentNode value) {
        this(key);
        this.value = value;
    }

    int getKey() {
        return key;
    }

    ContentNode getValue() {
        return value;
    }

    @Override
    void print(TeXPrinter printer) {
        // This one-element array acts as an out parameter; each lookup fills str[0] when it
        // returns true.
        String[] str = new String[] { null };
        boolean objval = PdfOperators.lookupObject(key, str);
        if (objval) {
            printer.printEscapedString(str[0]);
        }
        if (value != null) {
            // The result of the object lookup becomes the math flag, so a PageRange value is
            // wrapped in braces only when the key named an object.
            value.write(printer, objval);
        }
        if (PdfOperators.lookupContent(key, str)) {
            printer.printCharCode(' ').printRawString(str[0]);
        }
    }

    @Override
    MathNode copy() {
        // The new item shares the same value instance rather than a copy of it.
        return new NamedItem(key, value);
    }
}
