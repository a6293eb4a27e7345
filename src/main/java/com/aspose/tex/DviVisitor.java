/*
 * Empty hooks, plus resolveGlue returning its node unchanged, that DviWriter calls while walking a
 * page's boxes; subclasses override them to observe or change output.
 */
package com.aspose.tex;

class DviVisitor
{
    protected void startPage(BoxNode nd)
    {
    }

    protected void finishPage()
    {
    }

    protected void beginBox(BoxBase box, int left, float ratio)
    {
    }

    protected MathNode resolveGlue(DelimitedNode nd, int sign, int order, int flex)
    {
        return nd;
    }

    protected void visitNode(MathNode nd, int[] cursorStack)
    {
    }

    protected void endBox(BoxBase box)
    {
    }

    protected void moveRight(int offset)
    {
    }
}
