/*
 * Get and set access to an element's matrix transform.
 */
package com.aspose.tex.internal.xps;

interface Transformable
{
    MatrixTransform getTransform();
    void setTransform(MatrixTransform value);
}
