/*
 * Prepares image bytes for output. normalizeImage passes through data whose detected format
 * already passes a per-format structure check; otherwise it decodes the bytes and re-saves them
 * through normalizeStream. The structure checks walk JPEG segments and PNG chunks with a
 * BinaryReader over an in-memory stream, or they delegate to TiffDecoder and ImageFormatDetector.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.drawing.Image;
import com.aspose.tex.internal.imageformats.ImageFormatDetector;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.streams.BinaryReader;
import com.aspose.tex.internal.streams.StreamUtil;
import com.aspose.tex.internal.core.StringUtils;

class ImageFormatUtil {
    static byte[] normalizeStream(Image image) {
        MemoryStream memoryStream = new MemoryStream();
        // Format codes 4, 5 and 8 are written back in their own format, format 7 is re-saved with
        // code 5, and any other format goes through saveWithQuality with 100.
        switch (image.getFormat()) {
            case 4:
            case 5:
            case 8:
                image.save(memoryStream, image.getFormat());
                break;
            case 7:
                image.save(memoryStream, 5);
                break;
            default:
                image.saveWithQuality(memoryStream, 100);
                break;
        }
        return StreamUtil.toByteArray(memoryStream);
    }

    static byte[] normalizeImage(byte[] data) {
        byte[] result;
        if (isAlreadyNormalized(data)) {
            // The input array itself is returned, not a copy.
            result = data;
        } else {
            try {
                Image image = new Image(data);
                try {
                    result = normalizeStream(image);
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            } catch (RuntimeException e) {
                // Any RuntimeException from decoding or saving is replaced by the
                // StreamUtil.emptyArray() result, so callers see no exception.
                result = StreamUtil.emptyArray();
            }
        }
        return result;
    }

    private static boolean isAlreadyNormalized(byte[] data) {
        // A format code without a check here always counts as not normalized, so its data is
        // decoded and re-saved.
        switch (ImageFormatDetector.detectFormat(data)) {
            case 4:
                return isJpeg(data);
            case 5:
                return isPng(data);
            case 8:
                return isValidBitmap(data);
            case 9:
                return isWellFormed(data);
            default:
                return false;
        }
    }

    static boolean isJpeg(byte[] data) {
        MemoryStream memoryStream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            // The first two bytes are read and discarded before the marker walk starts.
            reader.readUInt16();
            int marker = reader.readUInt16();
            while (true) {
                // A start-of-frame marker (0xFFC0-0xFFCF, except DHT and DAC) reached before any APPn segment
                if ((ArrayFactory.convertToInt(Integer.valueOf(marker), 8) & 0xfff0) == 65472
                        && ArrayFactory.unboxInt(Integer.valueOf(marker), 8) != 65476
                        && ArrayFactory.unboxInt(Integer.valueOf(marker), 8) != 65484) {
                    return false;
                }
                // The listed marker values end the walk with true. For any other marker, the
                // length read next includes its own two bytes, which is why the seek subtracts 2.
                switch (marker) {
                    case 65504:
                    case 65505:
                    case 65506:
                    case 65517:
                    case 65518:
                        return true;
                    default:
                        {
                            // Skip the segment using its length field
                            memoryStream.seek(ArrayFactory.convertToInt(Integer.valueOf(reader.readUInt16()), 8) - 2, 1);
                            marker = reader.readUInt16();
                            continue;
                        }
                }
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    static boolean isPng(byte[] data) {
        MemoryStream memoryStream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            // Skip the signature and walk the chunks
            memoryStream.setPosition(8);
            boolean isFirst = true;
            String firstChunk = StringUtils.EMPTY;
            String lastChunk = StringUtils.EMPTY;
            // The loop needs 8 bytes for a length and a type. For example, a 20-byte array with
            // one zero-length chunk reads that chunk's header from 8 to 16, passes the 16+0+4 > 20
            // test, seeks to 20 and stops. Its first and last chunk are then the same, so they
            // cannot be IHDR and IEND at once.
            while (memoryStream.getPosition() <= memoryStream.getLength() - 8) {
                long chunkLength = reader.readUInt32();
                String chunkType = new String(reader.readBytes(4));
                if (isFirst) {
                    firstChunk = chunkType;
                    isFirst = false;
                }
                lastChunk = chunkType;
                // A chunk whose data plus 4 trailing bytes would run past the end makes the whole
                // check fail.
                if (memoryStream.getPosition() + chunkLength + 4 > memoryStream.getLength()) {
                    return false;
                }
                memoryStream.seek(ArrayFactory.convertToLong(Long.valueOf(ArrayFactory.unboxLong(Long.valueOf(chunkLength), 10) + 4), 10), 1);
            }
            boolean hasHeader = "IHDR".equals(firstChunk);
            boolean hasEnd = "IEND".equals(lastChunk);
            return hasHeader && hasEnd;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    static boolean isValidBitmap(byte[] data) {
        return new TiffDecoder(data).isSupported();
    }

    static boolean isWellFormed(byte[] data) {
        return ImageFormatDetector.isWellFormed(data);
    }
}
