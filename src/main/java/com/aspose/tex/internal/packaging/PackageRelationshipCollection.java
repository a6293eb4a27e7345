package com.aspose.tex.internal.packaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The relationships of a package or of one part, in the order they were added.
 */
public class PackageRelationshipCollection implements Iterable<PackageRelationship> {
    private final List<PackageRelationship> relationships = new ArrayList<>();

    public PackageRelationship add(String type, String target, boolean external) {
        PackageRelationship relationship = new PackageRelationship(type, target, external);
        relationships.add(relationship);
        return relationship;
    }

    /**
     * Returns the first relationship of the given type, or null.
     */
    public PackageRelationship getRelationship(String type) {
        for (PackageRelationship relationship : relationships) {
            if (relationship.getType().equals(type))
                return relationship;
        }
        return null;
    }

    public Iterator<PackageRelationship> iterator() {
        return relationships.iterator();
    }
}
