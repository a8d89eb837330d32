package GarroNia.OPEN_BRACE;

import java.util.ArrayDeque;
import java.util.Objects;

public final class RecyclingCache extends TimedCache {
    public RecyclingCache() {
        super(500L);
    }

    /**
     * Keys must be EntryPool.PoolEntry; any other key fails the cast. The queue is shared, so
     * offers lock on it.
     */
    @Override
    public final void onEntryRemoved(Object key, Object value) {
        EntryPool.PoolEntry entry = (EntryPool.PoolEntry) key;
        Objects.requireNonNull(entry);
        // the evicted key goes back into the shared queue for reuse
        ArrayDeque queue = EntryPool.PoolEntry.queue;
        synchronized (queue) {
            queue.offer(entry);
        }
    }
}
