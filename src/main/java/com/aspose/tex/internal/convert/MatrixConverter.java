package com.aspose.tex.internal.convert;

import com.aspose.tex.internal.geometry.ClipRegion;
import com.aspose.tex.internal.geometry.Matrix;

/**
 * Converts the matrices of the document model to the renderer's {@link Matrix}.
 */
public final class MatrixConverter {
    private MatrixConverter() {
    }

    /** Gets a new Matrix with the same six elements. */
    public static Matrix toMatrix(ClipRegion source) {
        return new Matrix(source.getM11(), source.getM12(), source.getM21(), source.getM22(),
                source.getOffsetX(), source.getOffsetY());
    }
}
