package com.aspose.tex.internal.xps;

import java.awt.geom.Dimension2D;

/**
 * Holder of the float size type used by arc segments and size attributes.
 */
final class DimensionBase {
    private DimensionBase() {
    }

    /**
     * A width and height in float precision.
     */
    static final class FloatSize extends Dimension2D {
        private float width;
        private float height;

        FloatSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public void setSize(double width, double height) {
            this.width = (float) width;
            this.height = (float) height;
        }
    }
}
