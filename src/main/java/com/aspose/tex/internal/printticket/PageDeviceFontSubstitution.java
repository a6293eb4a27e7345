/*
 * Defines the psk:PageDeviceFontSubstitution feature, a pick-one selection type followed by the
 * given options. Because the constructor is private, the off and on constants are the only
 * choices. Both are locked when built, so no items can be added to them.
 */
package com.aspose.tex.internal.printticket;

public final class PageDeviceFontSubstitution extends Feature
    implements JobAttribute, DocumentAttribute, ProcessAttribute {
    public PageDeviceFontSubstitution(PageDeviceFontSubstitutionOption... options) {
        super("psk:PageDeviceFontSubstitution", options);
        this.insertChild(0, SelectionType.pickOne);
    }

    public static final class PageDeviceFontSubstitutionOption extends LockableOption {
        public static PageDeviceFontSubstitutionOption off
            = new PageDeviceFontSubstitutionOption("psk:Off");

        public static PageDeviceFontSubstitutionOption on
            = new PageDeviceFontSubstitutionOption("psk:On");

        private PageDeviceFontSubstitutionOption(String name) {
            super(name);
            this.markConstant();
        }
    }
}
