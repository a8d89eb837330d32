/*
 * Handles the button clicks of a station edit dialog, choosing its branch by the action fixed at
 * construction. Action 0 reads the entered name, frequency and position, clamps the frequency,
 * reorders the holder's frequency history and reports a newly built Station to the holder's
 * listener. Action 1 reports deletion of the holder's station, and any other action reports
 * cancellation. All state lives in the shared CoverArtHolder, whose position, frequencyHistory and
 * artwork this listener changes before the callback runs.
 */
package GarroNia.OPEN_BRACE;

import com.priritro.radio.Station;
import android.content.DialogInterface;

public final class EditDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final CoverArtHolder holder;

    /**
     * The action picks the branch in onClick; the clicked button index passed there is never read.
     */
    public EditDialogListener(CoverArtHolder coverArtHolder, int action) {
        this.action = action;
        this.holder = coverArtHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                CoverArtHolder dialogHolder = this.holder;
                String name = dialogHolder.nameField.getText().toString();
                // Empty or non-numeric frequency or position text is refused: nothing is saved,
                // as on cancel.
                int entered;
                int position;
                try {
                    entered = Integer.parseInt(dialogHolder.valueText.getText().toString());
                    // The position field is 1-based, so typing 3 gives index 2.
                    position = Integer.parseInt(dialogHolder.positionInput.getText().toString()) - 1;
                } catch (NumberFormatException e) {
                    dialogHolder.listener.onCancelled();
                    return;
                }
                int type = dialogHolder.station.freqRangeId;
                boolean isChecked = dialogHolder.favoriteCheckBox.isChecked();
                String band = dialogHolder.band;
                // Stations edited from the FAV list are always saved as favorites, whatever the
                // checkbox shows.
                if ("FAV".equals(dialogHolder.listName)) {
                    isChecked = true;
                }
                // The new index is taken only when it differs from the current one and is below
                // stationCount; otherwise the station keeps its old position.
                if (position != dialogHolder.position && position < dialogHolder.stationCount) {
                    dialogHolder.position = position;
                }
                // Clamps into the range, e.g. with min 8750 and max 10800 an entry of 11000
                // becomes 10800.
                int frequency = Math.max(Math.min(entered, dialogHolder.frequencyRange.max), dialogHolder.frequencyRange.min);
                Integer[] history = dialogHolder.frequencyHistory;
                int length = history.length;
                int index = 0;
                int foundIndex = -1;
                // Linear search for the first history entry equal to the clamped frequency;
                // foundIndex stays -1 when none matches.
                while (true) {
                    if (index >= length) {
                        break;
                    } else if (history[index].intValue() == frequency) {
                        foundIndex = index;
                        break;
                    } else {
                        index++;
                    }
                }
                // Move the chosen frequency to the front of the history
                if (foundIndex > 0) {
                    int intValue = dialogHolder.frequencyHistory[foundIndex];
                    Integer[] history2 = dialogHolder.frequencyHistory;
                    // Shifts entries 0 to foundIndex-1 right by one, overwriting the found slot:
                    // [a,b,c,d] with c at 2 becomes [a,a,b,d], then [c,a,b,d]. A match at index 0
                    // needs no move.
                    System.arraycopy(history2, 0, history2, 1, foundIndex + (-1) + 1);
                    dialogHolder.frequencyHistory[0] = intValue;
                } else if (foundIndex < 0) {
                    // A new frequency pushes every entry one slot right and drops the last, so the
                    // length stays fixed: [a,b,c] with f becomes [f,a,b].
                    int shiftIndex = 0;
                    int carried = frequency;
                    while (true) {
                        Integer[] history3 = dialogHolder.frequencyHistory;
                        if (shiftIndex >= history3.length) {
                            break;
                        }
                        int intValue2 = history3[shiftIndex].intValue();
                        dialogHolder.frequencyHistory[shiftIndex] = Integer.valueOf(carried);
                        shiftIndex++;
                        carried = intValue2;
                    }
                    dialogHolder.frequencyHistory[0] = Integer.valueOf(frequency);
                }
                // A blank name, or one equal to the formatted frequency, counts as no custom name
                // and also clears the artwork.
                if (name != null && ("".equals(name) || name.equals(Formatters.formatFrequency(frequency, dialogHolder.formatMode)))) {
                    dialogHolder.artwork = null;
                    name = null;
                }
                Station station = new Station(name, frequency, type, band, dialogHolder.imagePath, dialogHolder.listIndex, dialogHolder.frequencyHistory, dialogHolder.artwork);
                station.favorite = isChecked;
                dialogHolder.listener.onStationUpdated(dialogHolder.position, station, band);
                return;
            case 1:
                CoverArtHolder dialogHolder2 = this.holder;
                dialogHolder2.listener.onStationDeleted(dialogHolder2.position, dialogHolder2.station);
                return;
            default:
                this.holder.listener.onCancelled();
                return;
        }
    }
}
