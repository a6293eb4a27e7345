package com.aspose.tex.internal.packaging;

import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;

/**
 * One part of an OPC package: its name (an absolute path such as "/Documents/1/FixedDocument.fdoc"),
 * its content type, its data held in memory and its own relationships.
 */
public class PackagePart {
    private final String name;
    private final String contentType;
    private final OutputFile stream;
    private final PackageRelationshipCollection relationships = new PackageRelationshipCollection();

    public PackagePart(String name, String contentType) {
        this(name, contentType, new MemoryStream());
    }

    PackagePart(String name, String contentType, OutputFile stream) {
        this.name = name;
        this.contentType = contentType;
        this.stream = stream;
    }

    public String getName() {
        return name;
    }

    public OutputFile getStream() {
        return stream;
    }

    public PackageRelationshipCollection getRelationships() {
        return relationships;
    }
}
