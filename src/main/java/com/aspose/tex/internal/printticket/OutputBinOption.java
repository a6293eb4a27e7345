/*
 * Provides the base for output bin features and the parts that describe a bin. The feature
 * constructor puts a pick-one selection type ahead of the given items. BinTypeOption supplies five
 * fixed psk:BinType properties, and MediaSheetCapacityOption supplies a checked
 * psk:MediaSheetCapacity property. BinTypeCapacityOption groups these properties into an unnamed,
 * unlocked option that can be extended by chained calls.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;

public abstract class OutputBinOption extends Feature {
    public interface OutputBinItem extends ErrorOption {
    }

    public interface BinTypeItem extends ChoiceOption {
    }

    OutputBinOption(String name, OutputBinItem... items) {
        super(name, items);
        // Inserting at index 0 places the selection type before every option child, whatever order
        // the items are passed in.
        this.insertChild(0, SelectionType.pickOne);
    }

    /**
     * Represents a Property element named psk:BinType that has a
     * string value.
     */
    public static final class BinTypeOption extends Property implements BinTypeItem {
        public static final BinTypeOption mailBox = new BinTypeOption("MailBox");
        public static final BinTypeOption sorter = new BinTypeOption("Sorter");
        public static final BinTypeOption stacker = new BinTypeOption("Stacker");
        public static final BinTypeOption finisher = new BinTypeOption("Finisher");
        public static final BinTypeOption none = new BinTypeOption("None");

        /**
         * The constructor is private, so the five constants above are the only bin type values.
         */
        private BinTypeOption(String name) {
            super("psk:BinType", new StringValue(name));
        }
    }

    /**
     * Represents a Property element named psk:MediaSheetCapacity
     * that has an integer value.
     */
    public static final class MediaSheetCapacityOption extends Property implements BinTypeItem {
        public MediaSheetCapacityOption(int capacity) {
            super("psk:MediaSheetCapacity", new IntegerValue(capacity));
            // The check comes after super because Java requires the super call first. A capacity
            // of 0 or -3 still throws, with a message such as "Invalid value: 0.".
            if (capacity <= 0)
                throw new IllegalArgumentException(
                    StringUtils.format("Invalid value: {0}.", new Object[]{Integer.valueOf(capacity)}));
        }
    }

    /**
     * Represents an unnamed Option element holding psk:BinType and
     * psk:MediaSheetCapacity properties.
     */
    public static final class BinTypeCapacityOption extends LockableOption
        implements OutputBinItem {
        private static final String[] propertyNames = {"psk:BinType", "psk:MediaSheetCapacity"};

        public BinTypeCapacityOption(BinTypeItem... items) {
            super(items);
        }

        /**
         * This overloads the inherited addItems so that it takes only bin type items and returns
         * this. For example, new BinTypeCapacityOption(BinTypeOption.stacker).addItems(new
         * MediaSheetCapacityOption(500)) can be chained.
         */
        public BinTypeCapacityOption addItems(BinTypeItem... items) {
            super.addItems(items);
            return this;
        }

        @Override String[] attributeNames() {
            return propertyNames;
        }
    }
}
