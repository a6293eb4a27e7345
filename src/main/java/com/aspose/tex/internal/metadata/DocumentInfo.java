package com.aspose.tex.internal.metadata;

import com.aspose.tex.internal.core.DateTimeValue;

/**
 * The document properties a writer records in its output: the producing application and the
 * creation date. Unset values are null.
 */
public class DocumentInfo {
    private String producer;
    private DateTimeValue creationDate;

    public String getProducer() {
        return producer;
    }

    public void setProducer(String value) {
        producer = value;
    }

    public DateTimeValue getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(DateTimeValue value) {
        creationDate = value;
    }
}
