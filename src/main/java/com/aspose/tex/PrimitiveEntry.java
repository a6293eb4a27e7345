package com.aspose.tex;

import com.aspose.tex.internal.collections.Enumerator;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A frozen control sequence slot after the hash table (TeX's frozen_protection ...
 * frozen_null_font): its offset from the end of the hash.
 */
class PrimitiveEntry {
    private static final List<PrimitiveEntry> ALL = Arrays.asList(
            new PrimitiveEntry(0),   // frozen_protection, "inaccessible"
            new PrimitiveEntry(1),   // frozen_cr
            new PrimitiveEntry(2),   // frozen_end_group
            new PrimitiveEntry(3),   // frozen_right
            new PrimitiveEntry(4),   // frozen_fi
            new PrimitiveEntry(5),   // frozen_end_template
            new PrimitiveEntry(6),   // frozen_endv
            new PrimitiveEntry(7),   // frozen_relax
            new PrimitiveEntry(8),   // end_write
            new PrimitiveEntry(9),   // frozen_dont_expand
            new PrimitiveEntry(10),  // frozen_special
            new PrimitiveEntry(11)); // frozen_null_font, the font identifier base

    private final int offset;

    private PrimitiveEntry(int offset) {
        this.offset = offset;
    }

    int getOffset() {
        return offset;
    }

    static Enumerator<PrimitiveEntry> all() {
        final Iterator<PrimitiveEntry> it = ALL.iterator();
        return new Enumerator<PrimitiveEntry>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public PrimitiveEntry next() {
                return it.next();
            }
        };
    }
}
