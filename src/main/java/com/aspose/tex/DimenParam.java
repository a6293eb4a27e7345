package com.aspose.tex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dimension parameter of the eqtb (TeX's dimen_par): offset from the dimen base and primitive name. TeX's own are offsets 0 to 20.
 */
class DimenParam {
    private static final List<DimenParam> registry = new ArrayList<DimenParam>();

    static final DimenParam PARINDENT = new DimenParam(0, "parindent", true);
    static final DimenParam MATHSURROUND = new DimenParam(1, "mathsurround", true);
    static final DimenParam LINESKIPLIMIT = new DimenParam(2, "lineskiplimit", true);
    static final DimenParam HSIZE = new DimenParam(3, "hsize", true);
    static final DimenParam VSIZE = new DimenParam(4, "vsize", true);
    static final DimenParam MAXDEPTH = new DimenParam(5, "maxdepth", true);
    static final DimenParam SPLITMAXDEPTH = new DimenParam(6, "splitmaxdepth", true);
    static final DimenParam BOXMAXDEPTH = new DimenParam(7, "boxmaxdepth", true);
    static final DimenParam HFUZZ = new DimenParam(8, "hfuzz", true);
    static final DimenParam VFUZZ = new DimenParam(9, "vfuzz", true);
    static final DimenParam DELIMITERSHORTFALL = new DimenParam(10, "delimitershortfall", true);
    static final DimenParam NULLDELIMITERSPACE = new DimenParam(11, "nulldelimiterspace", true);
    static final DimenParam SCRIPTSPACE = new DimenParam(12, "scriptspace", true);
    static final DimenParam PREDISPLAYSIZE = new DimenParam(13, "predisplaysize", true);
    static final DimenParam DISPLAYWIDTH = new DimenParam(14, "displaywidth", true);
    static final DimenParam DISPLAYINDENT = new DimenParam(15, "displayindent", true);
    static final DimenParam OVERFULLRULE = new DimenParam(16, "overfullrule", true);
    static final DimenParam HANGINDENT = new DimenParam(17, "hangindent", true);
    static final DimenParam HOFFSET = new DimenParam(18, "hoffset", true);
    static final DimenParam VOFFSET = new DimenParam(19, "voffset", true);
    static final DimenParam EMERGENCYSTRETCH = new DimenParam(20, "emergencystretch", true);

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
    DimenParam(int offset, String name, boolean builtIn) {
        this.offset = offset;
        this.name = name;
        this.builtIn = builtIn;
    }

    /**
     * TeX's dimension parameters in offset order; extensions add theirs to their own copy.
     */
    static List<DimenParam> getRegistry() {
        return Collections.unmodifiableList(registry);
    }

    int getOffset() {
        return offset;
    }

    String getName() {
        return name;
    }
}
