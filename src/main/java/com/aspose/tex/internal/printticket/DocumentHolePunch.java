package com.aspose.tex.internal.printticket;

/**
 * Represents the psk:DocumentHolePunch feature.
 */
public final class DocumentHolePunch extends StapleEdgeAttribute implements JobAttribute,
                                                                            DocumentAttribute {
    /**
     * Initializes a new instance of the {@code DocumentHolePunch} that has
     * the specified values as its hole punch options.
     *
     * @param values
     *        The hole punch options.
     */
    public DocumentHolePunch(StapleEdgeValue... values) {
        // Every value goes to StapleEdgeAttribute under the fixed name psk:DocumentHolePunch. This
        // type applies at job and document scope, not process scope.
        super("psk:DocumentHolePunch", values);
    }
}
