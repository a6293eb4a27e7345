package com.aspose.tex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An integer parameter of the eqtb (TeX's int_par): offset from the int base and primitive name. TeX's own are offsets 0 to 54.
 */
class DimenParam {
    private static final List<DimenParam> registry = new ArrayList<DimenParam>();

    static final DimenParam PRETOLERANCE = new DimenParam(0, "pretolerance", true);
    static final DimenParam TOLERANCE = new DimenParam(1, "tolerance", true);
    static final DimenParam LINEPENALTY = new DimenParam(2, "linepenalty", true);
    static final DimenParam HYPHENPENALTY = new DimenParam(3, "hyphenpenalty", true);
    static final DimenParam EXHYPHENPENALTY = new DimenParam(4, "exhyphenpenalty", true);
    static final DimenParam CLUBPENALTY = new DimenParam(5, "clubpenalty", true);
    static final DimenParam WIDOWPENALTY = new DimenParam(6, "widowpenalty", true);
    static final DimenParam DISPLAYWIDOWPENALTY = new DimenParam(7, "displaywidowpenalty", true);
    static final DimenParam BROKENPENALTY = new DimenParam(8, "brokenpenalty", true);
    static final DimenParam BINOPPENALTY = new DimenParam(9, "binoppenalty", true);
    static final DimenParam RELPENALTY = new DimenParam(10, "relpenalty", true);
    static final DimenParam PREDISPLAYPENALTY = new DimenParam(11, "predisplaypenalty", true);
    static final DimenParam POSTDISPLAYPENALTY = new DimenParam(12, "postdisplaypenalty", true);
    static final DimenParam INTERLINEPENALTY = new DimenParam(13, "interlinepenalty", true);
    static final DimenParam DOUBLEHYPHENDEMERITS = new DimenParam(14, "doublehyphendemerits", true);
    static final DimenParam FINALHYPHENDEMERITS = new DimenParam(15, "finalhyphendemerits", true);
    static final DimenParam ADJDEMERITS = new DimenParam(16, "adjdemerits", true);
    static final DimenParam MAG = new DimenParam(17, "mag", true);
    static final DimenParam DELIMITERFACTOR = new DimenParam(18, "delimiterfactor", true);
    static final DimenParam LOOSENESS = new DimenParam(19, "looseness", true);
    static final DimenParam TIME = new DimenParam(20, "time", true);
    static final DimenParam DAY = new DimenParam(21, "day", true);
    static final DimenParam MONTH = new DimenParam(22, "month", true);
    static final DimenParam YEAR = new DimenParam(23, "year", true);
    static final DimenParam SHOWBOXBREADTH = new DimenParam(24, "showboxbreadth", true);
    static final DimenParam SHOWBOXDEPTH = new DimenParam(25, "showboxdepth", true);
    static final DimenParam HBADNESS = new DimenParam(26, "hbadness", true);
    static final DimenParam VBADNESS = new DimenParam(27, "vbadness", true);
    static final DimenParam PAUSING = new DimenParam(28, "pausing", true);
    static final DimenParam TRACINGONLINE = new DimenParam(29, "tracingonline", true);
    static final DimenParam TRACINGMACROS = new DimenParam(30, "tracingmacros", true);
    static final DimenParam TRACINGSTATS = new DimenParam(31, "tracingstats", true);
    static final DimenParam TRACINGPARAGRAPHS = new DimenParam(32, "tracingparagraphs", true);
    static final DimenParam TRACINGPAGES = new DimenParam(33, "tracingpages", true);
    static final DimenParam TRACINGOUTPUT = new DimenParam(34, "tracingoutput", true);
    static final DimenParam TRACINGLOSTCHARS = new DimenParam(35, "tracinglostchars", true);
    static final DimenParam TRACINGCOMMANDS = new DimenParam(36, "tracingcommands", true);
    static final DimenParam TRACINGRESTORES = new DimenParam(37, "tracingrestores", true);
    static final DimenParam UCHYPH = new DimenParam(38, "uchyph", true);
    static final DimenParam OUTPUTPENALTY = new DimenParam(39, "outputpenalty", true);
    static final DimenParam MAXDEADCYCLES = new DimenParam(40, "maxdeadcycles", true);
    static final DimenParam HANGAFTER = new DimenParam(41, "hangafter", true);
    static final DimenParam FLOATINGPENALTY = new DimenParam(42, "floatingpenalty", true);
    static final DimenParam GLOBALDEFS = new DimenParam(43, "globaldefs", true);
    static final DimenParam CURFAM = new DimenParam(44, "fam", true);
    static final DimenParam ESCAPECHAR = new DimenParam(45, "escapechar", true);
    static final DimenParam DEFAULTHYPHENCHAR = new DimenParam(46, "defaulthyphenchar", true);
    static final DimenParam DEFAULTSKEWCHAR = new DimenParam(47, "defaultskewchar", true);
    static final DimenParam ENDLINECHAR = new DimenParam(48, "endlinechar", true);
    static final DimenParam NEWLINECHAR = new DimenParam(49, "newlinechar", true);
    static final DimenParam LANGUAGE = new DimenParam(50, "language", true);
    static final DimenParam LEFTHYPHENMIN = new DimenParam(51, "lefthyphenmin", true);
    static final DimenParam RIGHTHYPHENMIN = new DimenParam(52, "righthyphenmin", true);
    static final DimenParam HOLDINGINSERTS = new DimenParam(53, "holdinginserts", true);
    static final DimenParam ERRORCONTEXTLINES = new DimenParam(54, "errorcontextlines", true);

    static {
        registry.add(PRETOLERANCE);
        registry.add(TOLERANCE);
        registry.add(LINEPENALTY);
        registry.add(HYPHENPENALTY);
        registry.add(EXHYPHENPENALTY);
        registry.add(CLUBPENALTY);
        registry.add(WIDOWPENALTY);
        registry.add(DISPLAYWIDOWPENALTY);
        registry.add(BROKENPENALTY);
        registry.add(BINOPPENALTY);
        registry.add(RELPENALTY);
        registry.add(PREDISPLAYPENALTY);
        registry.add(POSTDISPLAYPENALTY);
        registry.add(INTERLINEPENALTY);
        registry.add(DOUBLEHYPHENDEMERITS);
        registry.add(FINALHYPHENDEMERITS);
        registry.add(ADJDEMERITS);
        registry.add(MAG);
        registry.add(DELIMITERFACTOR);
        registry.add(LOOSENESS);
        registry.add(TIME);
        registry.add(DAY);
        registry.add(MONTH);
        registry.add(YEAR);
        registry.add(SHOWBOXBREADTH);
        registry.add(SHOWBOXDEPTH);
        registry.add(HBADNESS);
        registry.add(VBADNESS);
        registry.add(PAUSING);
        registry.add(TRACINGONLINE);
        registry.add(TRACINGMACROS);
        registry.add(TRACINGSTATS);
        registry.add(TRACINGPARAGRAPHS);
        registry.add(TRACINGPAGES);
        registry.add(TRACINGOUTPUT);
        registry.add(TRACINGLOSTCHARS);
        registry.add(TRACINGCOMMANDS);
        registry.add(TRACINGRESTORES);
        registry.add(UCHYPH);
        registry.add(OUTPUTPENALTY);
        registry.add(MAXDEADCYCLES);
        registry.add(HANGAFTER);
        registry.add(FLOATINGPENALTY);
        registry.add(GLOBALDEFS);
        registry.add(CURFAM);
        registry.add(ESCAPECHAR);
        registry.add(DEFAULTHYPHENCHAR);
        registry.add(DEFAULTSKEWCHAR);
        registry.add(ENDLINECHAR);
        registry.add(NEWLINECHAR);
        registry.add(LANGUAGE);
        registry.add(LEFTHYPHENMIN);
        registry.add(RIGHTHYPHENMIN);
        registry.add(HOLDINGINSERTS);
        registry.add(ERRORCONTEXTLINES);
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
     * TeX's integer parameters in offset order; extensions add theirs to their own copy.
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
