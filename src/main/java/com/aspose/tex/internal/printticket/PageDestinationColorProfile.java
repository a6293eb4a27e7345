/*
 * Defines the psk:PageDestinationColorProfile feature with two options. The application option has
 * scored properties that refer to the destination profile URI and embedded parameters, while
 * driverConfiguration has no items. Unlike the other option classes, this constructor does not
 * lock anything. Instead, each constant is locked after it is created: one in its factory method
 * and one in a static block.
 */
package com.aspose.tex.internal.printticket;

public final class PageDestinationColorProfile extends Feature implements JobAttribute,
                                                                         DocumentAttribute,
                                                                         ProcessAttribute {
    public PageDestinationColorProfile(PageDestinationColorProfileOption... options) {
        super("psk:PageDestinationColorProfile", options);
        this.insertChild(0, SelectionType.pickOne);
    }

    public static final class PageDestinationColorProfileOption extends LockableOption {
        public static PageDestinationColorProfileOption application = createApplication();

        public static PageDestinationColorProfileOption driverConfiguration
            = new PageDestinationColorProfileOption("psk:DriverConfiguration");

        static {
            // Static initializers run in textual order, so this block must stay after the
            // driverConfiguration field; placed earlier, it would see null.
            driverConfiguration.markConstant();
        }

        /**
         * Each constant is locked once built, so addItems on either constant throws
         * IllegalStateException.
         */
        private PageDestinationColorProfileOption(String name) {
            super(name);
        }

        private static PageDestinationColorProfileOption createApplication() {
            PageDestinationColorProfileOption option
                = new PageDestinationColorProfileOption("psk:Application");

            // This runs before the markConstant call below, which would otherwise make addItems
            // throw.
            option.addItems(
                new ScoredProperty("psk:DestinationColorProfileURI",
                                   new ParameterRef("psk:PageDestinationColorProfileURI")),
                new ScoredProperty("psk:DestinationColorProfileEmbedded",
                                   new ParameterRef("psk:PageDestinationColorProfileEmbedded")));

            option.markConstant();
            return option;
        }
    }
}
