/*
 * Names five digest algorithms; copyValues returns a fresh array of them, and parse accepts only
 * an exact constant name.
 */
package com.aspose.tex.internal.apsdevice;

enum DigestAlgorithm {
    Sha1,

    Sha256,

    Sha384,

    Sha512,

    Md5;


    public static DigestAlgorithm[] copyValues() {
        return values().clone();
    }

    public static DigestAlgorithm parse(String text) {
        return Enum.valueOf(DigestAlgorithm.class, text);
    }

}
