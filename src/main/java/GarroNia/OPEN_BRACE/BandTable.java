package GarroNia.OPEN_BRACE;

import java.util.HashMap;
import java.util.Map;

public final class BandTable {
    public final HashMap<String, BandRange> entries;

    public BandTable() {
        this.entries = new HashMap<>();
    }

    public BandRange getByName(String name) {
        return this.entries.get(name);
    }

    /**
     * Linear scan on the band code. Returns null if none match; with several matches, HashMap order
     * decides which one is returned.
     */
    public BandRange findByCode(int code) {
        BandRange match = null;
        for (Map.Entry<String, BandRange> entry : this.entries.entrySet()) {
            BandRange value = entry.getValue();
            if (value.code == code) {
                match = value;
            }
        }
        return match;
    }
}
