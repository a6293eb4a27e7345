package com.aspose.tex.internal.xps;

/**
 * Tells the page registry that a target starts (enabled) or stops listening for the given flag
 * bits (2 hyperlink, 4 named element); it stays valid while any flag bit is left.
 */
final class StyleFlags extends ResourceEntry {
    private int flags;
    private final Object target;
    private final boolean enabled;

    StyleFlags(int flags, Object target) {
        this(flags, target, true);
    }

    StyleFlags(int flags, Object target, boolean enabled) {
        this.flags = flags;
        this.target = target;
        this.enabled = enabled;
    }

    int getFlags() {
        return flags;
    }

    Object getTarget() {
        return target;
    }

    boolean isEnabled() {
        return enabled;
    }

    void clearFlags(int mask) {
        flags &= ~mask;
    }

    @Override
    boolean isValid() {
        return flags != 0;
    }
}
