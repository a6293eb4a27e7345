/*
 * Content node that wraps an AffineTransform and prints its six matrix entries as numbers
 * separated by spaces.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.FloatHelper;
import java.awt.geom.AffineTransform;

class TransformMatrix extends ContentNode {
    private final AffineTransform transform;

    TransformMatrix(AffineTransform transform) {
        this.transform = transform;
    }

    AffineTransform getTransform() {
        return transform;
    }

    @Override
    void write(TeXPrinter printer, boolean math) {
        // getMatrix fills the array in the order m00, m10, m01, m11, m02, m12, which is also the
        // print order.
        double[] matrix = new double[6];
        transform.getMatrix(matrix);
        // matrix entries are fixed-point values in units of 1/65536
        StringBuilder builder = new StringBuilder();
        // Each entry is divided by 65536 and narrowed to float, so an m00 of 131072 prints as 2
        // before formatting.
        builder
                .append(FloatHelper.format((float)(matrix[0] / 65536))).append(' ')
                .append(FloatHelper.format((float)(matrix[1] / 65536))).append(' ')
                .append(FloatHelper.format((float)(matrix[2] / 65536))).append(' ')
                .append(FloatHelper.format((float)(matrix[3] / 65536))).append(' ')
                .append(FloatHelper.format((float)(matrix[4] / 65536))).append(' ')
                .append(FloatHelper.format((float)(matrix[5] / 65536)));
        // Every comma becomes a dot; the entries are joined by spaces, so only commas inside the
        // formatted numbers are affected.
        printer.printRawString(builder.toString().replace(',', '.'));
    }
}
