/*
 * Gives one parser at a time a fresh buffered stream over a file descriptor, so that
 * ImageHeaderParserUtils.getOrientationInternal can try several parsers on the same file.
 */
package com.bumptech.glide.load;

import GarroNia.OPEN_BRACE.BufferPool;
import GarroNia.OPEN_BRACE.PooledBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

public final class b implements ImageHeaderParserUtils.OrientationReader {
    public final ParcelFileDescriptorRewinder a;
    public final BufferPool b;

    public b(ParcelFileDescriptorRewinder rewinder, BufferPool pool) {
        this.a = rewinder;
        this.b = pool;
    }

    /**
     * Calls rewindAndGet before opening the descriptor, and passes the same pool on to the parser.
     * The pooled buffer is released in finally, even when getOrientation throws.
     */
    public final int a(ImageHeaderParser imageHeaderParser) throws IOException {
        PooledBufferedInputStream stream = null;
        try {
            stream = new PooledBufferedInputStream(new FileInputStream(this.a.rewindAndGet().getFileDescriptor()), this.b);
            return imageHeaderParser.getOrientation(stream, this.b);
        } finally {
            if (stream != null) {
                stream.release();
            }
            // rewind the descriptor again after reading
            this.a.rewindAndGet();
        }
    }
}
