/*
 * Hashes a byte stream by packing bytes into 8-byte big-endian words, gathering 16 words per block
 * and running the 80-round compression on each block, all on BigNumber values cut to 64 bits with
 * mask. update feeds bytes through updateByte or loadWord, which share xBuf, W and wOff and call
 * compress when a block fills, while byteCount and byteCountHigh track the length. doFinal pads,
 * appends the length, compresses, writes six state words and resets, so one instance can hash
 * message after message.
 */
package com.aspose.tex.internal.digest;

import com.aspose.tex.internal.core.BigNumber;

/**
 * SHA-2 digest over 64-bit words held as BigNumber values. It starts from the
 * SHA-384 initial hash values and returns the first 48 bytes of the state.
 */
public class Sha512Digest extends Sha384Digest {
    /**
     * ANDing with this after left shifts and additions keeps each value to one 64-bit word, giving
     * wrap-around arithmetic.
     */
    private BigNumber mask = BigNumber.MASK_64;
    /**
     * Bytes hashed so far; adjustByteCount moves bits above the low 61 into byteCountHigh so the
     * bit length (bytes times 8) fits one word.
     */
    private BigNumber byteCount;
    private BigNumber byteCountHigh;
    /**
     * Bytes of a word not yet complete; xBufOff counts how many are filled, 0 to 7 between calls.
     */
    private byte[] xBuf;
    private int xBufOff;

    private BigNumber H1;
    private BigNumber H2;
    private BigNumber H3;
    private BigNumber H4;
    private BigNumber H5;
    private BigNumber H6;
    private BigNumber H7;
    private BigNumber H8;
    /**
     * Message schedule: slots 0 to 15 take the block's words, 16 to 79 are derived in compress;
     * wOff is the next free slot.
     */
    private BigNumber[] W;
    private int wOff;

    public Sha512Digest() {
        byteCount = new BigNumber("0");
        byteCountHigh = new BigNumber("0");
        xBuf = new byte[8];
        W = new BigNumber[80];
        for (int i = 0; i < 80; i++) {
            W[i] = new BigNumber("0");
        }
        // The fields were just set above, so only the chaining values need setting.
        initState(false);
    }

    private void initState(boolean fullInit) {
        // initial hash values
        H1 = new BigNumber("0xcbbb9d5dc1059ed8L");
        H2 = new BigNumber("0x629a292a367cd507L");
        H3 = new BigNumber("0x9159015a3070dd17L");
        H4 = new BigNumber("0x152fecd8f70e5939L");
        H5 = new BigNumber("0x67332667ffc00b31L");
        H6 = new BigNumber("0x8eb44a8768581511L");
        H7 = new BigNumber("0xdb0c2e0d64f98fa7L");
        H8 = new BigNumber("0x47b5481dbefa4fa4L");
        // A full reset also empties the counters and both buffers so an abandoned message leaves
        // nothing for the next.
        if (fullInit) {
            byteCount = new BigNumber("0");
            byteCountHigh = new BigNumber("0");
            xBufOff = 0;
            for (int i = 0; i < xBuf.length; i++) {
                xBuf[i] = (byte) 0;
            }
            wOff = 0;
            for (int i = 0; i != W.length; i++) {
                W[i] = new BigNumber("0");
            }
        }
    }

    @Override
    public void reset() {
        initState(true);
    }

    @Override
    protected void update(byte[] in, int inOff, int len) {
        // Finish a partly filled word byte by byte first, so the whole-word path below starts at a
        // word boundary.
        while ((xBufOff != 0) && (len > 0)) {
            updateByte(in[inOff]);
            inOff++;
            len--;
        }
        // With xBuf empty, whole words go straight into W; the strict > sends an exact final 8
        // bytes down the byte path. For len 20: two words are loaded (len 12, then 4) and four
        // bytes remain for the loop below.
        while (len > xBuf.length) {
            loadWord(in, inOff);
            inOff += xBuf.length;
            len -= xBuf.length;
            byteCount = BigNumber.add(byteCount, new BigNumber(String.valueOf(xBuf.length)));
        }
        while (len > 0) {
            updateByte(in[inOff]);
            inOff++;
            len--;
        }
    }

