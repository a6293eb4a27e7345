package com.aspose.tex.internal.fonttag;

import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.text.TextEncoding;

/**
 * Holds font table tags as big-endian ints, with the first character in the top byte. Tags compare
 * exactly, so 'Feat' (aatFeatTag) and 'feat' (featTag) are different values.
 */
public class FontTag {
    /** TrueType Collection. */
    public static int ttcfTag = tagFromCharCodes('t', 't', 'c', 'f');

    /** Character to glyph mapping. */
    public static int cmapTag = tagFromCharCodes('c', 'm', 'a', 'p');

    /** Font header. */
    public static int headTag = tagFromCharCodes('h', 'e', 'a', 'd');

    /** Horizontal header. */
    public static int hheaTag = tagFromCharCodes('h', 'h', 'e', 'a');

    /** Horizontal metrics. */
    public static int hmtxTag = tagFromCharCodes('h', 'm', 't', 'x');

    /** Maximum profile (glyph count and metrics, etc). */
    public static int maxpTag = tagFromCharCodes('m', 'a', 'x', 'p');

    /** Naming table. */
    public static int nameTag = tagFromCharCodes('n', 'a', 'm', 'e');

    /** OS/2 and Windows specific metrics. */
    public static int os2Tag = tagFromCharCodes('O', 'S', '/', '2');

    /** PostScript information. */
    public static int postTag = tagFromCharCodes('p', 'o', 's', 't');

    /** Control Value Table. */
    public static int cvtTag = tagFromCharCodes('c', 'v', 't', ' ');

    /** Font program. */
    public static int fpgmTag = tagFromCharCodes('f', 'p', 'g', 'm');

    /** Glyph data. */
    public static int glyfTag = tagFromCharCodes('g', 'l', 'y', 'f');

    /** Index to location. */
    public static int locaTag = tagFromCharCodes('l', 'o', 'c', 'a');

    /** CVT Program. */
    public static int prepTag = tagFromCharCodes('p', 'r', 'e', 'p');

    /** PostScript font program (compact font format). */
    public static int cffTag = tagFromCharCodes('C', 'F', 'F', ' ');

    /** Vertical Origin. */
    public static int vorgTag = tagFromCharCodes('V', 'O', 'R', 'G');

    /** Embedded bitmap data. */
    public static int ebdtTag = tagFromCharCodes('E', 'B', 'D', 'T');

    /** Embedded bitmap location data. */
    public static int eblcTag = tagFromCharCodes('E', 'B', 'L', 'C');

    /** Embedded bitmap scaling data. */
    public static int ebscTag = tagFromCharCodes('E', 'B', 'S', 'C');

    /** Baseline data. */
    public static int baseTag = tagFromCharCodes('B', 'A', 'S', 'E');

    /** Glyph definition data. */
    public static int gdefTag = tagFromCharCodes('G', 'D', 'E', 'F');

    /** Glyph positioning data. */
    public static int gposTag = tagFromCharCodes('G', 'P', 'O', 'S');

    /** Glyph substitution data. */
    public static int gsubTag = tagFromCharCodes('G', 'S', 'U', 'B');

    /** Justification data. */
    public static int jstfTag = tagFromCharCodes('J', 'S', 'T', 'F');

    /** Digital signature. */
    public static int dsigTag = tagFromCharCodes('D', 'S', 'I', 'G');

    /** Grid-fitting and scan-conversion procedure (grayscale). */
    public static int gaspTag = tagFromCharCodes('g', 'a', 's', 'p');

    /** Horizontal device metrics. */
    public static int hdmxTag = tagFromCharCodes('h', 'd', 'm', 'x');

    /** Kerning. */
    public static int kernTag = tagFromCharCodes('k', 'e', 'r', 'n');

    /** Linear threshold. */
    public static int ltshTag = tagFromCharCodes('L', 'T', 'S', 'H');

    /** PCL 5 data. */
    public static int pcltTag = tagFromCharCodes('P', 'C', 'L', 'T');

    /** Vertical device metrics. */
    public static int vdmxTag = tagFromCharCodes('V', 'D', 'M', 'X');

    /** Vertical Metrics header. */
    public static int vheaTag = tagFromCharCodes('v', 'h', 'e', 'a');

    /** Vertical Metrics. */
    public static int vmtxTag = tagFromCharCodes('v', 'm', 't', 'x');

    /** FontForge timestamps. */
    public static int ffmtTag = tagFromCharCodes('F', 'F', 'T', 'M');

    /** The baseline of the font. */
    public static int bslnTag = tagFromCharCodes('b', 's', 'l', 'n');

    /** Feature names. */
    public static int featTag = tagFromCharCodes('f', 'e', 'a', 't');

    /** Ligature carets. */
    public static int lcarTag = tagFromCharCodes('l', 'c', 'a', 'r');

