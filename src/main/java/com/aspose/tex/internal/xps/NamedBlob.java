/*
 * Holds a name and a byte array together; both are fixed at construction and the getters return
 * the stored references.
 */
package com.aspose.tex.internal.xps;

class NamedBlob {
    private final byte[] data;
    private final String name;

    NamedBlob(String _name, byte[] _data) {
        this.data = _data;
        this.name = _name;
    }

    byte[] getData() {
        return data;
    }

    String getName() {
        return name;
    }
}
