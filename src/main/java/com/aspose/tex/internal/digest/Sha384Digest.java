/*
 * Abstract SHA-384 base: fixes the hash size at 384 bits and gets concrete instances by name from
 * CryptoConfig.
 */
package com.aspose.tex.internal.digest;

public abstract class Sha384Digest extends HashAlgorithm {

    protected Sha384Digest() {
        super();
        this.hashSizeValue = 384;
    }

    public static Sha384Digest createSha384() {
        return create("System.Security.Cryptography.SHA384");
    }

    public static Sha384Digest create(String name) {
        return (Sha384Digest) CryptoConfig.create(name);
    }

}
