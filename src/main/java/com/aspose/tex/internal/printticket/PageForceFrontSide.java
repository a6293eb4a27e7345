/*
 * Defines the psk:PageForceFrontSide feature, whose constructor inserts a pick-one selection type
 * ahead of the supplied options. The forceFrontSide and none constants are the only possible
 * options, since the constructor is private. Both are locked at construction, so addItems on
 * either throws IllegalStateException.
 */
package com.aspose.tex.internal.printticket;

public final class PageForceFrontSide extends Feature implements JobAttribute,
                                                                 DocumentAttribute,
                                                                 ProcessAttribute {
    public PageForceFrontSide(PageForceFrontSideOption... options) {
        super("psk:PageForceFrontSide", options);
        this.insertChild(0, SelectionType.pickOne);
    }

    public static final class PageForceFrontSideOption extends LockableOption {
        public static PageForceFrontSideOption forceFrontSide
            = new PageForceFrontSideOption("psk:ForceFrontSide");

        public static PageForceFrontSideOption none
            = new PageForceFrontSideOption("psk:None");

        private PageForceFrontSideOption(String name) {
            super(name);
            this.markConstant();
        }
    }
}
