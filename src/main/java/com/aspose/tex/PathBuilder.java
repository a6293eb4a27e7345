/*
 * Builds PDF path text from move, line, curve and close calls, turning scaled points into points
 * while tracking bounds from each segment. Setting the paint or clipping operator derives the
 * paint mode, visibility and a possible bounds reset. write emits the path followed by that
 * operator, so the operator is set after building and before writing.
 */
package com.aspose.tex;

import com.aspose.tex.internal.drawing.Point;
import com.aspose.tex.internal.graphics.PathBounds;
import com.aspose.tex.internal.text.StringIndex;
import com.aspose.tex.internal.util.EnumAnnotation;
import com.aspose.tex.internal.core.EnumHelper;
import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.StringUtils;

class PathBuilder extends ContentNode
{
	/**
	 * Bit flags: B, b, B* and b* combine FILL and STROKE into 3, and paintMode starts at NONE.
	 */
	@EnumAnnotation
	static final class PaintMode extends EnumHelper
	{
		public static final int NONE = 0x00;
		public static final int FILL = 0x01;
		public static final int STROKE = 0x02;

		static
		{
			EnumHelper.register(new EnumHelper.ValueDescriptor(PaintMode.class, Integer.class)
			{
				{
					put("None", 0L);
					put("Fill", 1L);
					put("Stroke", 2L);
				}
			});
		}

		private PaintMode()
		{
		}
	}

	private int paintMode;
	private String paintOperator;
	/**
	 * Starts true and is turned off only by B, b, F, f and W; their starred forms and S and s
	 * leave it unchanged.
	 */
	private boolean visible = true;
	private PathBounds bounds = new PathBounds();
	private StringBuilder path = new StringBuilder();
	private Point currentPoint = Point.ORIGIN;
	private Point lastPoint = Point.ORIGIN;

	/**
	 * The switches below rely on these positions, 0 for S through 11 for W*.
	 */
	private static final StringIndex OPERATORS = new StringIndex("S", "s", "B", "b", "B*", "b*", "F", "f", "F*", "f*", "W", "W*");

	int getPaintMode()
	{
		return this.paintMode;
	}

	void setPaintMode(int paintMode)
	{
		this.paintMode = paintMode;
	}

	boolean isVisible()
	{
		return this.visible;
	}

	void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	void setPaintOperator(String op)
	{
		this.paintOperator = op;
		this.resetBoundsFor(this.paintOperator);
		this.updatePaintMode(this.paintOperator);
		this.updateVisible(this.paintOperator);
	}

	/**
	 * The closing variants s, b and b* and both clipping operators discard the accumulated bounds.
	 */
	private void resetBoundsFor(String op)
	{
		switch (OPERATORS.indexOf(op))
		{
		// path painting operators
			case 1: // s
			case 3: // b
			case 5: // b*
		// clipping path operators
			case 10: // W
			case 11: // W*
				this.bounds.reset();
				break;
		}
	}

	/**
	 * Clipping operators W and W* leave the paint mode unchanged.
	 */
	private void updatePaintMode(String op)
	{
		switch (OPERATORS.indexOf(op))
		{
			case 0: // S
			case 1: // s
				this.paintMode = PaintMode.STROKE;
				break;
			case 2: // B
			case 3: // b
			case 4: // B*
			case 5: // b*
				this.paintMode = PaintMode.FILL | PaintMode.STROKE;
				break;
			case 6: // F
			case 7: // f
			case 8: // F*
			case 9: // f*
				this.paintMode = PaintMode.FILL;
				break;
		}
	}

	private void updateVisible(String op)
	{
		switch (OPERATORS.indexOf(op))
		{
			case 2: // B
			case 3: // b
			case 6: // F
			case 7: // f
			case 10: // W
				this.visible = false;
				break;
		}
	}

	/**
	 * True when the painting or clipping operator uses the even-odd rule (B*, b*, F*, f*, W*).
	 */
	boolean isEvenOdd()
	{
		return this.paintOperator != null && this.paintOperator.endsWith("*");
	}

	PathBounds getBounds()
	{
		return this.bounds;
	}

	void moveTo(Point p)
	{
		this.bounds.markStart();
		this.currentPoint = p;
		this.lastPoint = p;
		// Coordinates are divided by 65536, so a point at 131072, 65536 is written as 2 1 m.
		this.path.append(FloatHelper.format(this.currentPoint.getX() / (float)(1 << 16))).append(' ')
				 .append(FloatHelper.format(this.currentPoint.getY() / (float)(1 << 16))).append(" m ");
	}

	void lineTo(Point p)
	{
		// Bounds take the segment from the previous end point, which then advances.
		this.bounds.include(this.lastPoint, p);
		this.lastPoint = p;
		this.path.append(FloatHelper.format(p.getX() / (float)(1 << 16))).append(' ')
				 .append(FloatHelper.format(p.getY() / (float)(1 << 16))).append(" l ");
	}

	void curveTo(Point p1, Point p2, Point p3)
	{
		// Control points count toward the bounds, and the last point becomes the curve's end.
		this.bounds.include(this.lastPoint, p1, p2, p3);
		this.lastPoint = p3;
		this.path.append(FloatHelper.format(p1.getX() / (float)(1 << 16))).append(' ')
				 .append(FloatHelper.format(p1.getY() / (float)(1 << 16))).append(' ')
				 .append(FloatHelper.format(p2.getX() / (float)(1 << 16))).append(' ')
				 .append(FloatHelper.format(p2.getY() / (float)(1 << 16))).append(' ')
				 .append(FloatHelper.format(p3.getX() / (float)(1 << 16))).append(' ')
				 .append(FloatHelper.format(p3.getY() / (float)(1 << 16))).append(" c ");
	}

	void closePath()
	{
		// Closing the subpath also clears the bounds.
		this.bounds.reset();
		this.path.append("h ");
	}

	@Override
	void write(TeXPrinter printer, boolean braced)
	{
		// Trims the trailing space, changes commas from locale formatting into dots, then appends
		// the operator, as in 0 0 m 2 1 l S.
		printer.printRawString(StringUtils.trim(this.path.toString()).replace(',', '.') + ' ' + this.paintOperator);
	}
}
