package GarroNia.OPEN_BRACE;

public final class OffsetTable extends FlatTable {
    public final int getCount() {
        int fieldOffset = offset(6);
        // A zero offset means the field is absent, so the count defaults to 0.
        if (fieldOffset == 0) {
            return 0;
        }
        // Follow the relative reference stored in the field and read the int it points to.
        int i = fieldOffset + this.position;
        return buffer.getInt(buffer.getInt(i) + i);
    }
}
