/*
 * Abstract node base that holds box dimensions (width, height, depth), an optional child node list
 * and a list order; print writes the dimensions as box(width+height)x depth.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

abstract class BoxNode extends MathNode {
    
    /**
     * Evaluates to -1073741824, that is -2^30.
     */
    static int UNSET = 1073741824 * -1;
    int depth;
    int width;
    int height;
    private NodeList<MathNode> children;
    private ListOrder order;
    
    BoxNode(int nodeType) {
        super(nodeType);
    }
    
    /**
     * Allocates the child list on the first call and keeps it; after dispose or setChildren(null),
     * the next call creates a fresh empty list.
     */
    NodeList<MathNode> getOrCreateChildren() {
        return children == null ? children = new NodeList<MathNode>() : children;
    }
    
    void setChildren(NodeList<MathNode> newChildren) {
        children = newChildren;
    }
    
    ListOrder getOrder() {
        return order;
    }
    
    void setOrder(ListOrder value) {
        order = value;
    }
    
    /**
     * The base class has no inner box and returns null.
     */
    MathNode getInnerBox() {
        return null;
    }
    
    @Override
    void print(TeXPrinter textWriter) {
        textWriter.printRawString("box(")
        .printScaled(width)
        .printCharCode('+')
        .printScaled(height)
        .printRawString(")x")
        .printScaled(depth);
    }
    
    @Override
    public void dispose() {
        children = null;
    }
    
    enum ListOrder {
        Default,
        Reversed,
        DList,
        ;
        
        public static ListOrder[] copyValues() {
            return values().clone();
        }
        
        /**
         * Enum.valueOf throws IllegalArgumentException for a name that matches no constant
         * exactly, case included.
         */
        public static ListOrder fromName(String name) {
            return Enum.valueOf(ListOrder.class, name);
        }
    }
}
