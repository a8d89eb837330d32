/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and returns
 * the first answer that is not the unknown value (-1 or UNKNOWN). All parsers read the same
 * source, so each attempt must start from the same point. Streams are marked once and reset after
 * each parser, byte buffers are rewound, and the Internal variants hand each parser to a reader (a
 * or b) that reopens the file descriptor. A null source or an empty list yields the unknown value.
 */
package com.bumptech.glide.load;

import GarroNia.OPEN_BRACE.BufferPool;
import GarroNia.OPEN_BRACE.ByteBuffers;
import GarroNia.OPEN_BRACE.PooledBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    public interface OrientationReader {
    }

    public interface TypeReader {
    }

    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, BufferPool pool) throws IOException {
        int i = -1;
        if (inputStream == null) {
            return -1;
        }
        // Parsers need mark and reset, so a stream without them is wrapped in a
        // PooledBufferedInputStream that buffers through pool.
        if (!inputStream.markSupported()) {
            inputStream = new PooledBufferedInputStream(inputStream, pool);
        }
        // mark limit of 5 MiB so every parser can reset to the start
        inputStream.mark(5242880);
        int size = list.size();
        // A parser that throws still resets the stream in finally, but the exception leaves the
        // loop and later parsers are not tried.
        for (int i2 = 0; i2 < size; i2++) {
            ImageHeaderParser imageHeaderParser = list.get(i2);
            try {
                int orientation = imageHeaderParser.getOrientation(inputStream, pool);
                if (orientation != -1) {
                    i = orientation;
                    break;
                }
            } finally {
                // This reset also runs on the break, so the caller gets the stream back at the
                // marked start.
                inputStream.reset();
            }
        }
        return i;
    }

    /**
     * orientationReader must be a com.bumptech.glide.load.b. Any other OrientationReader implementation throws
     * ClassCastException.
     */
    public static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader orientationReader) throws IOException {
        // Each call to b.a reopens the file descriptor, so this loop needs no mark or reset.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = ((com.bumptech.glide.load.b) orientationReader).a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, BufferPool pool) throws IOException {
        ImageHeaderParser.ImageType type;
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new PooledBufferedInputStream(inputStream, pool);
        }
        // mark limit of 5 MiB so every parser can reset to the start
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                // The type is read inside try but checked only after the reset in finally, so the
                // stream is back at the mark whether the type is returned or the loop goes on.
                type = list.get(i).getType(inputStream);
            } finally {
                inputStream.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        ImageHeaderParser.ImageType type;
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                type = list.get(i).getType(byteBuffer);
            } finally {
                // The buffer is restored through ByteBuffers.rewind after each parser, including
                // one that throws, before the next parser reads it.
                ByteBuffers.rewind(byteBuffer);
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * imageTypeReader must be a com.bumptech.glide.load.a. Any other TypeReader implementation throws
     * ClassCastException.
     */
    public static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader imageTypeReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            // As in getOrientationInternal, each call to a.a opens the descriptor afresh for its
            // parser.
            ImageHeaderParser.ImageType type = ((com.bumptech.glide.load.a) imageTypeReader).a(imageHeaderParser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
