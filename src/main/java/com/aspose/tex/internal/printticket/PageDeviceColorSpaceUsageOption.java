/*
 * Defines the feature written with the name psk:PageDeviceColorSpaceUsage, whose choices are
 * PageDeviceColorSpaceUsageValue instances. The constructor inserts a pick-one selection type
 * first. The two choices, matchToDefault and overrideDeviceDefault, are options without items that
 * are locked when built, so addItems on them throws IllegalStateException.
 */
package com.aspose.tex.internal.printticket;

public final class PageDeviceColorSpaceUsageOption extends Feature implements JobAttribute,
                                                                              DocumentAttribute,
                                                                              ProcessAttribute {
    public PageDeviceColorSpaceUsageOption(PageDeviceColorSpaceUsageValue... values) {
        super("psk:PageDeviceColorSpaceUsage", values);
        this.insertChild(0, SelectionType.pickOne);
    }

    public static final class PageDeviceColorSpaceUsageValue extends LockableOption {
        public static PageDeviceColorSpaceUsageValue matchToDefault
            = new PageDeviceColorSpaceUsageValue("psk:MatchToDefault");

        public static PageDeviceColorSpaceUsageValue overrideDeviceDefault
            = new PageDeviceColorSpaceUsageValue("psk:OverrideDeviceDefault");

        private PageDeviceColorSpaceUsageValue(String name) {
            super(name);
            this.markConstant();
        }
    }
}
