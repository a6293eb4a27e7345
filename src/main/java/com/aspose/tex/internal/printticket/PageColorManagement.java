/*
 * Defines the psk:PageColorManagement feature, whose constructor inserts a pick-one selection type
 * ahead of the supplied options. The four option constants (none, device, driver and system) have
 * no items and are locked when built, so adding items to them throws IllegalStateException. copy()
 * returns an unlocked LockableOption.
 */
package com.aspose.tex.internal.printticket;

public final class PageColorManagement extends Feature implements JobAttribute,
                                                                  DocumentAttribute,
                                                                  ProcessAttribute {
    public PageColorManagement(PageColorManagementOption... options) {
        super("psk:PageColorManagement", options);
        this.insertChild(0, SelectionType.pickOne);
    }

    public static final class PageColorManagementOption extends LockableOption {
        public static PageColorManagementOption none
            = new PageColorManagementOption("psk:None");

        public static PageColorManagementOption device
            = new PageColorManagementOption("psk:Device");

        public static PageColorManagementOption driver
            = new PageColorManagementOption("psk:Driver");

        public static PageColorManagementOption system
            = new PageColorManagementOption("psk:System");

        /**
         * The constructor is private, so these four constants are the only choices.
         */
        private PageColorManagementOption(String name) {
            super(name);
            this.markConstant();
        }
    }
}
