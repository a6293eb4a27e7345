/*
 * Represents a shift by x and y amounts as a Matrix through the shared Transform.toMatrix
 * contract. The single-argument constructor shifts both axes by the same amount.
 */
package com.aspose.tex.internal.transform;

import com.aspose.tex.internal.geometry.Matrix;

/**
 * 平移转换
 */
public class TranslateTransform extends Transform {
    private float translateX;
    private float translateY;

    public TranslateTransform(float translate) {
        this(translate, translate);
    }

    public TranslateTransform(float translateX, float translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    @Override
    public Matrix toMatrix() {
        Matrix matrix = new Matrix();
        // The amounts are read through the getters at call time and put into a new Matrix, so
        // later setter calls affect only matrices built afterwards.
        matrix.translate(getTranslateX(), getTranslateY());
        return matrix;
    }

    /**
     * 得到X轴方向平移比例
     */
    public float getTranslateX() {
        return this.translateX;
    }

    /**
     * 设置X轴方向平移比例
     */
    public void setTranslateX(float value) {
        this.translateX = value;
    }

    /**
     * 得到Y轴方向平移比例
     */
    public float getTranslateY() {
        return this.translateY;
    }

    /**
     * 设置Y轴方向平移比例
     */
    public void setTranslateY(float value) {
        this.translateY = value;
    }
}
