package com.aspose.tex.internal.printticket;

/**
 * Supplies the psk:JobPrimaryBannerSheetSource parameter that JobPrimaryBannerSheet.custom refers
 * to.
 */
public final class JobPrimaryBannerSheetSource extends StringParameter implements JobAttribute {
    /// <summary>Initializes a new instance of the <see cref="JobPrimaryBannerSheetSource"/> with the
    /// given <paramref name="stringValue"/>.</summary> <param name="stringValue">The value.</param>
    public JobPrimaryBannerSheetSource(String stringValue) {
        super("psk:JobPrimaryBannerSheetSource", stringValue);
    }
}
