package GarroNia.OPEN_BRACE;

import com.priritro.radio.Station;
import android.content.Context;

import com.priritro.radio.RadioActivity;

/**
 * Handles click gestures for a station grid item.
 */
public final class StationClickHandler extends ItemGestureHandler {

    /** Owning adapter. */
    public final StationGridAdapter owner;

    /** Adapter position for the station. */
    public final int position;

    /** ViewHolder for the station row. */
    public final StationGridAdapter.StationViewHolder holder;

    /** Station represented by the row. */
    public final Station station;

    /**
     * Captures the row's adapter position, holder and station at creation; a negative position
     * makes select and selectAndPlay do nothing.
     */
    public StationClickHandler(final StationGridAdapter adapter, final Context context,
                               final int position, final StationGridAdapter.StationViewHolder holder,
                               final Station station) {
        super(context);
        owner = adapter;
        this.position = position;
        this.holder = holder;
        this.station = station;
    }

    @Override
    public void select() {
        if (position >= 0) {
            holder.itemView.setActivated(true);
            // The adapter's selection is set before the activity callback, which is passed
            // owner.selectedPosition rather than position.
            owner.selectedPosition = position;
            ((RadioActivity) owner.context).onStationSelected(owner.selectedPosition, station);
            owner.notifyDataSetChanged();
        }
    }

    @Override
    public void selectAndPlay() {
        if (position >= 0) {
            // Unlike select, this stores the station on the adapter and moves it to its next
            // alternate frequency (if it has any) before the play callback runs.
            owner.selectedStation = station;
            owner.selectedStation.rotateFreqlist();
            holder.itemView.setActivated(true);
            owner.selectedPosition = position;
            ((RadioActivity) owner.context).onStationPlay(owner.selectedPosition, station);
            owner.notifyDataSetChanged();
        }
    }

    @Override
    public void markActive() {
        // No position check, callback or refresh here: only the view state and the selected
        // position change.
        holder.itemView.setActivated(true);
        owner.selectedPosition = position;
    }
}
