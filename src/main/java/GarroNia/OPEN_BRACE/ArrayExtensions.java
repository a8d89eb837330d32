/*
 * Supplies two object-array helpers: a List view over an array, and a slice copy between arrays
 * whose position arguments can each be replaced by a default.
 */
package GarroNia.OPEN_BRACE;

import java.util.Arrays;
import java.util.List;

public class ArrayExtensions extends CollectionsCompat {
    public static final List asList2(Object[] array) {
        ParamChecks.checkNotNullParameter(array, "<this>");
        List list = Arrays.asList(array);
        ParamChecks.checkNotNullExpressionValue(list, "asList(this)");
        return list;
    }

    // Bits in flags mark arguments that fall back to their defaults.
    public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int flags) {
        if ((flags & 2) != 0) {
            destinationOffset = 0;
        }
        if ((flags & 4) != 0) {
            startIndex = 0;
        }
        // Flag 8 sets the end to source.length. With 5 elements, startIndex 2 and flags 12 (4|8),
        // start becomes 0 and all 5 elements are copied.
        int i = endIndex;
        if ((flags & 8) != 0) {
            i = source.length;
        }

        ParamChecks.checkNotNullParameter(source, "<this>");
        System.arraycopy(source, startIndex, destination, destinationOffset, i - startIndex);
        return destination;
    }
}
