/*
 * A concrete XpsObject whose kind is fixed to ObjectKind.Aps when it is constructed.
 */
package com.aspose.tex.internal.xps;

class ApsXpsObject extends XpsObject {
    public ApsXpsObject() {
        super(ObjectKind.Aps);
    }
}
