/*
 * Dialog confirm handler that clamps a typed number into the owner's frequency range and records
 * it in the owner's list of recent frequencies. The list is reordered in place: the current value
 * is moved to the front, then the new value is pushed in front of it, every other entry shifts
 * back one slot and the last is dropped. After that the adapter is refreshed, the front value is
 * shown, the list is handed to the station and the confirm button is enabled.
 */
package GarroNia.OPEN_BRACE;

import com.priritro.radio.Station;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

public final class SelectionConfirmListener implements DialogInterface.OnClickListener {
   public final CoverArtHolder owner;
   public final EditText input;
   public final ArrayAdapter adapter;
   public final Button confirmButton;

   public SelectionConfirmListener(CoverArtHolder owner, EditText input, ArrayAdapter adapter, Button confirmButton) {
      this.owner = owner;
      this.input = input;
      this.adapter = adapter;
      this.confirmButton = confirmButton;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // Empty input does nothing; non-numeric text makes parseInt throw NumberFormatException.
      if (!this.input.getText().toString().equals("")) {
         // Clamped into the range: with min 87 and max 108, 120 becomes 108 and 50 becomes 87.
         int value = Math.max(Math.min(Integer.parseInt(this.input.getText().toString()), this.owner.frequencyRange.max), this.owner.frequencyRange.min);
         int carry = this.owner.currentValue;
         int index = 0;

         Integer[] history;
         for(history = this.owner.frequencyHistory; index < history.length; ++index) {
            if (history[index] == this.owner.currentValue) {
               break;
            }
         }

         // not found is handled like a match at the front
         if (index >= history.length) {
            index = 0;
         }

         // Moves the current value to the front by shifting the entries before it back one slot,
         // so [90, 95, 100] with current 95 becomes [95, 90, 100].
         if (index > 0) {
            carry = this.owner.frequencyHistory[index];
            Integer[] recent = this.owner.frequencyHistory;
            System.arraycopy(recent, 0, recent, 1, index - 1 + 1);
            this.owner.frequencyHistory[0] = carry;
         }

         // the new value goes in front of the current one
         int position = 0;

         // Shifts every entry back one slot, dropping the last, then writes the new value at index
         // 0; continuing the example with 108, [95, 90, 100] becomes [108, 95, 90]. A value
         // already in the list is not removed, so it can appear twice.
         while(true) {
            Integer[] recent = this.owner.frequencyHistory;
            if (position >= recent.length) {
               recent[0] = value;
               break;
            }

            int shifted = recent[position];
            this.owner.frequencyHistory[position] = carry;
            ++position;
            carry = shifted;
         }

         this.adapter.notifyDataSetChanged();
         CoverArtHolder holder = this.owner;
         holder.valueText.setText(String.valueOf(holder.frequencyHistory[0]));
         CoverArtHolder source = this.owner;
         Station station = source.station;
         // The station receives the same array object, so later changes to the owner's list are
         // visible through it.
         station.freqlist = source.frequencyHistory;
         station.promoteFreq(value);
         this.confirmButton.setEnabled(true);
      }

   }
}
