/*
 * Defines TeX's fifty-five integer parameters as constants with fixed offsets and names, and
 * exposes them as a read-only list in offset order. The constants are built first, then the static
 * block appends each one to registry, so a list index equals the parameter's offset. getRegistry
 * wraps that list without copying it. Creating an IntParam does not register it; only the static
 * block fills the list.
 */
package com.aspose.tex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An integer parameter of the eqtb (TeX's int_par): offset from the int base and primitive name. TeX's own are offsets 0 to 54.
 */
class IntParam {
    /**
     * Declared before the constants so it exists when the static block runs, since Java runs
     * static initializers in text order and the block follows all the constants. It grows only in
     * that block, to 55 entries.
     */
    private static final List<IntParam> registry = new ArrayList<IntParam>();

    /**
     * Offsets run 0 to 54 with no gaps, each one more than the line above, and the registry order
     * mirrors this.
     */
    static final IntParam PRETOLERANCE = new IntParam(0, "pretolerance", true);
    static final IntParam TOLERANCE = new IntParam(1, "tolerance", true);
    static final IntParam LINEPENALTY = new IntParam(2, "linepenalty", true);
    static final IntParam HYPHENPENALTY = new IntParam(3, "hyphenpenalty", true);
    static final IntParam EXHYPHENPENALTY = new IntParam(4, "exhyphenpenalty", true);
    static final IntParam CLUBPENALTY = new IntParam(5, "clubpenalty", true);
    static final IntParam WIDOWPENALTY = new IntParam(6, "widowpenalty", true);
    static final IntParam DISPLAYWIDOWPENALTY = new IntParam(7, "displaywidowpenalty", true);
    static final IntParam BROKENPENALTY = new IntParam(8, "brokenpenalty", true);
    static final IntParam BINOPPENALTY = new IntParam(9, "binoppenalty", true);
    static final IntParam RELPENALTY = new IntParam(10, "relpenalty", true);
    static final IntParam PREDISPLAYPENALTY = new IntParam(11, "predisplaypenalty", true);
    static final IntParam POSTDISPLAYPENALTY = new IntParam(12, "postdisplaypenalty", true);
    static final IntParam INTERLINEPENALTY = new IntParam(13, "interlinepenalty", true);
    static final IntParam DOUBLEHYPHENDEMERITS = new IntParam(14, "doublehyphendemerits", true);
    static final IntParam FINALHYPHENDEMERITS = new IntParam(15, "finalhyphendemerits", true);
    static final IntParam ADJDEMERITS = new IntParam(16, "adjdemerits", true);
    static final IntParam MAG = new IntParam(17, "mag", true);
    static final IntParam DELIMITERFACTOR = new IntParam(18, "delimiterfactor", true);
    static final IntParam LOOSENESS = new IntParam(19, "looseness", true);
    static final IntParam TIME = new IntParam(20, "time", true);
    static final IntParam DAY = new IntParam(21, "day", true);
    static final IntParam MONTH = new IntParam(22, "month", true);
    static final IntParam YEAR = new IntParam(23, "year", true);
    static final IntParam SHOWBOXBREADTH = new IntParam(24, "showboxbreadth", true);
    static final IntParam SHOWBOXDEPTH = new IntParam(25, "showboxdepth", true);
    static final IntParam HBADNESS = new IntParam(26, "hbadness", true);
    static final IntParam VBADNESS = new IntParam(27, "vbadness", true);
    static final IntParam PAUSING = new IntParam(28, "pausing", true);
    static final IntParam TRACINGONLINE = new IntParam(29, "tracingonline", true);
    static final IntParam TRACINGMACROS = new IntParam(30, "tracingmacros", true);
    static final IntParam TRACINGSTATS = new IntParam(31, "tracingstats", true);
    static final IntParam TRACINGPARAGRAPHS = new IntParam(32, "tracingparagraphs", true);
    static final IntParam TRACINGPAGES = new IntParam(33, "tracingpages", true);
    static final IntParam TRACINGOUTPUT = new IntParam(34, "tracingoutput", true);
    static final IntParam TRACINGLOSTCHARS = new IntParam(35, "tracinglostchars", true);
    static final IntParam TRACINGCOMMANDS = new IntParam(36, "tracingcommands", true);
    static final IntParam TRACINGRESTORES = new IntParam(37, "tracingrestores", true);
    static final IntParam UCHYPH = new IntParam(38, "uchyph", true);
    static final IntParam OUTPUTPENALTY = new IntParam(39, "outputpenalty", true);
    static final IntParam MAXDEADCYCLES = new IntParam(40, "maxdeadcycles", true);
    static final IntParam HANGAFTER = new IntParam(41, "hangafter", true);
    static final IntParam FLOATINGPENALTY = new IntParam(42, "floatingpenalty", true);
    static final IntParam GLOBALDEFS = new IntParam(43, "globaldefs", true);
    /**
     * The primitive is \fam and the constant name differs from it, so name lookups must use "fam",
     * which getName returns.
     */
    static final IntParam CURFAM = new IntParam(44, "fam", true);
    static final IntParam ESCAPECHAR = new IntParam(45, "escapechar", true);
    static final IntParam DEFAULTHYPHENCHAR = new IntParam(46, "defaulthyphenchar", true);
    static final IntParam DEFAULTSKEWCHAR = new IntParam(47, "defaultskewchar", true);
    static final IntParam ENDLINECHAR = new IntParam(48, "endlinechar", true);
    static final IntParam NEWLINECHAR = new IntParam(49, "newlinechar", true);
    static final IntParam LANGUAGE = new IntParam(50, "language", true);
    static final IntParam LEFTHYPHENMIN = new IntParam(51, "lefthyphenmin", true);
    static final IntParam RIGHTHYPHENMIN = new IntParam(52, "righthyphenmin", true);
    static final IntParam HOLDINGINSERTS = new IntParam(53, "holdinginserts", true);
    /**
     * Highest built-in offset, so registry holds 55 entries with indices 0 to 54.
     */
    static final IntParam ERRORCONTEXTLINES = new IntParam(54, "errorcontextlines", true);

    static {
        // Appended in offset order so that registry.get(k).getOffset() equals k; for example,
        // registry.get(17) is MAG. A new constant needs its own add here, at the position of its
        // offset, or it is missing from getRegistry.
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
        // Last add, which leaves the list size at 55, one past the highest offset.
        registry.add(ERRORCONTEXTLINES);
    }

    /**
     * Index into the integer-parameter part of the eqtb, counted from its base; it is fixed after
     * construction.
     */
    private final int offset;
    private final String name;
    /**
     * Fixed at construction; each constant in this class passes true.
     */
    private final boolean builtIn;

    /**
     * builtIn is true for TeX's own parameters and false for those an extension adds.
     */
    IntParam(int offset, String name, boolean builtIn) {
        // Stores the three values only. Registration happens in the static block, so an IntParam
        // built elsewhere stays out of registry.
        this.offset = offset;
        this.name = name;
        this.builtIn = builtIn;
    }

    /**
     * TeX's integer parameters in offset order; extensions add theirs to their own copy.
     */
    static List<IntParam> getRegistry() {
        // A view, not a copy: add or set on the result throws UnsupportedOperationException, and
        // the list itself is filled only during class initialization.
        return Collections.unmodifiableList(registry);
    }

    int getOffset() {
        // Position of the parameter after the int base, equal to its index in registry.
        return offset;
    }

    String getName() {
        // The primitive without its backslash, for example "tolerance" for offset 1.
        return name;
    }
}
