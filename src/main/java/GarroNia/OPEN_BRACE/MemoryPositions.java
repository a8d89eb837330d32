/*
 * Reads the stored memory-slot position for a band and bank from PrefStore and forces it into that
 * bank's slot range. Bands 0 and 1 each have three banks and band 2 has two; any other band or
 * bank yields 0.
 */
package GarroNia.OPEN_BRACE;

public final class MemoryPositions {
    public static MemoryPositions instance;
    public final PrefStore preferences;

    public MemoryPositions(PrefStore preferences2) {
        this.preferences = preferences2;
    }

    /**
     * Raises i to i2 when it is below, then lowers it to i3 when it is above. For example,
     * clamp(3, 6, 11) gives 6 and clamp(14, 6, 11) gives 11.
     */
    public final int clamp(int i, int i2, int i3) {
        if (i < i2) {
            i = i2;
        }
        return i > i3 ? i3 : i;
    }

    // Each bank owns six consecutive memory slots: 0-5, 6-11 and 12-17
    public final int getMemoryPosition(int band, int bank) {
        if (band == 0) {
            if (bank == 0) {
                return clamp(preferences.getInt("data.radio.fm1_memory_pos", 0), 0, 5);
            } else if (bank == 1) {
                // The stored default is 0, so a bank with no saved position lands on its first
                // slot, here 6.
                return clamp(preferences.getInt("data.radio.fm2_memory_pos", 0), 6, 11);
            } else if (bank != 2) {
                return 0;
            } else {
                return clamp(preferences.getInt("data.radio.fm3_memory_pos", 0), 12, 17);
            }
        } else if (band == 2) {
            if (bank == 0) {
                return clamp(preferences.getInt("data.radio.am1_memory_pos", 0), 0, 5);
            } else if (bank != 1) {
                return 0;
            } else {
                return clamp(preferences.getInt("data.radio.am2_memory_pos", 0), 6, 11);
            }
        } else if (band != 1) {
            return 0;
        } else {
            if (bank == 0) {
                return clamp(preferences.getInt("data.radio.orit1_memory_pos", 0), 0, 5);
            } else if (bank == 1) {
                return clamp(preferences.getInt("data.radio.orit2_memory_pos", 0), 6, 11);
            } else if (bank != 2) {
                return 0;
            } else {
                return clamp(preferences.getInt("data.radio.orit3_memory_pos", 0), 12, 17);
            }
        }
    }
}
