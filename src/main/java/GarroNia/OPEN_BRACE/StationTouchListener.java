/*
 * Maps the gesture handler's select, select-and-play and mark-active callbacks onto one
 * station-list row. Each callback records the row in the owner's selectedPosition, which
 * StationDragListener reads when a drag starts. select and selectAndPlay also notify the owner's
 * context, which must be a RadioActivity, and then redraw the whole list.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;

import com.priritro.radio.RadioActivity;
import com.priritro.radio.Station;

/** Touch gestures on a row of the station list (StationClickHandler's list counterpart). */
public final class StationTouchListener extends ItemGestureHandler {
    public final StationListAdapter owner;
    public final int position;
    public final StationListAdapter.StationViewHolder holder;
    public final Station station;

    public StationTouchListener(StationListAdapter adapter, Context context, int position,
                                StationListAdapter.StationViewHolder holder, Station station) {
        super(context);
        this.owner = adapter;
        this.position = position;
        this.holder = holder;
        this.station = station;
    }

    @Override
    public void select() {
        // A negative position stands for no row, so the gesture is ignored.
        if (position >= 0) {
            holder.itemView.setActivated(true);
            owner.selectedPosition = position;
            ((RadioActivity) owner.context).onStationSelected(position, station);
            owner.notifyDataSetChanged();
        }
    }

    @Override
    public void selectAndPlay() {
        if (position >= 0) {
            owner.selectedStation = station;
            // The frequency list is rotated before onStationPlay, so the activity receives the
            // station already rotated.
            station.rotateFreqlist();
            holder.itemView.setActivated(true);
            owner.selectedPosition = position;
            ((RadioActivity) owner.context).onStationPlay(position, station);
            owner.notifyDataSetChanged();
        }
    }

    @Override
    public void markActive() {
        // Only the highlight and the recorded position change here, with no activity callback and
        // no redraw.
        holder.itemView.setActivated(true);
        owner.selectedPosition = position;
    }
}
