/*
 * Decodes an animated GIF from an InputStream. handles accepts the stream only when animation is
 * not disabled in the options and the header parsers, using the array pool, identify it as a GIF.
 * decode reads the whole stream into memory, wraps the bytes in a ByteBuffer and delegates to the
 * injected ByteBuffer decoder, returning null when reading fails.
 */
package GarroNia.OPEN_BRACE;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class GifStreamDecoder implements DataDecoder {
    private static final String TAG = "StreamGifDecoder";
    public final ArrayBufferPool arrayPool;
    public final DataDecoder<ByteBuffer, GifAnimationDrawable> gifDecoder;
    public final List<ImageHeaderParser> parsers;

    public GifStreamDecoder(List<ImageHeaderParser> parsers, DataDecoder<ByteBuffer, GifAnimationDrawable> gifDecoder, ArrayBufferPool arrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final boolean handles(Object source, DecodeOptions options) throws IOException {
        InputStream stream = (InputStream) source;
        // With DISABLE_ANIMATION set, the header is never inspected and the answer is false.
        if (!options.get(GifDecodeOptions.DISABLE_ANIMATION).booleanValue()) {
            return com.bumptech.glide.load.ImageHeaderParserUtils.getType(this.parsers, stream, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
        }
        return false;
    }

    @Override
    public final DecodedResource decode(Object source, int width, int height, DecodeOptions options) throws IOException {
        InputStream stream = (InputStream) source;
        byte[] data = inputStreamToBytes(stream);
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return this.gifDecoder.decode(byteBuffer, width, height, options);
    }

    private static byte[] inputStreamToBytes(InputStream is) {
        int nRead;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);
        try {
            byte[] data = new byte[16384];
            while (true) {
                // Reads in 16 KB chunks until read returns -1; only the nRead bytes filled on each
                // pass are copied, since a short read leaves the rest of data stale.
                nRead = is.read(data);
                if (nRead == -1) {
                    break;
                }
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
            return buffer.toByteArray();
        } catch (IOException e) {
            // Level 5 is Log.WARN; the method returns null whether or not the warning is logged.
            if (Log.isLoggable(TAG, 5)) {
                Log.w(TAG, "Error reading data from stream", e);
                return null;
            }
            return null;
        }
    }
}
