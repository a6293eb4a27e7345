/*
 * Holds two disabled debug flags and the fixed User-Agent string sent by the HTTP client.
 */
package com.aspose.tex.internal.metering;

class MeteringInfo {

    public final static boolean DEBUG = false;
    public final static boolean TRACE = false;

    /**
     * @return the user agent string.
     */
    public static String userAgent()
    {
        return "Aspose.Metered 1.0";
    }
}
