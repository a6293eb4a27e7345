/*
 * Math node holding four alternative node lists, one each for display, text, script and
 * scriptscript style. The lists are set through setters. print writes the escaped name
 * "mathchoice" and then each list as a branch tagged D, T, S and s, in that order. dispose drops
 * all four references.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.NotImplementedException;
import com.aspose.tex.internal.collections.NodeList;

class MathChoice extends MathNode {
    private NodeList<MathNode> displayStyle;
    private NodeList<MathNode> textStyle;
    private NodeList<MathNode> scriptStyle;
    private NodeList<MathNode> scriptScriptStyle;

    MathChoice() {
        super(15);
    }

    NodeList<MathNode> getDisplayStyle() {
        return displayStyle;
    }

    void setDisplayStyle(NodeList<MathNode> displayStyle) {
        this.displayStyle = displayStyle;
    }

    NodeList<MathNode> getTextStyle() {
        return textStyle;
    }

    void setTextStyle(NodeList<MathNode> textStyle) {
        this.textStyle = textStyle;
    }

    NodeList<MathNode> getScriptStyle() {
        return scriptStyle;
    }

    void setScriptStyle(NodeList<MathNode> scriptStyle) {
        this.scriptStyle = scriptStyle;
    }

    NodeList<MathNode> getScriptScriptStyle() {
        return scriptScriptStyle;
    }

    void setScriptScriptStyle(NodeList<MathNode> scriptScriptStyle) {
        this.scriptScriptStyle = scriptScriptStyle;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("mathchoice");
        // The order of these calls sets the order of the branches in the output; the one-letter
        // tags are what tell the branches apart.
        printer.printBranch(displayStyle, "D");
        printer.printBranch(textStyle, "T");
        printer.printBranch(scriptStyle, "S");
        printer.printBranch(scriptScriptStyle, "s");
    }

    @Override
    public void dispose() {
        displayStyle = null;
        textStyle = null;
        scriptStyle = null;
        scriptScriptStyle = null;
    }

    @Override
    MathNode copy() {
        throw new NotImplementedException();
    }
}
