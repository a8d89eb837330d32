/*
 * Static array checks that treat a null array as empty: it contains nothing, meets no minimum
 * length and is not non-empty, so callers need no null test.
 */
package GarroNia.OPEN_BRACE;

/** Null-safe array checks used by the module callbacks. */
public final class CollectionsCompat {
    private CollectionsCompat() {
    }

    public static boolean contains(int[] values, int value) {
        if (values == null) return false;
        for (int v : values) if (v == value) return true;
        return false;
    }

    public static boolean hasMinLength(int[] values, int length) {
        return values != null && values.length >= length;
    }

    public static boolean isNotEmpty(Object[] values) {
        return values != null && values.length > 0;
    }
}
