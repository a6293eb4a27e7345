package com.aspose.tex;

/**
 * A vector of list dimensions as TeX keeps them for line and page breaking: slot 1 natural
 * size, 2 to 5 stretch of order normal, fil, fill and filll, 6 shrink. The page totals use slot
 * 0 for the goal and 7 for the depth as well.
 */
class BoxSizeVector {
    private final int[] values;

    /**
     * Slots 0 to 7.
     */
    BoxSizeVector() {
        this(7);
    }

    /**
     * Slots 0 to last.
     */
    BoxSizeVector(int last) {
        this.values = new int[last + 1];
    }

    int getAt(byte index) {
        return values[index];
    }

    void setAt(byte index, int value) {
        values[index] = value;
    }

    void addAt(byte index, int value) {
        values[index] += value;
    }

    BoxSizeVector copy() {
        BoxSizeVector result = new BoxSizeVector(values.length - 1);
        System.arraycopy(values, 0, result.values, 0, values.length);
        return result;
    }

    /**
     * Adds the other vector slot by slot.
     */
    void add(BoxSizeVector other) {
        for (int i = 0; i < values.length && i < other.values.length; i++) {
            values[i] += other.values[i];
        }
    }

    /**
     * Subtracts the other vector slot by slot.
     */
    void subtractVector(BoxSizeVector other) {
        for (int i = 0; i < values.length && i < other.values.length; i++) {
            values[i] -= other.values[i];
        }
    }

    /**
     * Adds a glue: width to slot 1, stretch to the slot of its order, shrink to slot 6.
     */
    void addGlue(GlueSpec glue) {
        values[1] += glue.width;
        values[2 + glue.stretch.order] += glue.stretch.value;
        values[6] += glue.shrink.value;
    }

    /**
     * Subtracts a glue as addGlue adds it.
     */
    void subtractGlue(GlueSpec glue) {
        values[1] -= glue.width;
        values[2 + glue.stretch.order] -= glue.stretch.value;
        values[6] -= glue.shrink.value;
    }

    /**
     * left minus right, slot by slot (a delta node of the active list).
     */
    static BoxSizeVector difference(BoxSizeVector left, BoxSizeVector right) {
        BoxSizeVector result = left.copy();
        result.subtractVector(right);
        return result;
    }
}
