/*
 * A link to a fixed document sequence by index. resolve ignores the context, so index 3 yields
 * ../../../FixedDocumentSequence.fdseq#3.
 */
package com.aspose.tex.internal.xps;

public final class DocumentSequenceLink extends Link {
    private final int sequenceIndex;

    public DocumentSequenceLink(int sequenceIndex) {
        this.sequenceIndex = sequenceIndex;
    }

    public int getSequenceIndex() {
        return this.sequenceIndex;
    }

    @Override
    String resolve(ResourceContext resourceContext) {
        return "../../../FixedDocumentSequence.fdseq#" + this.sequenceIndex;
    }
}
