/*
 * Gives one parser at a time a fresh buffered stream over a file descriptor, so that
 * ImageHeaderParserUtils.getTypeInternal can try several parsers on the same file.
 */
package com.bumptech.glide.load;

import GarroNia.OPEN_BRACE.BufferPool;
import GarroNia.OPEN_BRACE.PooledBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

public final class a implements ImageHeaderParserUtils.TypeReader {
    public final ParcelFileDescriptorRewinder a;
    public final BufferPool b;

    public a(ParcelFileDescriptorRewinder rewinder, BufferPool pool) {
        this.a = rewinder;
        this.b = pool;
    }

    /**
     * Calls rewindAndGet on the rewinder before opening the descriptor and then reads the type.
     * The pooled buffer is released in finally, even when getType throws.
     */
    public final ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
        PooledBufferedInputStream stream = null;
        try {
            stream = new PooledBufferedInputStream(new FileInputStream(this.a.rewindAndGet().getFileDescriptor()), this.b);
            return imageHeaderParser.getType(stream);
        } finally {
            if (stream != null) {
                stream.release();
            }
            // rewind the descriptor again after reading
            this.a.rewindAndGet();
        }
    }
}
