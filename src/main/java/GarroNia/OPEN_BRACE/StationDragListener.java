/*
 * One listener is attached to each preset view, and one of the two constructors picks the list
 * form or the grid form, leaving the other adapter null. The SelectionState shared by an adapter's
 * listeners carries the drag's start position from ACTION_DRAG_STARTED to whichever view receives
 * ACTION_DROP. On the drop, the receiving listener clears that position and asks the RadioActivity
 * context either to edit the station or to move it.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.DragEvent;
import android.view.View;

import com.priritro.radio.RadioActivity;
import com.priritro.radio.Station;

/**
 * Drop target of a preset. A drag starts from the adapter's selected (long-pressed) position; the
 * target is highlighted while the drag is over it; a drop on another preset moves the dragged one
 * there, a drop on itself opens the station edit dialog.
 */
public final class StationDragListener implements View.OnDragListener {
    public final Context context;
    public final SelectionState selection;
    public final Station station;
    public final Controllable holder;
    public final int position;
    public final ColorStateList initialColor;
    private final StationListAdapter listAdapter;
    private final StationGridAdapter gridAdapter;

    /**
     * The list form has no tint to restore, so initialColor stays null.
     */
    public StationDragListener(StationListAdapter adapter, Station station, StationListAdapter.StationViewHolder holder, int position) {
        this.context = adapter.context;
        this.selection = adapter.touchTracker;
        this.station = station;
        this.holder = holder;
        this.position = position;
        this.initialColor = null;
        this.listAdapter = adapter;
        this.gridAdapter = null;
    }

    public StationDragListener(StationGridAdapter adapter, Station station, StationGridAdapter.StationViewHolder holder, int position, ColorStateList initialColor) {
        this.context = adapter.context;
        this.selection = adapter.selection;
        this.station = station;
        this.holder = holder;
        this.position = position;
        this.initialColor = initialColor;
        this.listAdapter = null;
        this.gridAdapter = adapter;
    }

    /**
     * Only the grid constructor can supply a colour, so the cast runs only when initialColor is
     * non-null, that is, for grid holders.
     */
    private void unmark() {
        holder.stop();
        if (initialColor != null) ((StationGridAdapter.StationViewHolder) holder).gridButton.setBackgroundTintList(initialColor);
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Each listener records the same adapter selectedPosition. Returning true here is
                // what lets the view receive the later drag events.
                selection.dragFrom = listAdapter != null ? listAdapter.selectedPosition : gridAdapter.selectedPosition;
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                holder.start();
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
            // ACTION_DRAG_ENDED reaches every listener that accepted the drag, so all highlights
            // clear even when the drop lands elsewhere.
            case DragEvent.ACTION_DRAG_ENDED:
                unmark();
                return true;
            case DragEvent.ACTION_DROP:
                unmark();
                // dragFrom is reset before the activity is called, so a stale start position is
                // never reused. For example, from 3 dropped on position 5 calls onStationMoved(3,
                // 5), from 5 on 5 opens the edit dialog, and from -1 does nothing.
                int from = selection.dragFrom;
                selection.dragFrom = -1;
                if (from == position) {
                    ((RadioActivity) context).onStationEdit(position, station);
                } else if (from >= 0) {
                    ((RadioActivity) context).onStationMoved(from, position);
                }
                return true;
            default:
                return true;
        }
    }
}
