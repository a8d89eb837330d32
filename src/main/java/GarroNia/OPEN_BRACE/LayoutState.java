/*
 * Mutable record with no behavior: parent, edges, size, an offsets array with start and end
 * indices, visibility and an untyped child list.
 */
package GarroNia.OPEN_BRACE;

import java.util.ArrayList;

public final class LayoutState {
    public yi parent;
    public int left;
    public int top;
    public int right;
    public int width;
    public int height;
    public int[] offsets = null;
    public int start = 0;
    public int end = 0;
    public boolean visible;
    public final ArrayList children = new ArrayList<>();
}
