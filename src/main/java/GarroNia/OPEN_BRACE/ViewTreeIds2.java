package GarroNia.OPEN_BRACE;

public final class ViewTreeIds2 {
    public static final int view_tree_on_back_pressed_dispatcher_owner;

    static {
        // Assigned in the static block, so callers read it at runtime instead of inlining it.
        view_tree_on_back_pressed_dispatcher_owner = 2131362616;
    }
}
