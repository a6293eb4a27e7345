package com.aspose.tex;

import com.aspose.tex.internal.io.OutputFile;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The content digest that keys imported images, so identical files are decoded once.
 */
final class StreamDigest {
    private StreamDigest() {
    }

    /**
     * The MD5 of the whole stream as 32 lower-case hex digits. The stream is read from its start
     * and left at position 0.
     */
    static String digestOf(OutputFile file) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        file.setPosition(0L);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = file.read(buffer, 0, buffer.length)) > 0)
            md5.update(buffer, 0, n);
        file.setPosition(0L);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : md5.digest())
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        return sb.toString();
    }
}
