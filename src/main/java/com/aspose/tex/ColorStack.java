package com.aspose.tex;

/**
 * The operators of one \objColorStack command. The operation is 2 for set, 3 for push and 4 for
 * pop; pop carries no operators.
 */
class ColorStack extends PageRange {
    /**
     * The single shared pop entry.
     */
    static final ColorStack POP = new ColorStack(4);

    private final int operation;

    ColorStack(int operation) {
        this.operation = operation;
    }

    int getOperation() {
        return operation;
    }
}
