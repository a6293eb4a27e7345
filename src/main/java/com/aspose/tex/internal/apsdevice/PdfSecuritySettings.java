/*
 * Holds the owner and user passwords, the key length and the RC4 algorithm choice for PDF
 * encryption; the constructor sets them all and setters can change them. toNative builds
 * EncryptionSettings from them and passes the algorithm as code 0 for RC4_40 or 1 for RC4_128.
 * PdfSaveOptions.toInternalOptions calls it only when security settings are present.
 */
package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.security.EncryptionSettings;

public class PdfSecuritySettings {

    private String ownerPassword;
    private String userPassword;
    private int keyLength;
    private PdfEncryptionAlgorithm algorithm;

    public PdfSecuritySettings(String ownerPassword, String userPassword, int keyLength, PdfEncryptionAlgorithm algorithm) {
        this.ownerPassword = ownerPassword;
        this.userPassword = userPassword;
        this.keyLength = keyLength;
        this.algorithm = algorithm;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public int getKeyLength() {
        return keyLength;
    }
    public void setKeyLength(int value) {
        keyLength = value;
    }

    public PdfEncryptionAlgorithm getAlgorithm() {
        return algorithm;
    }
    public void setAlgorithm(PdfEncryptionAlgorithm value) {
        algorithm = value;
    }

    EncryptionSettings toNative() {
        // The passwords and the key length pass through unchanged; only the algorithm is turned
        // into a number.
        return new EncryptionSettings(ownerPassword, userPassword, keyLength, PdfSecuritySettings.algorithmCode(algorithm));
    }

    private static int algorithmCode(PdfEncryptionAlgorithm value) {
        // A null algorithm makes the switch throw NullPointerException; any value not listed
        // throws IllegalArgumentException.
        switch (value) {
            case RC4_40:
                return 0;
            case RC4_128:
                return 1;
            default:
                throw new IllegalArgumentException("Invalid value: PdfEncryptionAlgorithm");
        }
    }
}
