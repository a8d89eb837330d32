/*
 * Adds a HashMap index over the entries stored by IterableEntryMap, so key lookups are direct.
 * putIfAbsent and remove keep both in step: a new key is appended to the base and its entry
 * indexed; removal drops it from both.
 */
package GarroNia.OPEN_BRACE;

import java.util.HashMap;

public final class MapCache<K, V> extends IterableEntryMap<K, V> {
    public HashMap<K, IterableEntryMap.Entry<K, V>> entries = new HashMap<>();

    @Override // GarroNia.OPEN_BRACE.IterableEntryMap
    public final IterableEntryMap.Entry<K, V> getEntry(K k) {
        return this.entries.get(k);
    }

    public final boolean contains(K k) {
        return this.entries.containsKey(k);
    }

    @Override // GarroNia.OPEN_BRACE.IterableEntryMap
    public final V putIfAbsent(K k, V v) {
        IterableEntryMap.Entry<K, V> entry = getEntry(k);
        // An existing key keeps its value, which is returned; a new key returns null.
        if (entry != null) {
            return entry.value;
        }
        IterableEntryMap.Entry<K, V> newEntry = append(k, v);
        this.entries.put(k, newEntry);
        return null;
    }

    @Override // GarroNia.OPEN_BRACE.IterableEntryMap
    public final V remove(K k) {
        V removed = super.remove(k);
        this.entries.remove(k);
        return removed;
    }
}
