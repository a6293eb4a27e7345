package com.aspose.tex;

import com.aspose.tex.internal.cache.Drawable;
import com.aspose.tex.internal.drawing.ImageInfo;
import com.aspose.tex.internal.io.OutputFile;

import java.io.ByteArrayOutputStream;

/**
 * An imported bitmap: the encoded file, which the device draws, with the pixel size and the
 * resolution read from it. One bitmap serves every page number.
 */
class ImageContent extends ImageResource {
    private final int width;
    private final int height;
    private final float xResolution;
    private final float yResolution;
    private final byte[] bitmap;

    /**
     * The size and resolution are copied from the decoded bitmap, so it may be disposed
     * afterwards. The file is read whole from its start.
     */
    ImageContent(String name, Drawable decoded, OutputFile file) {
        super(Kind.Bitmap, name);
        this.width = decoded.getWidth();
        this.height = decoded.getHeight();
        this.xResolution = decoded.getHorizontalResolution();
        this.yResolution = decoded.getVerticalResolution();
        file.setPosition(0L);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = file.read(buffer, 0, buffer.length)) > 0)
            bytes.write(buffer, 0, n);
        this.bitmap = bytes.toByteArray();
    }

    /**
     * The encoded image file.
     */
    byte[] getBitmap() {
        return bitmap;
    }

    @Override
    ImageInfo getImageInfo(int index) {
        return new ImageInfo(width, height);
    }

    @Override
    float getXResolution() {
        return xResolution;
    }

    @Override
    float getYResolution() {
        return yResolution;
    }
}
