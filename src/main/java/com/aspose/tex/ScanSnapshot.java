package com.aspose.tex;

/**
 * The DVI position registers TextPainter keeps and pushes: h and v (fields A, B) and the spacing
 * registers w, x, y and z (fields C to F).
 */
class ScanSnapshot {
    private int fieldA;
    private int fieldB;
    private int fieldC;
    private int fieldD;
    private int fieldE;
    private int fieldF;

    int getFieldA() {
        return fieldA;
    }

    void setFieldA(int value) {
        fieldA = value;
    }

    int getFieldB() {
        return fieldB;
    }

    void setFieldB(int value) {
        fieldB = value;
    }

    int getFieldC() {
        return fieldC;
    }

    void setFieldC(int value) {
        fieldC = value;
    }

    int getFieldD() {
        return fieldD;
    }

    void setFieldD(int value) {
        fieldD = value;
    }

    int getFieldE() {
        return fieldE;
    }

    void setFieldE(int value) {
        fieldE = value;
    }

    int getFieldF() {
        return fieldF;
    }

    void setFieldF(int value) {
        fieldF = value;
    }

    /**
     * A copy with the same six registers.
     */
    ScanSnapshot copy() {
        ScanSnapshot result = new ScanSnapshot();
        result.fieldA = fieldA;
        result.fieldB = fieldB;
        result.fieldC = fieldC;
        result.fieldD = fieldD;
        result.fieldE = fieldE;
        result.fieldF = fieldF;
        return result;
    }
}
