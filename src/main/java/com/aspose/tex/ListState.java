package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * An entry of the semantic nest: the mode (1 vertical, 102 horizontal, 203 math; negative for
 * internal and restricted modes), the list being built, the lines of the paragraph so far and the
 * e-TeX state kept per list (LR_save, LR_box, incompleat_noad, delim_ptr).
 */
class ListState {
    int kind;
    NodeList<MathNode> nodes = new NodeList<MathNode>();
    int prevGraf;

    /**
     * The source line where the list began (TeX's mode_line).
     */
    int modeLine;

    /**
     * prev_depth in vertical mode, space_factor in horizontal mode (TeX's aux).
     */
    int aux;

    /**
     * The current language in horizontal mode (TeX's clang, kept beside the space factor in aux).
     */
    int clang;

    /**
     * e-TeX's LR stack of the list (LR_save), top last; empty where TeX has null.
     */
    NodeList<Integer> lrStack = new NodeList<Integer>();

    /**
     * The fraction whose denominator is being built (incompleat_noad), or null.
     */
    FractionNoad mathHead;

    private BoxNode displayBox;
    private int middleIndex = -1;

    /**
     * Keeps the prototype box of a display (e-TeX's LR_box).
     */
    void pushBox(BoxNode box) {
        displayBox = box;
    }

    /**
     * Takes the prototype box of the display back.
     */
    BoxNode popBox() {
        BoxNode box = displayBox;
        displayBox = null;
        return box;
    }

    /**
     * Index of the most recent \left or \middle noad of a math left group (delim_ptr), -1 for none.
     */
    int getMiddleIndex() {
        return middleIndex;
    }

    void setMiddleIndex(int value) {
        middleIndex = value;
    }
}
