/*
 * Three access levels, with helpers to copy the constant array and look one up by exact name.
 */
package com.aspose.tex;

enum AccessLevel {
    None,
    Internal,
    Full,
    ;

    public static AccessLevel[] copyValues() {
        return values().clone();
    }

    public static AccessLevel fromName(String name) {
        return Enum.valueOf(AccessLevel.class, name);
    }
}
