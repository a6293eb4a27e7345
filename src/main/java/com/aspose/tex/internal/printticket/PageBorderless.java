/*
 * Defines the psk:PageBorderless feature, which places a pick-one selection type before the given
 * options. Its two option constants, borderless and none, are locked when they are built, so
 * addItems on them throws IllegalStateException. Because the constructor is private, no other
 * values exist.
 */
package com.aspose.tex.internal.printticket;

public final class PageBorderless extends Feature implements JobAttribute,
                                                             DocumentAttribute,
                                                             ProcessAttribute {
    public PageBorderless(PageBorderlessOption... options) {
        super("psk:PageBorderless", options);
        this.insertChild(0, SelectionType.pickOne);
    }

    public static final class PageBorderlessOption extends LockableOption {
        public static PageBorderlessOption borderless
            = new PageBorderlessOption("psk:Borderless");

        public static PageBorderlessOption none
            = new PageBorderlessOption("psk:None");

        private PageBorderlessOption(String name) {
            super(name);
            this.markConstant();
        }
    }
}
