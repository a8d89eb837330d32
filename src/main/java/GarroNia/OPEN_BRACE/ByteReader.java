package GarroNia.OPEN_BRACE;

public final class ByteReader implements Cloneable {
    // reads four bytes at pos as an unsigned little-endian value
    public static long readUnsignedIntLE(byte[] data, int pos) {
        // Masking with a long keeps the top byte unsigned: bytes 01 00 00 80 give 0x80000001, not
        // a negative value.
        return ((data[pos + 3] << 24) & 0xFF000000L)
                + ((data[pos + 2] << 16) & 0x00FF0000)
                + ((data[pos + 1] << 8) & 0x0000FF00)
                + (data[pos] & 0x000000FF);
    }
}
