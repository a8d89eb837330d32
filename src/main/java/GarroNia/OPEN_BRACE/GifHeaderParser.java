/*
 * Parses the header and frame layout of GIF data held in rawData into the header object, without
 * decoding any pixels. parseHeader checks the signature, reads the screen size and the global
 * color table, then walks the blocks until code 59, filling frame control data and recording where
 * each frame's data starts. The readers share the buffer position and report failure by setting
 * header.status to 1, which stops the walk. rawData and header must both be set before parseHeader
 * runs.
 */
package GarroNia.OPEN_BRACE;

import android.util.Log;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class GifHeaderParser {
    public ByteBuffer rawData;
    public LayoutState header;
    public final byte[] block = new byte[256];
    public int blockSize = 0;

    public final boolean hasError() {
        return this.header.status != 0;
    }

    public final LayoutState parseHeader() {
        if (this.rawData == null) {
            throw new IllegalStateException("You must call setData() before parseHeader()");
        } else if (hasError()) {
            return this.header;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append((char) read());
            }
            if (!sb.toString().startsWith("GIF")) {
                this.header.status = 1;
            } else {
                this.header.width = readShort();
                this.header.height = readShort();
                int packed = read();
                LayoutState state = this.header;
                state.hasGlobalColorTable = (packed & 128) != 0;
                // The low three bits give the table size as 2 to the power of bits + 1: bits 0
                // give 2 entries, and bits 7 give 256.
                state.globalColorTableSize = (int) Math.pow(2.0d, (double) ((packed & 7) + 1));
                this.header.backgroundIndex = read();
                LayoutState state2 = this.header;
                read();
                Objects.requireNonNull(state2);
                if (this.header.hasGlobalColorTable && !hasError()) {
                    LayoutState state3 = this.header;
                    state3.globalColorTable = readColorTable(state3.globalColorTableSize);
                    LayoutState state4 = this.header;
                    // backgroundIndex is 0-255 and the table always has 256 slots, so this lookup
                    // stays in bounds. Data that ends inside the table leaves no table and the
                    // format error set.
                    if (!hasError()) {
                        state4.backgroundColor = state4.globalColorTable[state4.backgroundIndex];
                    }
                }
            }
            if (!hasError()) {
                boolean done = false;
                // Each pass reads one block code: 33 is followed by a label byte, 44 by a frame
                // descriptor, 59 ends the walk, and any other code is an error. At the end of the
                // data read returns 0, which also ends the walk as an error.
                while (!done && !hasError() && this.header.frameCount <= Integer.MAX_VALUE) {
                    int code = read();
                    if (code != 33) {
                        if (code != 44) {
                            if (code != 59) {
                                this.header.status = 1;
                            } else {
                                done = true;
                            }
                        } else {
                            LayoutState state5 = this.header;
                            // Reuses currentFrame when one exists, such as a frame created by a
                            // label-249 block; otherwise a new frame is made here.
                            if (state5.currentFrame == null) {
                                state5.currentFrame = new GifFrame();
                            }
                            this.header.currentFrame.x = readShort();
                            this.header.currentFrame.y = readShort();
                            this.header.currentFrame.width = readShort();
                            this.header.currentFrame.height = readShort();
                            int framePacked = read();
                            boolean hasLocalColorTable = (framePacked & 128) != 0;
                            // Uses the same size rule as the global table; bit 128 turns on the
                            // local table and bit 64 marks interlacing.
                            int localColorTableSize = (int) Math.pow(2.0d, (double) ((framePacked & 7) + 1));
                            GifFrame frame = this.header.currentFrame;
                            frame.interlaced = (framePacked & 64) != 0;
                            if (hasLocalColorTable) {
                                frame.localColorTable = readColorTable(localColorTableSize);
                            } else {
                                frame.localColorTable = null;
                            }
                            // Records where the frame's data starts; one byte is then read and its
                            // sub-blocks skipped, so pixels are never decoded here.
                            this.header.currentFrame.dataStart = this.rawData.position();
                            read();
                            skip();
                            if (!hasError()) {
                                LayoutState state6 = this.header;
                                state6.frameCount++;
                                state6.frames.add(state6.currentFrame);
                            }
                        }
                    } else {
                        int label = read();
                        if (label != 1) {
                            // Label 249 starts a fresh frame and fills in its disposal,
                            // transparency and delay.
                            if (label == 249) {
                                this.header.currentFrame = new GifFrame();
                                read();
                                int controlPacked = read();
                                GifFrame control = this.header.currentFrame;
                                // Bits 2 to 4 give the disposal, and 0 is raised to 1. For a
                                // packed value of 9, disposal is 2 and transparent is true.
                                control.disposal = (controlPacked & 28) >> 2;
                                if (control.disposal == 0) {
                                    control.disposal = 1;
                                }
                                control.transparent = (controlPacked & 1) != 0;
                                int delay = readShort();
                                // Delays below 2 become 10, and the stored value is ten times the
                                // read one: 5 becomes 50, and 0 becomes 100.
                                if (delay < 2) {
                                    delay = 10;
                                }
                                GifFrame control2 = this.header.currentFrame;
                                control2.delay = delay * 10;
                                control2.transparentIndex = read();
                                read();
                                continue;
                            }
                            // This condition holds only for label 255; labels not handled here
                            // fall through to skip.
                            if (label != 254 && label == 255) {
                                readBlock();
                                StringBuilder appId = new StringBuilder();
                                for (int i = 0; i < 11; i++) {
                                    appId.append((char) this.block[i]);
                                }
                                if (appId.toString().equals("NETSCAPE2.0")) {
                                    do {
                                        readBlock();
                                        byte[] data = this.block;
                                        if (data[0] == 1) {
                                            // loop count bytes are read but not kept
                                            byte loopLow = data[1];
                                            byte loopHigh = data[2];
                                            Objects.requireNonNull(this.header);
                                        }
                                    } while (this.blockSize > 0 && !hasError());
                                    continue;
                                }
                            }
                        }
                        skip();
                    }
                }
                LayoutState state7 = this.header;
                if (state7.frameCount < 0) {
                    state7.status = 1;
                }
            }
            return this.header;
        }
    }

    /**
     * Returns the next byte as 0 to 255; past the end it sets status 1 and returns 0 instead of
     * throwing.
     */
    public final int read() {
        try {
            return this.rawData.get() & 255;
        } catch (Exception e) {
            this.header.status = 1;
            return 0;
        }
    }

    /**
     * Reads a size byte, then that many bytes into block in one bulk get; a short buffer throws
     * before any copy, so block keeps its old contents and status becomes 1.
     */
    public final void readBlock() {
        this.blockSize = read();
        if (this.blockSize > 0) {
            int offset = 0;
            while (true) {
                try {
                    int size = this.blockSize;
                    if (offset < size) {
                        int count = size - offset;
                        this.rawData.get(this.block, offset, count);
                        offset += count;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    Log.isLoggable("GifHeaderParser", 3);
                    this.header.status = 1;
                    return;
                }
            }
        }
    }

    /**
     * Reads colorCount triples into a 256-slot table whose entries carry 0xFF in the top byte, so
     * bytes 12 34 56 (hex) become 0xFF123456, and unused slots stay 0. A short buffer throws
     * before the table exists, so the result is null.
     */
    public final int[] readColorTable(int colorCount) {
        byte[] bytes = new byte[(colorCount * 3)];
        int[] table = null;
        try {
            this.rawData.get(bytes);
            table = new int[256];
            int index = 0;
            int position = 0;
            while (index < colorCount) {
                int greenPosition = position + 1;
                int bluePosition = greenPosition + 1;
                table[index] = ((bytes[position] & 255) << 16) | -16777216 | ((bytes[greenPosition] & 255) << 8) | (bytes[bluePosition] & 255);
                index++;
                position = bluePosition + 1;
            }
            return table;
        } catch (BufferUnderflowException e) {
            Log.isLoggable("GifHeaderParser", 3);
            this.header.status = 1;
            return table;
        }
    }

    /**
     * Reads two bytes in the buffer's byte order as a signed short; unlike read, an underflow here
     * is not caught and escapes parseHeader.
     */
    public final int readShort() {
        return this.rawData.getShort();
    }

    /**
     * Reads each sub-block size and jumps over that many bytes, clamped to the limit, until a size
     * of 0. For sizes 3 then 0, it skips three bytes and stops.
     */
    public final void skip() {
        int size;
        do {
            size = read();
            int newPosition = Math.min(this.rawData.position() + size, this.rawData.limit());
            ((Buffer) this.rawData).position(newPosition);
        } while (size > 0);
    }
}
