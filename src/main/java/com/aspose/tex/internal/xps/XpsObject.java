/*
 * Base for objects tagged with an ObjectKind given at construction and read back through getKind.
 */
package com.aspose.tex.internal.xps;

public abstract class XpsObject
{
    private ObjectKind kind = ObjectKind.Xps;

    XpsObject(ObjectKind kind)
    {
        this.kind = kind;
    }

    ObjectKind getKind()
    {
        return this.kind;
    }
}
