package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * The page builder's record of one insertion class on the current page (TeX's page_ins_head
 * entries): type 0 inserting, 1 split up; the box number, the height so far, the last and best
 * inserts, and where a split insert was broken.
 */
class PageInsert {
    private byte number;
    private int type;
    private int height;
    private InsertNode lastIns;
    private InsertNode bestIns;
    private InsertNode brokenIns;
    private MathNode brokenPtr;
    private NodeList<MathNode> contents;

    byte getNumber() {
        return number;
    }

    void setNumber(byte number) {
        this.number = number;
    }

    int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    InsertNode getLastIns() {
        return lastIns;
    }

    void setLastIns(InsertNode lastIns) {
        this.lastIns = lastIns;
    }

    InsertNode getBestIns() {
        return bestIns;
    }

    void setBestIns(InsertNode bestIns) {
        this.bestIns = bestIns;
    }

    InsertNode getBrokenIns() {
        return brokenIns;
    }

    void setBrokenIns(InsertNode brokenIns) {
        this.brokenIns = brokenIns;
    }

    MathNode getBrokenPtr() {
        return brokenPtr;
    }

    void setBrokenPtr(MathNode brokenPtr) {
        this.brokenPtr = brokenPtr;
    }

    /**
     * The list of the box the inserts of this class go to.
     */
    NodeList<MathNode> getContents() {
        return contents;
    }

    void setContents(NodeList<MathNode> contents) {
        this.contents = contents;
    }

    /**
     * Drops the references once the page has been fired.
     */
    void release() {
        lastIns = null;
        bestIns = null;
        brokenIns = null;
        brokenPtr = null;
        contents = null;
    }
}
