package com.aspose.tex.internal.packaging;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a package keyed by part name, in the order they were added. Names compare ignoring
 * case, as OPC part names do.
 */
public class PackagePartCollection implements Iterable<PackagePart> {
    private final Map<String, PackagePart> parts = new LinkedHashMap<>();

    private static String key(String name) {
        return name.toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Adds the part, replacing one of the same name.
     */
    public void add(PackagePart part) {
        parts.put(key(part.getName()), part);
    }

    public boolean containsPart(String name) {
        return name != null && parts.containsKey(key(name));
    }

    /**
     * Returns the part of that name, or null.
     */
    public PackagePart get(String name) {
        return name == null ? null : parts.get(key(name));
    }

    public Iterator<PackagePart> iterator() {
        return parts.values().iterator();
    }
}
