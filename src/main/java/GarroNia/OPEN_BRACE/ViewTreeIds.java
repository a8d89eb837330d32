package GarroNia.OPEN_BRACE;

import com.priritro.radio.R;

/**
 * Copies R.id.view_tree_lifecycle_owner into a constant at class load.
 */
public final class ViewTreeIds {
    public static final int view_tree_lifecycle_owner;

    static {
        view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;
    }
}
