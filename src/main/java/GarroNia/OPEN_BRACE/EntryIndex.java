package GarroNia.OPEN_BRACE;

import java.util.HashMap;
import java.util.Map;

public final class EntryIndex {
    public final HashMap<String, FrequencyDisplay> entries;

    public EntryIndex() {
        this.entries = new HashMap<>();
    }

    public FrequencyDisplay getByName(String name) {
        return this.entries.get(name);
    }

    /**
     * Linear scan on limit. Returns null if none match; with several matches, HashMap order
     * decides which one is returned.
     */
    public FrequencyDisplay findByCode(int code) {
        FrequencyDisplay match = null;
        for (Map.Entry<String, FrequencyDisplay> entry : this.entries.entrySet()) {
            FrequencyDisplay value = entry.getValue();
            if (value.limit == code) {
                match = value;
            }
        }
        return match;
    }
}
