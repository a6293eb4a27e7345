package com.aspose.tex.internal.packaging;

import com.aspose.tex.internal.io.OutputFile;

/**
 * An OPC package held in memory: its parts and its package-level relationships.
 */
public class XpsPackage {
    private final PackagePartCollection parts = new PackagePartCollection();
    private final PackageRelationshipCollection relationships = new PackageRelationshipCollection();

    public PackagePartCollection getParts() {
        return parts;
    }

    public PackageRelationshipCollection getRelationships() {
        return relationships;
    }

    /**
     * Returns the part of that name, or null.
     */
    public PackagePart getPart(String name) {
        return parts.get(name);
    }

    /**
     * Returns the data of the named part rewound to its start, or null if there is no such part.
     */
    public OutputFile getPartStream(String name) {
        PackagePart part = parts.get(name);
        if (part == null)
            return null;
        part.getStream().seek(0, 0);
        return part.getStream();
    }
}
