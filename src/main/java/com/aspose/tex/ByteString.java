/*
 * String of single bytes in which each char maps to one byte and back through its low eight bits,
 * so values 0 to 255 round-trip. Each edit method builds a new byte array and a new instance and
 * leaves the receiver unchanged. trimTrailing may instead return the receiver itself or the shared
 * EMPTY instance.
 */
package com.aspose.tex;

class ByteString {
    static final ByteString EMPTY = new ByteString(com.aspose.tex.internal.core.StringUtils.EMPTY);
    private byte[] bytes;
    /**
     * Encodes with the platform default charset, so non-ASCII text may take more than one byte per
     * char.
     */
    ByteString(String value) {
        bytes = value.getBytes();
    }

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    int length() {
        return bytes.length;
    }

    boolean isEmpty() {
        return bytes == null || bytes.length == 0;
    }

    char charAt(int index) {
        return (char) (bytes[index] & 0xff);
    }

    /**
     * Copies from startIndex to the end, e.g. "abcd" from 1 gives "bcd".
     */
    ByteString substringFrom(int startIndex) {
        return substring(startIndex, bytes.length - startIndex);
    }

    ByteString substring(int startIndex, int length) {
        byte[] buffer = new byte[length];
        System.arraycopy(bytes, startIndex, buffer, 0, length);
        return new ByteString(buffer);
    }

    /**
     * Replaces length bytes at startIndex with the single char, e.g. "abcd", 1, 2, 'x' gives a
     * 3-byte buffer "axd"; when startIndex equals the length, length is ignored and the char is
     * appended.
     */
    ByteString replaceRange(int startIndex, int length, char ch) {
        boolean isEnd = startIndex == bytes.length;
        byte[] buffer = new byte[bytes.length + 1 - (isEnd ? 0 : length)];
        System.arraycopy(bytes, 0, buffer, 0, startIndex);
        buffer[startIndex] = (byte) ch;
        if (!isEnd) {
            System.arraycopy(bytes, startIndex + length, buffer, startIndex + 1, bytes.length - startIndex - length);
        }
        return new ByteString(buffer);
    }

    /**
     * Drops every trailing trimChar, e.g. "ab//" with '/' gives "ab"; a string made only of
     * trimChar gives EMPTY, and one with nothing to trim returns this.
     */
    ByteString trimTrailing(char trimChar) {
        int index = bytes.length - 1;
        while (index >= 0 && bytes[index] == (byte) trimChar) {
            index--;
        }
        if (index < 0) {
            return EMPTY;
        } else if (index == bytes.length - 1) {
            return this;
        } else {
            byte[] buffer = new byte[index + 1];
            System.arraycopy(bytes, 0, buffer, 0, index + 1);
            return new ByteString(buffer);
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            stringBuilder.append((char) (b & 0xff));
        }
        return stringBuilder.toString();
    }

    static ByteString prepend(char value, ByteString byteString) {
        byte[] buffer = new byte[byteString.bytes.length + 1];
        buffer[0] = (byte) value;
        System.arraycopy(byteString.bytes, 0, buffer, 1, byteString.bytes.length);
        return new ByteString(buffer);
    }

    static ByteString append(ByteString byteString, char value) {
        byte[] buffer = new byte[byteString.bytes.length + 1];
        buffer[byteString.bytes.length] = (byte) value;
        System.arraycopy(byteString.bytes, 0, buffer, 0, byteString.bytes.length);
        return new ByteString(buffer);
    }
}