    @Override
    protected byte[] doFinal() {
        // Normalise the counters and capture the bit length before padding, because updateByte
        // counts the padding bytes too; the low part is byteCount times 8 via a shift by 3.
        adjustByteCount();
        BigNumber bitLengthLow = BigNumber.shiftLeft(byteCount, 3);
        BigNumber bitLengthHigh = byteCountHigh;
        // Padding is one 0x80 byte then zeros up to the next word boundary; setBitLength then
        // frees words 14 and 15 for the two length words.
        updateByte((byte) 128);
        while (xBufOff != 0) {
            updateByte((byte) 0);
        }
        setBitLength(bitLengthLow, bitLengthHigh);
        compress();
        // Only H1 to H6 are written: 6 words of 8 bytes give 48 bytes.
        byte[] out = new byte[48];
        encodeLong(H1, out, 0);
        encodeLong(H2, out, 8);
        encodeLong(H3, out, 16);
        encodeLong(H4, out, 24);
        encodeLong(H5, out, 32);
        encodeLong(H6, out, 40);
        reset();
        return out;
    }

    private void updateByte(byte inByte) {
        xBuf[xBufOff++] = inByte;
        if (xBufOff == xBuf.length) {
            loadWord(xBuf, 0);
            xBufOff = 0;
        }
        byteCount = BigNumber.increment(byteCount);
    }

