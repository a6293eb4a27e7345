package com.aspose.tex.internal.transform;

import com.aspose.tex.internal.geometry.Matrix;

/**
 * 旋转变形
 * 
 */
public class RotateAtTransform extends Transform {
	/**
	 * 构造函数
	 * 
	 * @param angle
	 *            角度
	 */
	public RotateAtTransform(float angle) {
		setAngle(angle);
	}

	/**
	 * 构造函数
	 * 
	 * @param angle
	 *            角度
	 * @param centerX
	 *            中心X
	 * @param centerY
	 *            中心Y
	 */
	public RotateAtTransform(float angle, float centerX, float centerY) {
		// The one-argument constructor leaves the center at (0, 0), which rotates about the
		// origin.
		this(angle);
		setCenterX(centerX);
		setCenterY(centerY);
	}

	/**
	 * 获取角度
	 */
	public float getAngle() {
		return this.angle;
	}

	/**
	 * 设置角度
	 */
	public void setAngle(float value) {
		this.angle = value;
	}

	/**
	 * 获取中心X
	 */
	public float getCenterX() {
		return this.centerX;
	}

	/**
	 * 设置中心X
	 */
	public void setCenterX(float value) {
		this.centerX = value;
	}

	/**
	 * 获取中心Y
	 */
	public float getCenterY() {
		return this.centerY;
	}

	/**
	 * 设置中心Y
	 */
	public void setCenterY(float value) {
		this.centerY = value;
	}

	/**
	 * 旋转角度 Get：获取旋转角度 Set：设置旋转角度
	 */
	private float angle;

	/**
	 * 旋转中心X轴 Get：获取旋转中心X轴 Set：设置旋转中心X轴
	 */
	private float centerX;

	/**
	 * 旋转中心Y轴 Get：获取旋转中心Y轴 Set：设置旋转中心Y轴
	 */
	private float centerY;

	@Override
	public Matrix toMatrix() {
		Matrix matrix = new Matrix();

		// Moving to the center, rotating and moving back rotates about (centerX, centerY) rather
		// than the origin; the steps only work in this order.
		matrix.translate(getCenterX(), getCenterY());
		matrix.rotate(getAngle());
		matrix.translate(-getCenterX(), -getCenterY());

		return matrix;
	}
}
