/*
 * Holds a single static ConcurrentHashMap that code across the process can share; its key and
 * value types are unchecked.
 */
package GarroNia.OPEN_BRACE;

import java.util.concurrent.ConcurrentHashMap;

public final class ObjectRegistry {

    public static final ConcurrentHashMap registry = new ConcurrentHashMap<>();
}
