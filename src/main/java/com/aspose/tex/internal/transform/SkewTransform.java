/*
 * Turns two skew angles given in degrees into a shear matrix by converting each angle to its
 * tangent, which toMatrix passes to Matrix.shear.
 */
package com.aspose.tex.internal.transform;

import com.aspose.tex.internal.core.MathHelper;
import com.aspose.tex.internal.geometry.Matrix;

/**
 * 倾斜变形
 * 
 */
public class SkewTransform extends Transform {
	/**
	 * 构造函数
	 * 
	 * @param skewX
	 *            X轴倾斜角度
	 * @param skewY
	 *            Y轴倾斜角度
	 */
	public SkewTransform(float skewX, float skewY) {
		setSkewX(skewX);
		setSkewY(skewY);
	}

	@Override
	public Matrix toMatrix() {
		Matrix matrix = new Matrix();
		// Degrees become radians by dividing by 180 and multiplying by pi; for example a skewX of
		// 45 gives tan(pi/4) = 1, a shear factor of 1.
		matrix.shear((float) MathHelper.tan(getSkewX() / 180 * Math.PI), (float) MathHelper.tan(getSkewY() / 180 * Math.PI));
		return matrix;
	}

	/**
	 * 获取X轴方向的倾斜角度（度）
	 * 
	 */
	public float getSkewX() {
		return this.skewX;
	}

	/**
	 * 设置X轴方向的倾斜角度（度）
	 * 
	 */
	public void setSkewX(float value) {
		this.skewX = value;
	}

	/**
	 * 获取Y轴方向的倾斜角度（度）
	 * 
	 */
	public float getSkewY() {
		return this.skewY;
	}

	/**
	 * 设置Y轴方向的倾斜角度（度）
	 * 
	 */
	public void setSkewY(float value) {
		this.skewY = value;
	}

	private float skewX;
	private float skewY;
}
