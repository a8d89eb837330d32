/*
 * Finds an emoji metadata block inside a font file held in a ByteBuffer and returns an OffsetTable
 * initialized at it. readMetadata works on a duplicate so the caller's buffer position is
 * untouched. It reads the table directory big-endian through BufferReader to find the "meta"
 * table's offset, walks that table's entries for an "Emji" or "emji" tag, then switches to
 * little-endian to read the block's starting offset. A table count above 100, a missing meta table
 * or a missing tag ends in IOException.
 */
package GarroNia.OPEN_BRACE;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MetadataReader {

    public static OffsetTable readMetadata(ByteBuffer byteBuffer) throws IOException {
        ByteBuffer duplicate = byteBuffer.duplicate();
        BufferReader bufferReader = new BufferReader(duplicate);
        // Skips a 4-byte field before the table count.
        bufferReader.skip(4);
        int unsignedShort = duplicate.getShort() & 0xFFFF;
        if (unsignedShort > 100) {
            throw new IOException("Cannot read metadata.");
        }
        // Skips the remaining 6 header bytes to reach the first 16-byte table record.
        bufferReader.skip(6);
        int i2 = 0;
        long j;
        while (true) {
            if (i2 >= unsignedShort) {
                j = -1;
                break;
            }
            // Each record holds a tag, 4 skipped bytes, an offset and 4 more skipped bytes.
            int i3 = duplicate.getInt();
            bufferReader.skip(4);
            long readUnsignedInt = bufferReader.readUnsignedInt();
            bufferReader.skip(4);
            // "meta" table tag
            if (1835365473 == i3) {
                j = readUnsignedInt;
                break;
            }
            i2++;
        }
        if (j != -1) {
            // Moves from the current position to the meta table's absolute offset j, then skips 12
            // bytes to reach its entry count.
            bufferReader.skip((int) (j - duplicate.position()));
            bufferReader.skip(12);
            long readUnsignedInt2 = bufferReader.readUnsignedInt();
            // Each entry holds a tag, an offset relative to the meta table and a length that is
            // read but not used.
            for (int i4 = 0; i4 < readUnsignedInt2; i4++) {
                int i5 = duplicate.getInt();
                long readUnsignedInt3 = bufferReader.readUnsignedInt();
                bufferReader.readUnsignedInt();
                // "Emji" or "emji" metadata tag
                if (1164798569 == i5 || 1701669481 == i5) {
                    ((Buffer) duplicate).position((int) (readUnsignedInt3 + j));
                    OffsetTable offsetTable = new OffsetTable();
                    // The block itself is read little-endian, unlike the big-endian tables before
                    // it.
                    duplicate.order(ByteOrder.LITTLE_ENDIAN);
                    // The first int of the block is a relative offset, so the table starts at the
                    // position plus that value; position 500 with value 8 gives 508.
                    int i6 = duplicate.getInt(duplicate.position());
                    offsetTable.initialize(duplicate.position() + i6, duplicate);
                    return offsetTable;
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    public static final class BufferReader {

        public final ByteBuffer buffer;

        public BufferReader(ByteBuffer byteBuffer) {
            this.buffer = byteBuffer;
            // The order is set on the given buffer itself, so later reads on it use big-endian
            // until it is changed.
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
        }

        public void skip(int i) {
            ByteBuffer byteBuffer = this.buffer;
            ((Buffer) byteBuffer).position(byteBuffer.position() + i);
        }

        public long readUnsignedInt() {
            // Masking keeps all 32 bits as a non-negative long, so 0xFFFFFFFF reads as 4294967295,
            // not -1.
            return ((long) this.buffer.getInt()) & 4294967295L;
        }
    }
}
