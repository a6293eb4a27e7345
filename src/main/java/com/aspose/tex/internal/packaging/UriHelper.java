package com.aspose.tex.internal.packaging;

/**
 * Joins package paths.
 */
public final class UriHelper {
    private UriHelper() {
    }

    /**
     * Joins a directory and a path with one slash between them; an empty directory gives the path.
     */
    public static String combine(String directory, String path) {
        if (directory == null || directory.isEmpty())
            return path;
        if (path == null || path.isEmpty())
            return directory;
        boolean dirSlash = directory.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (dirSlash && pathSlash)
            return directory + path.substring(1);
        if (dirSlash || pathSlash)
            return directory + path;
        return directory + "/" + path;
    }
}
