/*
 * Page string property carrying the job name under psk:JobName.
 */
package com.aspose.tex.internal.printticket;

public final class JobName extends PageStringProperty {
    public JobName(String value) {
        super("psk:JobName", value);
    }
}
