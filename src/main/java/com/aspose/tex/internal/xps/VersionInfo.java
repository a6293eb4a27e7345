/*
 * Product-name and version string constants. FULL_NAME joins the product name, " for Java " and
 * the version number.
 */
package com.aspose.tex.internal.xps;

final class VersionInfo {

    static final String PRODUCT_NAME = new String(new byte[] {65, 115, 112, 111, 115, 101, 46, 88, 80, 83});

    static final String PRODUCT = PRODUCT_NAME;

    @Deprecated
    public static final String NAME = PRODUCT;

    static final String VERSION_NUMBER = "22.3";

    @Deprecated
    public static final String VERSION = VERSION_NUMBER;

    static final String BUILD_DATE = new String(new byte[] {50, 48, 50, 50, 46, 48, 51, 46, 49, 55});

    public static final String FULL_NAME = VersionInfo.PRODUCT + " for Java " + VERSION_NUMBER;
}
