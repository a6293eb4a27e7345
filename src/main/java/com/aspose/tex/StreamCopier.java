/*
 * Copies an output file's full contents into a new memory stream that is rewound and ready to
 * read.
 */
package com.aspose.tex;

import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.OutputFile;

class StreamCopier
{
    static OutputFile copyStream(OutputFile stream) {
        return copyStreamWithPosition(stream, false);
    }

    static OutputFile copyStreamWithPosition(OutputFile stream, boolean restorePosition) {
        long position = stream.getPosition();
        // Copying starts at byte 0 whatever the current position; without restorePosition the
        // source is left where reading stopped.
        stream.seek(0L);

        OutputFile copy = new MemoryStream();
        byte[] buffer = new byte[4096];
        int bytesRead;

        while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
            copy.write(buffer, 0, bytesRead);
        }

        if (restorePosition) {
            stream.seek(position);
        }
        copy.seek(0L);

        return copy;
    }
}
