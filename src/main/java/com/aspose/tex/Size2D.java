package com.aspose.tex;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/** @hide */
public abstract class Size2D extends Dimension2D
{
	/** Size with float width and height.
	 @hide */
	public static class Float extends Size2D implements Serializable
	{
		/**
		 * Public float fields are read back as double by getWidth and getHeight, so values widen
		 * without loss.
		 */
		public float width;
		public float height;
		private static final long serialVersionUID = 0;
	
		/**
		 * Constructs a new size with zero width and height.
		  */
		public Float()
		{
			
		}
	
		/**
		 * Constructs a new size with the given width and height.
		 *
		 * @param width Width of the size
		 * @param height Height of the size
		  */
		public Float(float width, float height)
		{
			this.setSize(width, height);
		}
	
		/**
		 * Sets width and height to the new values.
		 *
		 * @param w width
		 * @param h height
		  */
		public void setSize(float w, float h)
		{
			this.width = w;
			this.height = h;
		}
	
		/**
		 * Sets width and height to the new values.
		 *
		 * @param w width
		 * @param h height
		  */
		@Override
		public void setSize(double w, double h)
		{
			// Narrowing to float drops precision, so 0.1 is stored as the nearest float value, and
			// getWidth then returns that widened value rather than exactly 0.1.
			this.width = (float) w;
			this.height = (float) h;
		}
		
		@Override
		public double getWidth()
		{
			return this.width;
		}
		
		@Override
		public double getHeight()
		{
			return this.height;
		}
	
	
	}
}
