/*
 * Insertion node (node type 3) that carries an insertion class, a natural size, split settings, a
 * float cost and its own content list. print writes these fields on one line. copy builds a new
 * node with the same values, the same GlueSpec object for the split top, and a new NodeList built
 * from the contents.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

class InsertNode extends MathNode {
    
    private byte insertionClass;
    private int naturalSize;
    private int splitMaxDepth;
    private GlueSpec  splitTop;
    private int floatCost;
    /**
     * Created eagerly, so getContents returns a list until dispose or setContents(null) clears it.
     */
    private NodeList<MathNode> contents = new NodeList<MathNode>();
    
    InsertNode() {
        super(3); // node type of an insertion
    }
    
    byte getInsertionClass() {
        return insertionClass;
    }
    
    void setInsertionClass(byte value) {
        insertionClass = value;
    }
    
    int getNaturalSize() {
        return naturalSize;
    }
    
    void setNaturalSize(int value) {
        naturalSize = value;
    }
    
    int getSplitMaxDepth() {
        return splitMaxDepth;
    }
    
    void setSplitMaxDepth(int value) {
        splitMaxDepth = value;
    }
    
    GlueSpec getSplitTop() {
        return splitTop;
    }
    
    void setSplitTop(GlueSpec value) {
        splitTop = value;
    }
    
    int getFloatCost() {
        return floatCost;
    }
    
    void setFloatCost(int value) {
        floatCost = value;
    }
    
    NodeList<MathNode> getContents() {
        return contents;
    }
    
    void setContents(NodeList<MathNode> value) {
        contents = value;
    }
    
    @Override
    void print(TeXPrinter textWriter) {
        // The class is masked with 255 so the signed byte prints as 0..255; for example, a stored
        // (byte) -1 prints as 255.
        textWriter.printEscapedString("insert")
        .printInt(insertionClass & 255)
        .printRawString(", natural size ")
        .printScaled(naturalSize)
        .printRawString("; split(");
        // splitTop must be non-null here; its writeTo returns the printer so the chain can go on.
        this.splitTop
            .writeTo(textWriter)
            .printCharCode(',')
            .printScaled(splitMaxDepth)
            .printRawString("); float cost ")
            .printInt(floatCost);
    }
    
    @Override
    public void dispose() {
        splitTop = null;
        contents = null;
    }
    
    @Override
    MathNode copy() {
        InsertNode insertNode = new InsertNode();
        insertNode.setInsertionClass(this.getInsertionClass());
        insertNode.setNaturalSize(this.naturalSize);
        insertNode.setSplitMaxDepth(this.splitMaxDepth);
        // Shares the same GlueSpec reference rather than cloning it.
        insertNode.setSplitTop(this.splitTop);
        insertNode.setFloatCost(this.floatCost);
        insertNode.setContents(new NodeList<MathNode>(this.contents));
        return insertNode;
    }
}
