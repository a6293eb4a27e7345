/*
 * Computes SHA-256 digests incrementally. update slices input into 64-byte blocks for
 * compressBlock and keeps any partial tail in buffer. digest pads that tail through finishPadding
 * and writeBitLength, then emits the eight state words big-endian. The byte count in counter and
 * the chaining values in hashState are shared across these calls. reset puts them back to the
 * starting values.
 */
package com.aspose.tex.internal.digest;

import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.BigNumber;
import com.aspose.tex.internal.core.BufferUtil;

public class Sha256Digest extends Sha256Base {

    /**
     * Eight 32-bit chaining words held in longs; only the low 32 bits are meaningful, and every
     * read masks with 0xFFFFFFFFL.
     */
    private long[] hashState = new long[8];
    // number of bytes already run through the compression function
    private BigNumber counter;
    /**
     * Holds the partial block between update calls; bufferLength stays in 0..63.
     */
    private byte[] buffer = new byte[64];
    private int bufferLength;
    /**
     * Reused scratch space for the 64-word message schedule of the current block.
     */
    private long[] messageSchedule = new long[64];
    private static final int blockSize = 64;
    // The SHA-256 round constants: the first 32 bits of the fractional parts of the cube roots of the first 64 primes
    private static final long[] roundConstantsTable = {
            0x428a2f98L, 0x71374491L, 0xb5c0fbcfL, 0xe9b5dba5L, 0x3956c25bL, 0x59f111f1L, 0x923f82a4L, 0xab1c5ed5L,
            0xd807aa98L, 0x12835b01L, 0x243185beL, 0x550c7dc3L, 0x72be5d74L, 0x80deb1feL, 0x9bdc06a7L, 0xc19bf174L,
            0xe49b69c1L, 0xefbe4786L, 0x0fc19dc6L, 0x240ca1ccL, 0x2de92c6fL, 0x4a7484aaL, 0x5cb0a9dcL, 0x76f988daL,
            0x983e5152L, 0xa831c66dL, 0xb00327c8L, 0xbf597fc7L, 0xc6e00bf3L, 0xd5a79147L, 0x06ca6351L, 0x14292967L,
            0x27b70a85L, 0x2e1b2138L, 0x4d2c6dfcL, 0x53380d13L, 0x650a7354L, 0x766a0abbL, 0x81c2c92eL, 0x92722c85L,
            0xa2bfe8a1L, 0xa81a664bL, 0xc24b8b70L, 0xc76c51a3L, 0xd192e819L, 0xd6990624L, 0xf40e3585L, 0x106aa070L,
            0x19a4c116L, 0x1e376c08L, 0x2748774cL, 0x34b0bcb5L, 0x391c0cb3L, 0x4ed8aa4aL, 0x5b9cca4fL, 0x682e6ff3L,
            0x748f82eeL, 0x78a5636fL, 0x84c87814L, 0x8cc70208L, 0x90befffaL, 0xa4506cebL, 0xbef9a3f7L, 0xc67178f2L};

    public Sha256Digest() {
        // Initialises counter, buffer length and chaining values, so a new instance is ready for
        // update.
        reset();
    }

    @Override
    protected void update(byte[] data, int offset, int length) {
        state = 1;
        if (bufferLength != 0) {
            // Stays strictly below the free space so that an exactly filling chunk goes to the
            // compressing branch; e.g. with 10 buffered bytes and 100 incoming, 54 complete the
            // block, 46 remain.
            if (length < blockSize - bufferLength) {
                BufferUtil.blockCopy(ArrayUtil.wrap(data), offset, ArrayUtil.wrap(buffer), bufferLength, length);
                bufferLength += length;
                return;
            } else {

                int fill = blockSize - bufferLength;
                BufferUtil.blockCopy(ArrayUtil.wrap(data), offset, ArrayUtil.wrap(buffer), bufferLength, fill);

                compressBlock(buffer, 0);

                bufferLength = 0;
                offset += fill;
                length -= fill;
            }
        }
        // Compresses whole blocks straight from the caller's array; in the example above 46 bytes
        // leave no whole block.
        for (int pos = 0; pos < length - (length % blockSize); pos += blockSize) {
            compressBlock(data, offset + pos);
        }
        if (length % blockSize != 0) {
            // The leftover tail starts after the last whole block and becomes the new buffer
            // contents.
            BufferUtil.blockCopy(ArrayUtil.wrap(data), length - (length % blockSize) + offset, ArrayUtil.wrap(buffer), 0, length % blockSize);
            bufferLength = length % blockSize;
        }
    }

