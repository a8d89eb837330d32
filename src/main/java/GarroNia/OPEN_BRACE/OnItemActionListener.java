package GarroNia.OPEN_BRACE;

import android.view.View;

/**
 * Callback for an action on an item view.
 */
public interface OnItemActionListener {
    /**
     * Called for the item at the given adapter position.
     *
     * @param view     The item view
     * @param position Position in the adapter
     */
    void onItemSelected(View view, int position);
}
