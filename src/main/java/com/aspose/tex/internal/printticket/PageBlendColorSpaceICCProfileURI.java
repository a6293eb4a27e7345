/*
 * Defines the string parameter psk:PageBlendColorSpaceICCProfileURI, which the ICC profile blend
 * color space option refers to through its ParameterRef. It can be used at job, document and
 * process level.
 */
package com.aspose.tex.internal.printticket;

public final class PageBlendColorSpaceICCProfileURI extends StringParameter implements
                                                                           JobAttribute,
                                                                           DocumentAttribute,
                                                                           ProcessAttribute {
    public PageBlendColorSpaceICCProfileURI(String name) {
        super("psk:PageBlendColorSpaceICCProfileURI", name);
    }
}
