/*
 * Defines the psk:PageBlendColorSpace feature, which inserts a pick-one selection type ahead of
 * its options. It has three locked options: sRGB, scRGB, and an ICC profile option. The ICC
 * profile option has one scored psk:URI property, which refers to the
 * psk:PageBlendColorSpaceICCProfileURI parameter.
 */
package com.aspose.tex.internal.printticket;

public final class PageBlendColorSpace extends Feature implements JobAttribute,
                                                                 DocumentAttribute,
                                                                 ProcessAttribute {
    public PageBlendColorSpace(PageBlendColorSpaceOption... options) {
        super("psk:PageBlendColorSpace", options);
        this.insertChild(0, SelectionType.pickOne);
    }

    public static final class PageBlendColorSpaceOption extends LockableOption {
        public static PageBlendColorSpaceOption srgb
            = new PageBlendColorSpaceOption("psk:sRGB");

        public static PageBlendColorSpaceOption scRgb
            = new PageBlendColorSpaceOption("psk:scRGB");

        public static PageBlendColorSpaceOption iccProfile = createIccProfile();

        /**
         * This delegates with lock set to true, so the plain constants are frozen with no items.
         */
        private PageBlendColorSpaceOption(String name) {
            this(name, true);
        }

        private PageBlendColorSpaceOption(String name, boolean lock) {
            super(name);
            if (lock) {
                this.markConstant();
            }
        }

        /**
         * The option is built unlocked so that addItems succeeds, and only then is it locked.
         * Swapping these two steps would make addItems throw IllegalStateException.
         */
        private static PageBlendColorSpaceOption createIccProfile() {
            PageBlendColorSpaceOption option
                = new PageBlendColorSpaceOption("psk:ICCProfile", false);

            option.addItems(new ScoredProperty("psk:URI",
                new ParameterRef("psk:PageBlendColorSpaceICCProfileURI")));

            option.markConstant();
            return option;
        }
    }
}
