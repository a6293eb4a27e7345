/*
 * A typed box with type code 2 wrapping one other box; reset disposes that box but keeps the
 * reference, so getTarget still returns it.
 */
package com.aspose.tex;

class DelegatingNode extends TypedBox
{
    DelegatingNode(BoxBase target)
    {
        super(TYPE);
        this.target = target;
    }

    BoxBase getTarget()
    {
        return target;
    }

    void setTarget(BoxBase obj)
    {
        target = obj;
    }

    @Override
    public void reset()
    {
        target.dispose();
    }

    private BoxBase target;

    private static final int TYPE = 2;
}
