package com.aspose.tex.internal.packaging;

/**
 * One OPC relationship: its type URI, its target and whether the target is outside the package.
 */
public class PackageRelationship {
    private final String type;
    private final String target;
    private final boolean external;

    public PackageRelationship(String type, String target, boolean external) {
        this.type = type;
        this.target = target;
        this.external = external;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public boolean isExternal() {
        return external;
    }
}
