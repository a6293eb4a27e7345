/*
 * Builds a translation matrix from an x and y offset for use through Transform.toMatrix. The
 * single-value constructor uses one offset for both axes.
 */
package com.aspose.tex.internal.transform;

import com.aspose.tex.internal.geometry.Matrix;

/**
 * 偏移变换
 */
public class OffsetTransform extends Transform {
	private float offsetX;
	private float offsetY;

	public OffsetTransform(float offset) {
		this(offset, offset);
	}

	public OffsetTransform(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public Matrix toMatrix() {
		Matrix matrix = new Matrix();
		// Offsets are read at call time into a new Matrix, so setter changes affect only matrices
		// built afterwards.
		matrix.translate(getOffsetX(), getOffsetY());
		return matrix;
	}

	/**
	 * 获取X轴方向补偿比例
	 */
	public float getOffsetX() {
		return offsetX;
	}

	/**
	 * 设置X轴方向补偿比例
	 */
	public void setOffsetX(float value) {
		offsetX = value;
	}

	/**
	 * 获取Y轴方向补偿比例
	 */
	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * 设置Y轴方向补偿比例
	 */
	public void setOffsetY(float value) {
		offsetY = value;
	}
}