    /** Glyph metamorphosis. */
    public static int morxTag = tagFromCharCodes('m', 'o', 'r', 'x');

    /** Optical bounds. */
    public static int opbdTag = tagFromCharCodes('o', 'p', 'b', 'd');

    /** Glyph properties. */
    public static int propTag = tagFromCharCodes('p', 'r', 'o', 'p');

    /** Graphite feature table. */
    public static int aatFeatTag = tagFromCharCodes('F', 'e', 'a', 't');

    /** Graphite glyph attribute table. */
    public static int glatTag = tagFromCharCodes('G', 'l', 'a', 't');
    /** Graphite glyph attribute locations. */
    public static int glocTag = tagFromCharCodes('G', 'l', 'o', 'c');
    /**
     * Further Graphite table tags, packed the same way as the ones above.
     */
    public static int sileTag = tagFromCharCodes('S', 'i', 'l', 'e');
    public static int silfTag = tagFromCharCodes('S', 'i', 'l', 'f');

    /**
     * Bitmap font tables; isHeadTable accepts 'bhed' as well as 'head'.
     */
    public static int bheadTag = tagFromCharCodes('b', 'h', 'e', 'd');
    public static int bdatTag = tagFromCharCodes('b', 'd', 'a', 't');
    public static int blocTag = tagFromCharCodes('b', 'l', 'o', 'c');

    /**
     * Static members only, so no instances are created.
     */
    private FontTag() {
    }

    /**
     * Creates tag from specified array in big-endian.
     *
     * @param chars chars.
     */
    public static int tagFromChars(char[] chars) {
        // Each char is cast to byte before shifting, so only its low 8 bits count. Only
        // chars[0..3] are read, and fewer than four elements throws
        // ArrayIndexOutOfBoundsException. Example: 'h','e','a','d' gives 0x68656164.
        return ((byte) chars[0] << 24) |
                ((byte) chars[1] << 16) |
                ((byte) chars[2] << 8) |
                (byte) chars[3];
    }

    /**
     * Creates tag from specified array in big-endian.
     *
     * @param bytes bytes.
     */
    public static int tagFromBytes(byte[] bytes) {
        // The 0xFF masks stop a byte of 0x80 or above from sign-extending over the higher bytes.
        // Example: {0x74, 0x74, 0x63, 0x66} gives 0x74746366, the same value as ttcfTag. At least
        // four bytes are needed, and any extra bytes are ignored.
        return ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                (bytes[3] & 0xFF);
    }

    /**
     * Creates tag from 4 char codes in big-endian.
     *
     * @param c0 c0.
     * @param c1 c1.
     * @param c2 c2.
     * @param c3 c3.
     */
    public static int tagFromCharCodes(char c0, char c1, char c2, char c3) {
        // This packs the same way as tagFromChars, so tagFromCharCodes('c','m','a','p') equals
        // tagFromChars(new char[]{'c','m','a','p'}).
        return ((byte) c0 << 24) |
                ((byte) c1 << 16) |
                ((byte) c2 << 8) |
                (byte) c3;
    }

    /**
     * Transforms font tag to an array of bytes.
     *
     * @param tag tag.
     */
    public static byte[] tagToBytes(int tag) {
        // This is the inverse of tagFromBytes, with byte 0 the most significant. Example:
        // 0x68656164 gives {0x68, 0x65, 0x61, 0x64}.
        final byte[] BYTES = new byte[4];

        BYTES[0] = (byte) (0x000000ff & (tag >> 24));
        BYTES[1] = (byte) (0x000000ff & (tag >> 16));
        BYTES[2] = (byte) (0x000000ff & (tag >> 8));
        BYTES[3] = (byte) (0x000000ff & tag);
        return BYTES;
    }

    /**
     * Returns tag string representation in ASCII encoding.
     *
     * @param tag tag.
     */
    public static String tagToString(int tag) {
        // An ArgumentException2 from the encoding lookup or from decoding returns an empty string
        // instead of propagating.
        try {
            return TextEncoding.getEncoding("us-ascii").getString(tagToBytes(tag));
        } catch (ArgumentException2 e) {
            return "";
        }
    }

    /**
     * Creates tag from first 4 characters of the specified string.
     *
     * @param str str.
     */
    public static int tagFromString(String str) {
        // Only characters 0 to 4 are encoded, and tagFromBytes then reads exactly four bytes. An
        // ArgumentException2 returns 0.
        byte[] BYTES;
        try {
            BYTES = TextEncoding.getEncoding("us-ascii").getBytes(
                    StringUtils.substring(str, 0, 4));
        } catch (ArgumentException2 e) {
            return 0;
        }
        return tagFromBytes(BYTES);
    }

    /**
     * True for both the standard 'head' table and the bitmap 'bhed' header.
     */
    public static boolean isHeadTable(int tag) {
        if ((tag == headTag) || (tag == bheadTag)) {
            return true;
        }
        return false;
    }

}
