package com.aspose.tex.internal.core;

/**
 * Base of ported value-like objects: toObject() gives the boxed form and assign(Object) copies
 * another instance's state into this one.
 */
public abstract class ObjectBase {
    public Object toObject() {
        return this;
    }

    public abstract void assign(Object other);
}
