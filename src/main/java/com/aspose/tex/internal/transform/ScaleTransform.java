/*
 * Produces a scaling matrix from separate x and y factors for callers that work through the
 * abstract Transform.toMatrix. The one-argument constructor applies the same factor to both axes.
 */
package com.aspose.tex.internal.transform;

import com.aspose.tex.internal.geometry.Matrix;

/**
 * 缩放
 */
public class ScaleTransform extends Transform {
    private float scaleX;
    private float scaleY;

    public ScaleTransform(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public ScaleTransform(float scale) {
        this(scale, scale);
    }

    /**
     * 获取X轴方向缩放比例
     * @return X轴方向缩放比例
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * 设置X轴方向缩放比例
     * @param scaleX X轴方向缩放比例
     */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * 获取Y轴方向缩放比例
     * @return Y轴方向缩放比例
     */
    public float getScaleY() {
        return scaleY;
    }

    /**
     * 设置Y轴方向缩放比例
     * @param scaleY Y轴方向缩放比例
     */
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    @Override
    public Matrix toMatrix() {
        Matrix matrix = new Matrix();
        // Each call returns a fresh Matrix built from the current factors, so setter calls affect
        // only matrices made afterwards.
        matrix.scale(getScaleX(), getScaleY());
        return matrix;
    }
}
