package com.aspose.tex.internal.digest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the runtime's keyed SHA-1 hash (C# HMACSHA1), which can't be had: the JDK's
 * javax.crypto.Mac "HmacSHA1" computes it. Used by metering/UrlSigner.
 */
public class HmacSha1
{
    private final Mac mac;

    public HmacSha1(byte[] key)
    {
        try
        {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The HMAC-SHA1 of the data, 20 bytes. */
    public byte[] computeHash(byte[] data)
    {
        return mac.doFinal(data);
    }
}