    @Override
    protected byte[] digest() {
        // 32 output bytes: eight words of four bytes each.
        byte[] out = new byte[32];
        finishPadding(buffer, 0, bufferLength);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                // Emits each word most significant byte first; the mask drops any bits above 32.
                out[i * 4 + j] = (byte) (((hashState[i] & 0xFFFFFFFFL) >> 24 - j * 8));
            }
        }
        state = 0;
        return out;

    }

    @Override
    public void reset() {
        counter = new BigNumber("0");
        bufferLength = 0;
        // Standard SHA-256 initial hash values.
        hashState[0] = 0x6a09e667L;
        hashState[1] = 0xbb67ae85L;
        hashState[2] = 0x3c6ef372L;
        hashState[3] = 0xa54ff53aL;
        hashState[4] = 0x510e527fL;
        hashState[5] = 0x9b05688cL;
        hashState[6] = 0x1f83d9abL;
        hashState[7] = 0x5be0cd19L;
    }

    private void compressBlock(byte[] data, int offset) {
        long[] roundConstants = roundConstantsTable;
        long[] w = messageSchedule;
        
        // Counts bytes, not bits; finishPadding multiplies by 8 for the length field.
        counter = BigNumber.add(counter, new BigNumber(String.valueOf(blockSize)));
        
        for (int i = 0; i < 16; i++) {
            // The int shift can produce a negative value that sign-extends into the long; later
            // uses mask it back to 32 bits.
            w[i]  = (data[offset + 4 * i    ] & 0xFF) << 24 
                  | (data[offset + 4 * i + 1] & 0xFF) << 16 
                  | (data[offset + 4 * i + 2] & 0xFF) << 8
                  | (data[offset + 4 * i + 3] & 0xFF);
        }
        for (int i = 16; i < 64; i++) {
            long x = w[i-15];
            // Small sigma0: rotate right 7 and 18, then shift right 3, each rotation built as a
            // masked right shift ORed with a masked left shift by 32 minus n.
            long sigma0 = ((((x & 0xFFFFFFFFL) >> 7) | ((x << 25)) & 0xFFFFFFFFL) 
                                ^ (((x & 0xFFFFFFFFL) >> 18) | ((x << 14)) & 0xFFFFFFFFL) 
                                ^ ((x & 0xFFFFFFFFL) >> 3));
            
            long y = w[i-2];
            // Small sigma1: rotate right 17 and 19, then shift right 10.
            long sigma1 = ((((y & 0xFFFFFFFFL) >> 17) | ((y << 15)) & 0xFFFFFFFFL) 
                                ^ (((y & 0xFFFFFFFFL) >> 19) | ((y << 13)) & 0xFFFFFFFFL)
                                ^ ((y & 0xFFFFFFFFL) >> 10));
            // The sum may exceed 32 bits; it is left unmasked because every reader masks it.
            w[i] = ((sigma1 & 0xFFFFFFFFL) + (w[i-7] & 0xFFFFFFFFL) + (sigma0 & 0xFFFFFFFFL) + (w[i-16] & 0xFFFFFFFFL));
        }
        long a = hashState[0];
        long b = hashState[1];
        long c = hashState[2];
        long d = hashState[3];
        long e = hashState[4];
        long f = hashState[5];
        long g = hashState[6];
        long h = hashState[7];
        for (int i = 0; i < 64; i++) {
            // Choose: bits of f where e is 1, else g; the high bits set by ~ are cleared by the
            // AND with masked g.
            long ch = ((e & 0xFFFFFFFFL) & (f & 0xFFFFFFFFL)) ^ (~(e & 0xFFFFFFFFL) & (g & 0xFFFFFFFFL));
            long maj = ((a & 0xFFFFFFFFL) & (b & 0xFFFFFFFFL)) ^ ((a & 0xFFFFFFFFL) & (c & 0xFFFFFFFFL)) ^ ((b & 0xFFFFFFFFL) & (c & 0xFFFFFFFFL));
            // Big sigma0 rotates a right by 2, 13 and 22; big sigma1 rotates e right by 6, 11 and
            // 25.
            long sigma0 = ((((a & 0xFFFFFFFFL) >> 2) | ((a << 30)) & 0xFFFFFFFFL) ^ (((a & 0xFFFFFFFFL) >> 13) | ((a << 19)) & 0xFFFFFFFFL) ^ (((a & 0xFFFFFFFFL) >> 22) | ((a << 10)) & 0xFFFFFFFFL));
            long sigma1 = ((((e & 0xFFFFFFFFL) >> 6) | ((e << 26)) & 0xFFFFFFFFL) ^ (((e & 0xFFFFFFFFL) >> 11) | ((e << 21)) & 0xFFFFFFFFL) ^ (((e & 0xFFFFFFFFL) >> 25) | ((e << 7)) & 0xFFFFFFFFL));

            long t1 = ((h & 0xFFFFFFFFL) + (sigma1 & 0xFFFFFFFFL) + (ch & 0xFFFFFFFFL) + (roundConstants[i] & 0xFFFFFFFFL) + (w[i] & 0xFFFFFFFFL));
            long t2 = ((sigma0 & 0xFFFFFFFFL) + (maj & 0xFFFFFFFFL));
            h = g;
            g = f;
            f = e;
            e = ((d & 0xFFFFFFFFL) + (t1 & 0xFFFFFFFFL));
            d = c;
            c = b;
            b = a;
            a = ((t1 & 0xFFFFFFFFL) + (t2 & 0xFFFFFFFFL));
        }
        // Adds the round result into the chaining value; overflow above bit 32 is discarded by
        // later masks.
        hashState[0] = ((hashState[0] & 0xFFFFFFFFL) + (a & 0xFFFFFFFFL));
        hashState[1] = ((hashState[1] & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL));
        hashState[2] = ((hashState[2] & 0xFFFFFFFFL) + (c & 0xFFFFFFFFL));
        hashState[3] = ((hashState[3] & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        hashState[4] = ((hashState[4] & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL));
        hashState[5] = ((hashState[5] & 0xFFFFFFFFL) + (f & 0xFFFFFFFFL));
        hashState[6] = ((hashState[6] & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL));
        hashState[7] = ((hashState[7] & 0xFFFFFFFFL) + (h & 0xFFFFFFFFL));

    }

    // Appends the 0x80 marker, zero padding and the 64-bit message length, then compresses the final block(s).
    private void finishPadding(byte[] data, int offset, int length) {
        // Total message length in bytes, including the unprocessed tail.
        BigNumber total = BigNumber.add(counter, new BigNumber(String.valueOf(length)));
        BigNumber blockSizeBig = new BigNumber(String.valueOf(blockSize));
        Long quotient = new java.math.BigDecimal(BigNumber.divide(total, blockSizeBig).toString()).longValue();
        // Bytes from the tail to the length field: 56 minus total mod 64; e.g. total 10 gives 46,
        // one 64-byte block.
        int padLength = (56 - Integer.parseInt(BigNumber.subtract(total, BigNumber.multiply(blockSizeBig, new BigNumber(quotient.toString()))).toString()));
        // At least one byte is needed for 0x80; total mod 64 of 60 gives -4, raised to 60, so
        // 60+60+8 = 128 bytes, two blocks.
        if (padLength < 1) {
            padLength += blockSize;
        }
        byte[] padded = new byte[length + padLength + 8];
        for (int i = 0; i < length; i++) {
            padded[i] = data[i + offset];
        }
        padded[ length] = (byte) 0x80;
        for (int i = length + 1; i < length + padLength; i++) {
            padded[i] = 0x00;
        }
        // Shift by 3 converts bytes to bits; total is taken before compressBlock raises counter
        // again.
        writeBitLength(BigNumber.shiftLeft(total, 3), padded, length + padLength);
        compressBlock(padded, 0);
        // Only lengths 64 and 128 are possible, so the second block is compressed only when
        // padding spilled over.
        if (length + padLength + 8 == 2 * blockSize) {
            compressBlock(padded, blockSize);
        }
    }

    // Writes the value big-endian as 8 bytes.
    void writeBitLength(BigNumber bitLength, byte[] out, int pos) {
        // Each shift moves the next byte into the low position; byteValue keeps only those 8 bits.
        out[pos++] = BigNumber.shiftRight(bitLength, 56).byteValue();
        out[pos++] = BigNumber.shiftRight(bitLength, 48).byteValue();
        out[pos++] = BigNumber.shiftRight(bitLength, 40).byteValue();
        out[pos++] = BigNumber.shiftRight(bitLength, 32).byteValue();
        out[pos++] = BigNumber.shiftRight(bitLength, 24).byteValue();
        out[pos++] = BigNumber.shiftRight(bitLength, 16).byteValue();
        out[pos++] = BigNumber.shiftRight(bitLength, 8).byteValue();
        out[ pos++] = bitLength.byteValue();
    }

}
