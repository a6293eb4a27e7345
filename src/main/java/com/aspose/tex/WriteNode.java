/*
 * Write whatsit holding a token list given at construction; print shows a "write" label then the
 * tokens in braces, and dispose empties and drops the list.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

class WriteNode extends BulletMarker
{
    private NodeList<Integer> tokens;
    
    /**
     * Keeps the caller's list itself, so dispose empties that list for every holder.
     */
    WriteNode(final byte stream, final NodeList<Integer> children) {
        super(stream, 1);
        this.tokens = children;
    }
    
    NodeList<Integer> getTokens() {
        return this.tokens;
    }
    
    @Override
    void print(final TeXPrinter printer) {
        this.writeLabel(printer, "write");
        printer.printBracedList(this.tokens);
    }
    
    /**
     * After this, getTokens returns null and a second dispose fails on the null list.
     */
    @Override
    public void dispose() {
        this.tokens.clear();
        this.tokens = null;
    }
    
    @Override
    MathNode copy() {
        // The copy gets its own token list, which dispose can clear without touching this one.
        return new WriteNode(this.getLevel(), new NodeList<Integer>(this.tokens));
    }
}
