package com.aspose.tex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dimension parameter of the eqtb (TeX's dimen_par): offset from the dimen base and primitive name. TeX's own are offsets 0 to 20.
 */
class DimenParam2 {
    private static final List<DimenParam2> registry = new ArrayList<DimenParam2>();

    static final DimenParam2 PARINDENT = new DimenParam2(0, "parindent", true);
    static final DimenParam2 MATHSURROUND = new DimenParam2(1, "mathsurround", true);
    static final DimenParam2 LINESKIPLIMIT = new DimenParam2(2, "lineskiplimit", true);
    static final DimenParam2 HSIZE = new DimenParam2(3, "hsize", true);
    static final DimenParam2 VSIZE = new DimenParam2(4, "vsize", true);
    static final DimenParam2 MAXDEPTH = new DimenParam2(5, "maxdepth", true);
    static final DimenParam2 SPLITMAXDEPTH = new DimenParam2(6, "splitmaxdepth", true);
    static final DimenParam2 BOXMAXDEPTH = new DimenParam2(7, "boxmaxdepth", true);
    static final DimenParam2 HFUZZ = new DimenParam2(8, "hfuzz", true);
    static final DimenParam2 VFUZZ = new DimenParam2(9, "vfuzz", true);
    static final DimenParam2 DELIMITERSHORTFALL = new DimenParam2(10, "delimitershortfall", true);
    static final DimenParam2 NULLDELIMITERSPACE = new DimenParam2(11, "nulldelimiterspace", true);
    static final DimenParam2 SCRIPTSPACE = new DimenParam2(12, "scriptspace", true);
    static final DimenParam2 PREDISPLAYSIZE = new DimenParam2(13, "predisplaysize", true);
    static final DimenParam2 DISPLAYWIDTH = new DimenParam2(14, "displaywidth", true);
    static final DimenParam2 DISPLAYINDENT = new DimenParam2(15, "displayindent", true);
    static final DimenParam2 OVERFULLRULE = new DimenParam2(16, "overfullrule", true);
    static final DimenParam2 HANGINDENT = new DimenParam2(17, "hangindent", true);
    static final DimenParam2 HOFFSET = new DimenParam2(18, "hoffset", true);
    static final DimenParam2 VOFFSET = new DimenParam2(19, "voffset", true);
    static final DimenParam2 EMERGENCYSTRETCH = new DimenParam2(20, "emergencystretch", true);

    static {
        registry.add(PARINDENT);
        registry.add(MATHSURROUND);
        registry.add(LINESKIPLIMIT);
        registry.add(HSIZE);
        registry.add(VSIZE);
        registry.add(MAXDEPTH);
        registry.add(SPLITMAXDEPTH);
        registry.add(BOXMAXDEPTH);
        registry.add(HFUZZ);
        registry.add(VFUZZ);
        registry.add(DELIMITERSHORTFALL);
        registry.add(NULLDELIMITERSPACE);
        registry.add(SCRIPTSPACE);
        registry.add(PREDISPLAYSIZE);
        registry.add(DISPLAYWIDTH);
        registry.add(DISPLAYINDENT);
        registry.add(OVERFULLRULE);
        registry.add(HANGINDENT);
        registry.add(HOFFSET);
        registry.add(VOFFSET);
        registry.add(EMERGENCYSTRETCH);
    }

    private final int offset;
    private final String name;
    private final boolean builtIn;

    /**
     * builtIn is true for TeX's own parameters and false for those an extension adds.
     */
    DimenParam2(int offset, String name, boolean builtIn) {
        this.offset = offset;
        this.name = name;
        this.builtIn = builtIn;
    }

    /**
     * TeX's dimension parameters in offset order; extensions add theirs to their own copy.
     */
    static List<DimenParam2> getRegistry() {
        return Collections.unmodifiableList(registry);
    }

    int getOffset() {
        return offset;
    }

    String getName() {
        return name;
    }
}
