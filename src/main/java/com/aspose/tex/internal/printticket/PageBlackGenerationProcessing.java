/*
 * Defines the psk:PageBlackGenerationProcessing feature and its two fixed options, placing a
 * pick-one selection type before the chosen options. The automatic option carries no properties.
 * The custom option holds seven scored properties, and each one refers through a ParameterRef to a
 * parameter defined by a matching IntRangeAttribute class, such as the black ink limit or the gray
 * component replacement values. Both options are locked, so they can be shared but not extended.
 */
package com.aspose.tex.internal.printticket;

public final class PageBlackGenerationProcessing extends Feature implements JobAttribute,
                                                                            DocumentAttribute,
                                                                            ProcessAttribute {
    public PageBlackGenerationProcessing(PageBlackGenerationProcessingOption... options) {
        super("psk:PageBlackGenerationProcessing", options);
        insertChild(0, SelectionType.pickOne);
    }

    public static final class PageBlackGenerationProcessingOption extends LockableOption {
        public static PageBlackGenerationProcessingOption automatic
            = new PageBlackGenerationProcessingOption("psk:Automatic");

        public static PageBlackGenerationProcessingOption custom = createCustom();

        /**
         * The one-argument form locks the option at once, which suits options that have no items.
         */
        private PageBlackGenerationProcessingOption(String name) {
            super(name);
            this.markConstant();
        }

        /**
         * This form lets createCustom build an unlocked option, so items can be added before it is
         * locked.
         */
        private PageBlackGenerationProcessingOption(String name, boolean locked) {
            super(name);
            if (locked) {
                this.markConstant();
            }
        }

        private static PageBlackGenerationProcessingOption createCustom() {
            PageBlackGenerationProcessingOption option
                = new PageBlackGenerationProcessingOption("psk:Custom", false);

            // This step must come before markConstant, because adding to a locked option throws
            // IllegalStateException. Each ParameterRef name must equal the name used by its
            // parameter class; for example, psk:PageBlackGenerationProcessingBlackInkLimit is the
            // name in PageBlackInkLimit.
            option.addItems(
                new ScoredProperty("psk:TotalInkCoverageLimit",
                                   new ParameterRef("psk:PageBlackGenerationProcessingTotalInkCoverageLimit")),
                new ScoredProperty("psk:BlackInkLimit",
                                   new ParameterRef("psk:PageBlackGenerationProcessingBlackInkLimit")),
                new ScoredProperty("psk:GrayComponentReplacementLevel",
                                   new ParameterRef("psk:PageBlackGenerationProcessingGrayComponentReplacementLevel")),
                new ScoredProperty("psk:GrayComponentReplacementStart",
                                   new ParameterRef("psk:PageBlackGenerationProcessingGrayComponentReplacementStart")),
                new ScoredProperty("psk:GrayComponentReplacementExtent",
                                   new ParameterRef("psk:PageBlackGenerationProcessingGrayComponentReplacementExtent")),
                new ScoredProperty("psk:UnderColorAdditionStart",
                                   new ParameterRef("psk:PageBlackGenerationProcessingUnderColorAdditionStart")),
                new ScoredProperty("psk:UnderColorAdditionLevel",
                                   new ParameterRef("psk:PageBlackGenerationProcessingUnderColorAdditionLevel")));

            option.markConstant();
            return option;
        }
    }
}
