package GarroNia.OPEN_BRACE;

/**
 * Per adapter: the position a drag started from, set on a long press and read where it is
 * dropped; -1 when no drag is on.
 */
public final class SelectionState {
    public int dragFrom = -1;
}
