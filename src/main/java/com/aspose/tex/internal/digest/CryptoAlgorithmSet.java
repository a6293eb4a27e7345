/*
 * Holds four algorithm names (deformatter, digest, formatter and key), set through setters or read
 * from child elements of an XML element, and turns them into objects through
 * CryptoConfig.createFromName. Each create method casts the created object to the type it returns.
 * The signature create methods also hand the created object the caller's key. Each create method
 * throws if a name it needs is null.
 */
package com.aspose.tex.internal.digest;

import com.aspose.tex.internal.core.ArgumentNullException;
import com.aspose.tex.internal.core.NullReferenceException;
import com.aspose.tex.internal.core.TypeInfo;
import com.aspose.tex.internal.xml.XmlElement;

public class CryptoAlgorithmSet {
    private String deformatterAlgorithm;
    private String digestAlgorithm;
    private String formatterAlgorithm;
    private String keyAlgorithm;

    public CryptoAlgorithmSet() {
    }

    /**
     * Each child element is optional: a missing Deformatter, Digest, Formatter or Key child leaves
     * its field null, so the matching create method throws later rather than here.
     */
    public CryptoAlgorithmSet(XmlElement el) {
        if (el == null) {
            throw new ArgumentNullException("el");
        }
        XmlElement elem = el.getChildElement("Deformatter");
        this.deformatterAlgorithm = (elem == null) ? null : elem.getValue();
        XmlElement elem2 = el.getChildElement("Digest");
        this.digestAlgorithm = (elem2 == null) ? null : elem2.getValue();
        XmlElement elem3 = el.getChildElement("Formatter");
        this.formatterAlgorithm = (elem3 == null) ? null : elem3.getValue();
        XmlElement elem4 = el.getChildElement("Key");
        this.keyAlgorithm = (elem4 == null) ? null : elem4.getValue();
    }

    public String getDeformatterAlgorithm() {
        return this.deformatterAlgorithm;
    }

    public void setDeformatterAlgorithm(String value) {
        this.deformatterAlgorithm = value;
    }

    public String getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    public void setDigestAlgorithm(String value) {
        this.digestAlgorithm = value;
    }

    public String getFormatterAlgorithm() {
        return this.formatterAlgorithm;
    }

    public void setFormatterAlgorithm(String value) {
        this.formatterAlgorithm = value;
    }

    public String getKeyAlgorithm() {
        return this.keyAlgorithm;
    }

    public void setKeyAlgorithm(String value) {
        this.keyAlgorithm = value;
    }

    /**
     * The deformatter is created and cast before keyAlgorithm is checked, so a null key name
     * throws NullReferenceException only after createFromName has run; the stored key name just
     * has to be non-null, since setKey receives the key argument.
     */
    public AsymmetricSignatureDeformatter createDeformatter(AsymmetricAlgorithm key) {
        if (this.deformatterAlgorithm == null) {
            throw new ArgumentNullException("DeformatterAlgorithm");
        }
        var deformatter = (AsymmetricSignatureDeformatter) CryptoConfig.createFromName(this.deformatterAlgorithm);
        if (this.keyAlgorithm == null) {
            throw new NullReferenceException("KeyAlgorithm");
        }
        deformatter.setKey(key);
        return deformatter;
    }

    public HashAlgorithm createDigest() {
        if (this.digestAlgorithm == null) {
            throw new ArgumentNullException("DigestAlgorithm");
        }
        return (HashAlgorithm) CryptoConfig.createFromName(this.digestAlgorithm);
    }

    /**
     * Same order as createDeformatter: name check, creation and cast, key-name check, then setKey
     * with the caller's key.
     */
    public AsymmetricSignatureFormatter createFormatter(AsymmetricAlgorithm key) {
        if (this.formatterAlgorithm == null) {
            throw new ArgumentNullException("FormatterAlgorithm");
        }
        var formatter = (AsymmetricSignatureFormatter) CryptoConfig.createFromName(this.formatterAlgorithm);
        if (this.keyAlgorithm == null) {
            throw new NullReferenceException("KeyAlgorithm");
        }
        formatter.setKey(key);
        return formatter;
    }

    @Override
    public String toString() {
        // Keeps the text after the last dot of the type name, or the whole name when it has no
        // dot, since lastIndexOf gives -1 and substring(0) keeps everything.
        var text1 = TypeInfo.of(this).getName().substring(TypeInfo.of(this).getName().lastIndexOf('.') + 1);
        return "System.Security.Cryptography." + text1;
    }
}
