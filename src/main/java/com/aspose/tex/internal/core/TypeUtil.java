package com.aspose.tex.internal.core;

/**
 * C# object.GetType(); the TypeInfo is the shared one of the class, so == compares types.
 */
public final class TypeUtil {
    private TypeUtil() {
    }

    public static TypeInfo typeOf(Object value) {
        return TypeInfo.of(value.getClass());
    }
}
