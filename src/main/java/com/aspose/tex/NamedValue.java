/*
 * An AbstractSource built from a name and a label, or from two empty strings.
 */
package com.aspose.tex;

class NamedValue extends com.aspose.tex.AbstractSource {
    public NamedValue() {
        super("", "");
    }

    public NamedValue(java.lang.String name, java.lang.String label) {
        super(name, label);
    }
}
