/*
 * Names the eighteen glue parameters with fixed offsets 0 to 17 and maps an offset back to its
 * primitive name. ALL holds them in offset order, so a list index equals an offset. fromCode
 * relies on that to look names up by position, and all() walks the same list. getCommand splits
 * the set at THINMUSKIP, so the three mu skips from there on take the other command.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.Enumerator;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A glue parameter of the eqtb (TeX's glue_par): offset from the glue base, primitive name and
 * the command that assigns it (75 assign_glue, 76 assign_mu_glue for the mu skips).
 */
class GlueKind {
    static final GlueKind LINESKIP = new GlueKind(0, "lineskip");
    static final GlueKind BASELINESKIP = new GlueKind(1, "baselineskip");
    static final GlueKind PARSKIP = new GlueKind(2, "parskip");
    static final GlueKind ABOVEDISPLAYSKIP = new GlueKind(3, "abovedisplayskip");
    static final GlueKind BELOWDISPLAYSKIP = new GlueKind(4, "belowdisplayskip");
    static final GlueKind ABOVEDISPLAYSHORTSKIP = new GlueKind(5, "abovedisplayshortskip");
    static final GlueKind BELOWDISPLAYSHORTSKIP = new GlueKind(6, "belowdisplayshortskip");
    static final GlueKind LEFTSKIP = new GlueKind(7, "leftskip");
    static final GlueKind RIGHTSKIP = new GlueKind(8, "rightskip");
    static final GlueKind TOPSKIP = new GlueKind(9, "topskip");
    static final GlueKind SPLITTOPSKIP = new GlueKind(10, "splittopskip");
    static final GlueKind TABSKIP = new GlueKind(11, "tabskip");
    static final GlueKind SPACESKIP = new GlueKind(12, "spaceskip");
    static final GlueKind XSPACESKIP = new GlueKind(13, "xspaceskip");
    static final GlueKind PARFILLSKIP = new GlueKind(14, "parfillskip");
    static final GlueKind THINMUSKIP = new GlueKind(15, "thinmuskip");
    static final GlueKind MEDMUSKIP = new GlueKind(16, "medmuskip");
    static final GlueKind THICKMUSKIP = new GlueKind(17, "thickmuskip");

    /**
     * Order must match the offsets, since fromCode(14) reads ALL.get(14), which is PARFILLSKIP.
     * Arrays.asList gives a fixed-size list, so entries cannot be added to it.
     */
    private static final List<GlueKind> ALL = Arrays.asList(LINESKIP, BASELINESKIP, PARSKIP,
            ABOVEDISPLAYSKIP, BELOWDISPLAYSKIP, ABOVEDISPLAYSHORTSKIP, BELOWDISPLAYSHORTSKIP,
            LEFTSKIP, RIGHTSKIP, TOPSKIP, SPLITTOPSKIP, TABSKIP, SPACESKIP, XSPACESKIP,
            PARFILLSKIP, THINMUSKIP, MEDMUSKIP, THICKMUSKIP);

    private final int offset;
    private final String name;

    private GlueKind(int offset, String name) {
        this.offset = offset;
        this.name = name;
    }

    int getOffset() {
        return offset;
    }

    String getName() {
        return name;
    }

    int getCommand() {
        // Only offsets 15 to 17 reach 76: TABSKIP (11) gives 75 and MEDMUSKIP (16) gives 76.
        return offset < THINMUSKIP.offset ? 75 : 76;
    }

    /**
     * The primitive name for a glue parameter offset, or "[unknown glue parameter!]"
     * (TeX's print_skip_param).
     */
    static String fromCode(int code) {
        // Negative or too-large codes fall back to the bracketed message, so fromCode(18) and
        // fromCode(-1) both give it.
        return code >= 0 && code < ALL.size() ? ALL.get(code).name : "[unknown glue parameter!]";
    }

    static Enumerator<GlueKind> all() {
        // Each call starts a fresh iterator, so enumerations are independent. Calling next past
        // the end throws NoSuchElementException, as Iterator does.
        final Iterator<GlueKind> it = ALL.iterator();
        return new Enumerator<GlueKind>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public GlueKind next() {
                return it.next();
            }
        };
    }
}
