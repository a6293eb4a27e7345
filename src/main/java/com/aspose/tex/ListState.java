package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;

/**
 * An entry of the semantic nest: the mode (1 vertical, 102 horizontal, 203 math; negative for
 * internal and restricted modes), the list being built, the lines of the paragraph so far and the
 * e-TeX LR state saved across lines.
 */
class ListState {
    int kind;
    NodeList<MathNode> nodes = new NodeList<MathNode>();
    int prevGraf;
    NodeList<MathNode> lrList;
}
