package com.aspose.tex;

/**
 * A rule (TeX's rule_node, type 2); a box without children. A running dimension is
 * BoxNode.UNSET. As in every box here, width holds TeX's height, height its depth and depth its
 * width.
 */
class RuleNode extends BoxNode {
    /**
     * A rule with all three dimensions running, as TeX's new_rule.
     */
    RuleNode() {
        super(2);
        this.width = UNSET;
        this.height = UNSET;
        this.depth = UNSET;
    }

    /**
     * A rule of the given height and zero depth, as used for fraction bars and overlines.
     */
    RuleNode(int height) {
        this();
        this.height = height;
        this.depth = 0;
    }

    @Override
    void print(TeXPrinter printer) {
        printer.printEscapedString("rule(");
        printDimen(printer, width).printCharCode('+');
        printDimen(printer, height).printRawString(")x");
        printDimen(printer, depth);
    }

    private static TeXPrinter printDimen(TeXPrinter printer, int d) {
        return d == UNSET ? printer.printCharCode('*') : printer.printScaled(d);
    }

    @Override
    MathNode copy() {
        RuleNode rule = new RuleNode();
        rule.width = width;
        rule.height = height;
        rule.depth = depth;
        return rule;
    }
}
