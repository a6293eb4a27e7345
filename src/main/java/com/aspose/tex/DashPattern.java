/*
 * Immutable dash pattern: an array of dash lengths and a phase, both divided by 65536 when
 * printed. scaleDashes turns the lengths into floats times a factor, and write prints the pattern
 * as bracketed text followed by the phase.
 */
package com.aspose.tex;

import com.aspose.tex.internal.core.FloatHelper;
import com.aspose.tex.internal.core.StringUtils;

class DashPattern extends ContentNode {
    private final int[] dashes;
    private final int phase;

    DashPattern(int[] dashes, int phase) {
        this.dashes = dashes;
        this.phase = phase;
    }

    int[] getDashes() {
        return dashes;
    }

    int getPhase() {
        return phase;
    }

    /**
     * Each entry is multiplied as a double and then narrowed to float; for example, 65536 with
     * scale 0.5 gives 32768.0.
     */
    float[] scaleDashes(double scale) {
        float[] result = new float[dashes.length];
        for (int idx = 0; idx < result.length; idx++) {
            result[idx] = (float)(dashes[idx] * scale);
        }
        return result;
    }

    @Override
    void write(TeXPrinter printer, boolean math) {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        // Null or empty dashes print as "[]" plus the phase; otherwise the space after the last
        // dash is cut off by setLength.
        if (dashes != null && dashes.length > 0) {
            for (int dash : dashes) {
                builder.append(FloatHelper.format(dash / 65536f)).append(' ');
            }
            builder.setLength(builder.length() - 1);
        }
        builder.append(']');
        builder.append(' ').append(FloatHelper.format(phase / 65536f));
        // The built text goes through StringUtils.replace with ',' and '.' before printing, as in
        // TransformMatrix.write.
        printer.printRawString(StringUtils.replace(builder.toString(), ',', '.'));
    }
}
