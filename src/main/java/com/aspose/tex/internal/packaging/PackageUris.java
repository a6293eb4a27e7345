package com.aspose.tex.internal.packaging;

import java.net.URI;

/**
 * Resolves relationship targets against the name of their source part.
 */
public final class PackageUris {
    private PackageUris() {
    }

    /**
     * Resolves target against the part name: "../x" from "/a/b/c.fdoc" gives "/a/x"; an absolute
     * target is returned normalised.
     */
    public static String resolveTarget(String partName, String target) {
        if (target == null)
            return null;
        String base = partName == null || partName.isEmpty() ? "/" : partName.replace('\\', '/');
        try {
            return URI.create(base).resolve(target.replace('\\', '/')).normalize().getPath();
        } catch (IllegalArgumentException e) {
            return target;
        }
    }
}
