package com.aspose.tex.internal.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A runtime type (C# System.Type) over a Java class. of() gives one instance per class, so
 * TypeInfo objects may be compared with ==.
 */
public class TypeInfo {
    private static final ConcurrentHashMap<Class<?>, TypeInfo> CACHE = new ConcurrentHashMap<Class<?>, TypeInfo>();

    private final Class<?> type;

    protected TypeInfo(Class<?> type) {
        this.type = type;
    }

    public static TypeInfo of(Class<?> type) {
        return type == null ? null : CACHE.computeIfAbsent(type, TypeInfo::new);
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * True for Java enums and for the EnumHelper classes.
     */
    public boolean isEnum() {
        return type.isEnum() || EnumHelper.class.isAssignableFrom(type);
    }

    /**
     * The superclass, or null for Object, interfaces and primitives.
     */
    public TypeInfo getBaseType() {
        return of(type.getSuperclass());
    }

    public boolean isAssignableFrom(TypeInfo other) {
        return other != null && type.isAssignableFrom(other.type);
    }

    /**
     * The .NET TypeCode: 3 Boolean, 4 Char, 6 Byte, 7 Int16, 9 Int32, 11 Int64, 13 Single,
     * 14 Double, 18 String, 0 for null and 1 for any other type.
     */
    public static int getTypeCode(TypeInfo typeInfo) {
        if (typeInfo == null)
            return 0;
        Class<?> t = typeInfo.type;
        if (t == Boolean.class || t == boolean.class)
            return 3;
        if (t == Character.class || t == char.class)
            return 4;
        if (t == Byte.class || t == byte.class)
            return 6;
        if (t == Short.class || t == short.class)
            return 7;
        if (t == Integer.class || t == int.class)
            return 9;
        if (t == Long.class || t == long.class)
            return 11;
        if (t == Float.class || t == float.class)
            return 13;
        if (t == Double.class || t == double.class)
            return 14;
        if (t == String.class)
            return 18;
        return 1;
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
