/*
 * Wraps a string in a StringValue to form a named Property. Only code in this package can
 * construct it.
 */
package com.aspose.tex.internal.printticket;

public class PageStringProperty extends Property {
    PageStringProperty(String name, String value) {
        super(name, new StringValue(value));
    }
}
