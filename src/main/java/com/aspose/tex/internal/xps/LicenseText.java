/*
 * Returns a text value for a document. If LicenseHelper finds a license with non-empty data, each
 * data byte is XORed with a fixed key and the result is Base64-encoded. Otherwise, or when that
 * encoding comes out empty, the stored fallback text is passed through decode.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.licensecheck.LicenseHelper;
import com.aspose.tex.internal.licensing.License;
import com.aspose.tex.internal.licensing.LicenseData;
import com.aspose.tex.internal.licensing.LicenseReader;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.core.NumberConverter;
import com.aspose.tex.internal.text.Base64Codec;

/**
 * A helper class to address protected string.
 */
public class LicenseText {

    /**
     * Fallback text, used when no license data is available.
     */
    private static String ENCODED_TEXT = "RXZhbHVhdGlvbiBPbmx5LiBDcmVhdGVkIHdpdGggQXNwb3NlLlBhZ2UuIENvcHlyaWdodCAyMDAyLTIwMjMgQXNwb3NlIFB0eSBMdGQu";

    public static String getLicenseText(Object document) {

        // A null document is rejected before any license lookup.
        if (document == null) {
            throw new IllegalArgumentException("Document is null for license");
        }

        License xpsLicense = LicenseHelper.getLicense(document);
        if (xpsLicense != null) {
            LicenseData data = LicenseReader.getData(xpsLicense);
            if (data != null && data.data != null && data.data.length > 0) {
                // simple encoding
                int len = data.data.length;
                byte[] dest1 = new byte[len];
                int key = 417;
                for (int i = 0; i < len; i++) {
                     // Each byte is XORed with the key before encoding.
                     dest1[i] = ArrayFactory.castToByte(Integer.valueOf(ArrayFactory.castToInt(Byte.valueOf(data.data[i]), 6) ^ key), 9);
                }
                String res = Base64Codec.getInstance().encode(dest1, 0, dest1.length);
                // An empty encoding falls through to the fallback text.
                if (res.length() > 0) return res;
            }
        }

        return decode(ENCODED_TEXT);
    }

    private static String decode(String src) {
        byte[] bytes = NumberConverter.getBytes(src);
        return Base64Codec.getInstance().encode(bytes);
    }
}
