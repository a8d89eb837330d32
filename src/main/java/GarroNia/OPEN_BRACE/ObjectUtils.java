/*
 * Static helpers that pass null-tolerant equality and varargs hashing to java.util.Objects.
 */
package GarroNia.OPEN_BRACE;

import java.util.Objects;

public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... objs) {
        return Objects.hash(objs);
    }
}
