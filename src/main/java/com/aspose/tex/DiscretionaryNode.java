/*
 * Holds a discretionary node's two lists of math nodes and a count of replaced nodes. It prints
 * itself as the escaped word "discretionary", adding " replacing N" when the count is positive,
 * and it can release or duplicate both lists.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.ItemCollection;
import com.aspose.tex.internal.collections.NodeList;

/// <summary>
/// Discretionary element to represent pre, post breaks.
/// </summary>
class DiscretionaryNode extends MathNode
{
    NodeList<MathNode> preBreak = new NodeList<MathNode>();

    NodeList<MathNode> postBreak = new NodeList<MathNode>();

    int replaceCount;

    DiscretionaryNode()
    {
        super(7);
    }

    @Override
    void print(TeXPrinter out)
    {
        out.printEscapedString("discretionary");
        if (this.replaceCount > 0)
        {
            out.printRawString(" replacing ").printInt(this.replaceCount);
        }
    }

    @Override
    public void dispose()
    {
    	flushNodeList(preBreak);
    	flushNodeList(postBreak);
    }

    @Override
    MathNode copy()
    {
        DiscretionaryNode copy = new DiscretionaryNode();
        // Each list goes through copyList and lands in the copy's own new NodeList, so the copy
        // never shares a list object with the source; replaceCount is copied by value.
        copy.preBreak.addAll((ItemCollection)copyList(this.preBreak));
        copy.postBreak.addAll((ItemCollection)copyList(this.postBreak));
        copy.replaceCount = this.replaceCount;
        return copy;
    }
}
