/*
 * String parameter for the front cover source that PrimaryCoverFrontValue options refer to through
 * a ParameterRef with the same keyword.
 */
package com.aspose.tex.internal.printticket;

public final class JobPrimaryCoverFrontSource extends StringParameter implements JobAttribute {
    public JobPrimaryCoverFrontSource(String stringValue) {
        super("psk:JobPrimaryCoverFrontSource", stringValue);
    }
}