    /**
     * Packs b[off] to b[off+7] big-endian, the first byte in the top 8 bits; & 0xff stops negative
     * bytes sign-extending. The sixteenth word fills the block and triggers compress, which sets
     * wOff back to 0.
     */
    private void loadWord(byte[] b, int off) {
        W[wOff++] = BigNumber.or(
                BigNumber.or(BigNumber.or(BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off] & 0xff)), 56), mask),
                        BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 1] & 0xff)), 48), mask)),
                        BigNumber.or(BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 2] & 0xff)), 40), mask),
                                BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 3] & 0xff)), 32), mask))),
                BigNumber.or(BigNumber.or(BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 4] & 0xff)), 24), mask),
                        BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 5] & 0xff)), 16), mask)),
                        BigNumber.or(BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 6] & 0xff)), 8), mask),
                                BigNumber.and(new BigNumber(String.valueOf(b[off + 7] & 0xff)), mask))));
        if (wOff == 16) {
            compress();
        }
    }

    /**
     * Big-endian: each shift brings the wanted byte to the bottom before byteValue takes it, so
     * bs[off] gets the top byte.
     */
    private void encodeLong(BigNumber x, byte[] bs, int off) {
        bs[off] = (BigNumber.shiftRight(x, 56)).byteValue();
        bs[off + 1] = (BigNumber.shiftRight(x, 48)).byteValue();
        bs[off + 2] = (BigNumber.shiftRight(x, 40)).byteValue();
        bs[off + 3] = (BigNumber.shiftRight(x, 32)).byteValue();
        bs[off + 4] = (BigNumber.shiftRight(x, 24)).byteValue();
        bs[off + 5] = (BigNumber.shiftRight(x, 16)).byteValue();
        bs[off + 6] = (BigNumber.shiftRight(x, 8)).byteValue();
        bs[off + 7] = x.byteValue();
    }

    // moves the overflow of the low byte count into the high count
    private void adjustByteCount() {
        // Example: byteCount 2^61 + 5 adds 1 to byteCountHigh and leaves 5, so byteCount << 3
        // still fits in 64 bits.
        if (BigNumber.greater(byteCount, new BigNumber("0x1fffffffffffffffL"))) {
            byteCountHigh = BigNumber.add(byteCountHigh, BigNumber.shiftRight(byteCount, 61));
            byteCount = BigNumber.and(byteCount, new BigNumber("0x1fffffffffffffffL"));
        }
    }

    // set the bit length of the message
    private void setBitLength(BigNumber lo, BigNumber hi) {
        // Words 14 and 15 hold the high and low length; if padding already filled word 14 (wOff
        // above 14), that block is compressed first, which clears W so the lengths land in an
        // otherwise zero block.
        if (wOff > 14) {
            compress();
        }
        W[14] = hi;
        W[15] = lo;
    }

    private void compress() {
        // expand 16 word block into 80 word blocks.
        BigNumber[] W = this.W;
        BigNumber[] K = Sha512Constants.K;
        // Normalises the byte counters on every block, not only in doFinal.
        adjustByteCount();
        // A rotation right by n is built as (x >> n) | ((x << (64 - n)) & mask); a1 is rotations
        // by 1 and 8 xor a shift by 7 of W[t-15], b1 rotations by 19 and 61 xor a shift by 6 of
        // W[t-2].
        for (int t = 16; t <= 79; t++) {
            BigNumber x = W[t - 15];
            BigNumber a1 = BigNumber.and(BigNumber.xor(BigNumber.xor(BigNumber.or(BigNumber.shiftRight(x, 1), BigNumber.and(BigNumber.shiftLeft(x, 63), mask)),
                    BigNumber.or(BigNumber.shiftRight(x, 8), BigNumber.and(BigNumber.shiftLeft(x, 56), mask))), BigNumber.shiftRight(x, 7)), mask);
            BigNumber y = W[t - 2];
            BigNumber b1 = BigNumber.and(BigNumber.xor(BigNumber.xor(BigNumber.or(BigNumber.shiftRight(y, 19), BigNumber.and(BigNumber.shiftLeft(y, 45), mask)),
                    BigNumber.or(BigNumber.shiftRight(y, 61), BigNumber.and(BigNumber.shiftLeft(y, 3), mask))), BigNumber.shiftRight(y, 6)), mask);
            W[t] = BigNumber.and(BigNumber.add(BigNumber.add(b1, W[t - 7]), BigNumber.add(a1, W[t - 16])), mask);
        }

        // set up working variables.
        BigNumber a = H1;
        BigNumber b = H2;
        BigNumber c = H3;
        BigNumber d = H4;
        BigNumber e = H5;
        BigNumber f = H6;
        BigNumber g = H7;
        BigNumber h = H8;
        for (int t = 0; t <= 79; t++) {
            // T1 adds h, the rotations of e by 14, 18 and 41, the choice term (e & f) ^ (~e & g)
            // with ~e formed as e xor mask, the round constant and the schedule word; T2 adds the
            // rotations of a by 28, 34 and 39 to the majority of a, b and c.
            BigNumber T1 = BigNumber.and(BigNumber.add(BigNumber.and(
                    BigNumber.xor(BigNumber.xor(
                            BigNumber.or(BigNumber.shiftRight(e, 14), BigNumber.and(BigNumber.shiftLeft(e, 50), mask)),
                            BigNumber.or(BigNumber.shiftRight(e, 18), BigNumber.and(BigNumber.shiftLeft(e, 46), mask))),
                            BigNumber.or(BigNumber.shiftRight(e, 41), BigNumber.and(BigNumber.shiftLeft(e, 23), mask))), mask),
                    BigNumber.add(BigNumber.add(h, BigNumber.xor(BigNumber.and(BigNumber.and(e, mask), BigNumber.and(f, mask)), BigNumber.and(BigNumber.xor(e, mask), g))), BigNumber.add(BigNumber.and(K[t], mask), BigNumber.and(W[t], mask)))), mask);

            BigNumber T2 = BigNumber.and(BigNumber.add(BigNumber.and(
                    BigNumber.xor(BigNumber.xor(
                            BigNumber.or(BigNumber.shiftRight(a, 28), BigNumber.and(BigNumber.shiftLeft(a, 36), mask)),
                            BigNumber.or(BigNumber.shiftRight(a, 34), BigNumber.and(BigNumber.shiftLeft(a, 30), mask))),
                            BigNumber.or(BigNumber.shiftRight(a, 39), BigNumber.and(BigNumber.shiftLeft(a, 25), mask))), mask),
                    BigNumber.xor(BigNumber.xor((BigNumber.and(BigNumber.and(a, mask), BigNumber.and(b, mask))), BigNumber.and(BigNumber.and(a, mask), BigNumber.and(c, mask))), BigNumber.and(BigNumber.and(b, mask), BigNumber.and(c, mask)))), mask);

            // The working values move down one place; only e and a take new values, each a masked
            // sum.
            h = g;
            g = f;
            f = e;
            e = BigNumber.and(BigNumber.add(BigNumber.and(d, mask), BigNumber.and(T1, mask)), mask);
            d = c;
            c = b;
            b = a;
            a = BigNumber.and(BigNumber.add(BigNumber.and(T1, mask), BigNumber.and(T2, mask)), mask);
        }
        H1 = BigNumber.and(BigNumber.add(BigNumber.and(a, mask), BigNumber.and(H1, mask)), mask);
        H2 = BigNumber.and(BigNumber.add(BigNumber.and(b, mask), BigNumber.and(H2, mask)), mask);
        H3 = BigNumber.and(BigNumber.add(BigNumber.and(c, mask), BigNumber.and(H3, mask)), mask);
        H4 = BigNumber.and(BigNumber.add(BigNumber.and(d, mask), BigNumber.and(H4, mask)), mask);
        H5 = BigNumber.and(BigNumber.add(BigNumber.and(e, mask), BigNumber.and(H5, mask)), mask);
        H6 = BigNumber.and(BigNumber.add(BigNumber.and(f, mask), BigNumber.and(H6, mask)), mask);
        H7 = BigNumber.and(BigNumber.add(BigNumber.and(g, mask), BigNumber.and(H7, mask)), mask);
        H8 = BigNumber.and(BigNumber.add(BigNumber.and(h, mask), BigNumber.and(H8, mask)), mask);

        // reset the offset and clean out the word buffer.
        wOff = 0;
        for (int i = 0; i != W.length; i++) {
            W[i] = new BigNumber("0");
        }
    }
}
