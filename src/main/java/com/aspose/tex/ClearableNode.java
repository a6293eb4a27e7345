/*
 * Base for node type 8 whose kind, fixed at construction, selects how dispose empties the node's
 * token list; it reports no first child.
 */
package com.aspose.tex;

/**
 * Object of type 8. kind decides which cast dispose performs.
 */
abstract class ClearableNode extends MathNode
{
    private int kind;
    
    ClearableNode(final int value) {
        super(8);
        this.kind = value;
    }
    
    int getKind() {
        return this.kind;
    }
    
    @Override
    public void dispose() {
        // Kinds 1 and 3 match WhatsitKind WRITE and SPECIAL; a node of either kind must be that
        // class or the cast throws ClassCastException, and any other kind leaves the node
        // unchanged.
        switch (this.kind) {
            case 1: {
                ((WriteNode)this).getTokens().clear();
                break;
            }
            case 3: {
                ((SpecialWhatsit)this).getTokens().clear();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    MathNode firstChild() {
        return null;
    }
}
