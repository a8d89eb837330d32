/*
 * Generic pool contract for creating, acquiring and releasing pooled objects.
 */
package GarroNia.OPEN_BRACE;

public interface ObjectPool<E> {
    PoolEntry acquire(Object obj);
    Object newInstance();
    void release(E e);
}
