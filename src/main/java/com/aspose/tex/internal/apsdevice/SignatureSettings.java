package com.aspose.tex.internal.apsdevice;

import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.signing.NativeSignatureOptions;

import java.security.cert.X509Certificate;

/**
 * Stores settings to sign the document
 */
class SignatureSettings {
    /**
     * A mutable holder for signing settings. toInternal builds the parameters from the current
     * field values.
     */
    private java.security.cert.X509Certificate certificate;
    private String name;
    private String reason;
    /**
     * The constructor replaces this default with whatever date it is given, including null.
     */
    private DateTimeValue date = DateTimeValue.EMPTY;
    private DigestAlgorithm digestAlgorithm;

    /**
     * Creates PDF document signing settings
     * @param certificate - personal digital certificate
     * @param name - optional signer name
     * @param reason - optional reason for signature
     * @param date - date of the signature
     * @param digestAlgorithm - digest algorithm to sign document
     */
    public SignatureSettings(X509Certificate certificate, String name, String reason, DateTimeValue date, DigestAlgorithm digestAlgorithm){
        this.certificate = certificate;
        this.name = name;
        this.reason = reason;
        this.date = date;
        this.digestAlgorithm = digestAlgorithm;
    }

    /**
     * Gets the personal digital certificate
     */
    public X509Certificate getCertificate() {return certificate;}
    /**
     * Set the personal digital certificate
     * @param certificate - personal digital certificate
     */
    public void setCertificate(X509Certificate certificate){
        this.certificate = certificate;
    }

    /**
     * Gets optional signer name
     */
    public String getName() {return name;}
    /**
     * Sets optional signer name
     * @param name - optional signer name
     */
    public void setName(String name){
        this.name = name;
    }

    /**
     * Gets optional reason for signature
     */
    public String getReason() {return reason;}
    /**
     * Sets optional reason for signature
     * @param reason - optional reason for signature
     */
    public void setReason(String reason){
        this.reason = reason;
    }

    /**
     * Gets date of the signature
     */
    public DateTimeValue getDate() {return date;}
    /**
     * Sets date of the signature
     * @param date - date of the signature
     */
    public void setDate(DateTimeValue date){
        this.date = date;
    }

    /**
     * Gets digest algorithm to sign document
     */
    public DigestAlgorithm getDigestAlgorithm() {return digestAlgorithm;}
    /**
     * Sets digest algorithm to sign document
     * @param digestAlgorithm - digest algorithm to sign document
     */
    public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm){
        this.digestAlgorithm = digestAlgorithm;
    }

    NativeSignatureOptions toInternal() {
        // The digest algorithm is passed on as a numeric code rather than as the enum.
        return new NativeSignatureOptions(certificate, name, reason, date, toDigestCode(digestAlgorithm));
    }

    private static int toDigestCode(DigestAlgorithm alg) {
        // The codes are fixed per constant, from Sha1 = 0 to Md5 = 4, and do not follow
        // declaration order. A null algorithm throws NullPointerException, and an unmapped
        // constant reaches the default branch and throws.
        switch (alg) {
            case Sha1:
                return 0;
            case Sha256:
                return 1;
            case Sha384:
                return 2;
            case Sha512:
                return 3;
            case Md5:
                return 4;
            default:
                throw new IllegalArgumentException("Invalid value: " + "PdfDigitalSignatureHashAlgorithm");///NON-NLS
        }
    }
}
