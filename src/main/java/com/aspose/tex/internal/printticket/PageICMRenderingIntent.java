/*
 * Defines the psk:PageICMRenderingIntent feature, which places a pick-one selection type before
 * the given options. The four rendering intent constants (absolute colorimetric, relative
 * colorimetric, photographs and business graphics) carry no items and are locked as they are
 * built, so adding items to any of them throws IllegalStateException.
 */
package com.aspose.tex.internal.printticket;

public final class PageICMRenderingIntent extends Feature implements JobAttribute,
                                                                     DocumentAttribute,
                                                                     ProcessAttribute {
    public PageICMRenderingIntent(PageICMRenderingIntentOption... options) {
        super("psk:PageICMRenderingIntent", options);
        this.insertChild(0, SelectionType.pickOne);
    }

    public static final class PageICMRenderingIntentOption extends LockableOption {
        public static PageICMRenderingIntentOption absoluteColorimetric
            = new PageICMRenderingIntentOption("psk:AbsoluteColorimetric");

        public static PageICMRenderingIntentOption relativeColorimetric
            = new PageICMRenderingIntentOption("psk:RelativeColorimetric");

        public static PageICMRenderingIntentOption photographs
            = new PageICMRenderingIntentOption("psk:Photographs");

        public static PageICMRenderingIntentOption businessGraphics
            = new PageICMRenderingIntentOption("psk:BusinessGraphics");

        /**
         * The constructor is private, so these four constants are the only intents. copy() gives
         * an unlocked LockableOption, not an instance of this class.
         */
        private PageICMRenderingIntentOption(String name) {
            super(name);
            this.markConstant();
        }
    }
}
