package com.aspose.tex.internal.core;

/**
 * C# object.Equals / object.ReferenceEquals.
 */
public class ObjectUtils {
    /**
     * True when both are null or a.equals(b).
     */
    public static boolean areEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean referenceEquals(Object a, Object b) {
        return a == b;
    }
}
