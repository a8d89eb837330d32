/*
 * Anything that can hand out an Iterator over its elements of type T.
 */
package GarroNia.OPEN_BRACE;

import java.util.Iterator;

public interface IterableSource<T> {
    Iterator<T> iterator();
}
