/*
 * newInstance packs the station as Gson JSON into the fragment's arguments, along with its list
 * position, the station count, the list name and the band limits. onCreateDialog unpacks these,
 * copies station fields into the public fields, inflates the edit layout and wires its views. The
 * host activity must implement Listener, because onAttach casts the context to it. Each button
 * helper is handed this fragment together with the adapter or a number that selects its action.
 */
package GarroNia.OPEN_BRACE;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.priritro.radio.R;
import com.priritro.radio.Station;

import java.io.File;

/**
 * The station edit dialog: name, frequency (with the station's alternate frequencies: add, remove,
 * pick), position, favourite and the logo image (clear it, or take the name from its file name).
 * Save, Delete and Cancel go to the host (Listener) through EditDialogListener. The dialog works
 * on a copy of the station.
 */
public final class CoverArtHolder extends DialogFragment {

    /**
     * The host activity implements this, and onAttach throws ClassCastException if it does not.
     */
    public interface Listener {
        void onStationUpdated(int position, Station station, String uuid);

        void onStationDeleted(int position, Station station);

        void onCancelled();
    }

    /** The band's frequency limits, in the station's units. */
    public static final class Range {
        public final int min;
        public final int max;

        public Range(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    public Listener listener;
    public Station station;
    /**
     * Zero-based position in the list. The position field shows it plus one.
     */
    public int position;
    public int stationCount;
    public String listName;
    /** The station's uuid. */
    public String band;
    /** The logo image path. */
    public String imagePath;
    /** The station's sid. */
    public int listIndex;
    /** The station's call sign. */
    public String artwork;
    /** Units of the band ("MHz", "KHz"). */
    public String formatMode;
    public Range frequencyRange;
    /** The station's frequencies, the current one first; placeholders are negative. */
    public Integer[] frequencyHistory;
    /** The frequency in the frequency field. */
    public int currentValue;
    public EditText nameField;
    public EditText valueText;
    public EditText positionInput;
    public CheckBox favoriteCheckBox;
    public Spinner selector;
    public ImageView imageView;

    /**
     * The station is stored as a JSON string so it fits in the Bundle. The arguments are kept when
     * the system recreates the fragment.
     */
    public static CoverArtHolder newInstance(Station station, int position, int stationCount, String listName, int min, int max) {
        CoverArtHolder dialog = new CoverArtHolder();
        Bundle args = new Bundle();
        args.putString("station", new Gson().toJson(station));
        args.putInt("position", position);
        args.putInt("stationCount", stationCount);
        args.putString("listName", listName);
        args.putInt("min", min);
        args.putInt("max", max);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Every rebuild of the dialog decodes the arguments again, so each rebuild starts from the
        // stored station rather than from the last edits.
        station = new Gson().fromJson(args.getString("station"), Station.class);
        position = args.getInt("position");
        stationCount = args.getInt("stationCount");
        listName = args.getString("listName");
        frequencyRange = new Range(args.getInt("min"), args.getInt("max"));
        band = station.uuid;
        imagePath = station.imguri;
        listIndex = station.sid;
        artwork = station.sign;
        formatMode = Formatters.bandUnits(station.freqRangeId);
        currentValue = station.freq;
        // freqlist is read only after promoteFreq(freq), in keeping with the rule that the current
        // frequency is at index 0 of frequencyHistory.
        station.promoteFreq(station.freq);
        frequencyHistory = station.freqlist;

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_station_edit, null);
        nameField = view.findViewById(R.id.edit_name);
        valueText = view.findViewById(R.id.edit_freq);
        positionInput = view.findViewById(R.id.edit_position);
        favoriteCheckBox = view.findViewById(R.id.edit_favorite);
        selector = view.findViewById(R.id.edit_freq_list);
        imageView = view.findViewById(R.id.edit_logo);
        Button add = view.findViewById(R.id.edit_freq_add);
        Button remove = view.findViewById(R.id.edit_freq_remove);

        nameField.setText(station.name);
        // Index 0 is the current frequency, so this line throws on an empty array.
        valueText.setText(String.valueOf(frequencyHistory[0]));
        // Shown one-based: list position 0 appears as 1.
        positionInput.setText(String.valueOf(position + 1));
        // A station in the "FAV" list is shown as favourite even when its own flag is false.
        favoriteCheckBox.setChecked(station.favorite || "FAV".equals(listName));
        // A null, empty or missing path leaves the layout's default image in place.
        if (imagePath != null && !imagePath.isEmpty() && new File(imagePath).exists()) {
            imageView.setImageDrawable(Drawable.createFromPath(imagePath));
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, frequencyHistory) {
            @Override
            public int getCount() { // the real frequencies, which come before the placeholders
                // For {9810, 10150, -1, -1} the loop stops at index 2, so the spinner lists two
                // entries. A zero ends the count as well.
                int real = 0;
                while (real < frequencyHistory.length && frequencyHistory[real] > 0) real++;
                return real;
            }
        };
        selector.setAdapter(adapter);
        selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // A non-positive placeholder never replaces the field's text.
                if (frequencyHistory[pos] > 0) valueText.setText(String.valueOf(frequencyHistory[pos]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The frequency in the field is the current one; adding a frequency puts the new one before it.
        valueText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that is not a whole number, such as "" or "98.10", leaves currentValue
                    // at its last parsed value.
                    currentValue = Integer.parseInt(s.toString());
                } catch (NumberFormatException ignored) {
                }
            }
        });
        // Remove is enabled only when a second real frequency exists. The array needs at least two
        // slots or this line throws.
        remove.setEnabled(frequencyHistory[1] > 0);
        add.setOnClickListener(new ClickAction(this, adapter, remove, 1));
        remove.setOnClickListener(new DialogClickListener(this, adapter, 1));
        // One listener class serves both logo buttons, and the second argument, 0 or 1, picks the
        // action.
        view.findViewById(R.id.edit_logo_clear).setOnClickListener(new CoverArtClickListener(this, 0));
        view.findViewById(R.id.edit_logo_name).setOnClickListener(new CoverArtClickListener(this, 1));

        // Save, Delete and Cancel share one listener class, told apart by 0, 1 and 2. AlertDialog
        // dismisses itself after any of these buttons is clicked.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_station)
                .setView(view)
                .setPositiveButton(R.string.alert_save, new EditDialogListener(this, 0))
                .setNeutralButton(R.string.alert_delete, new EditDialogListener(this, 1))
                .setNegativeButton(R.string.alert_cancel, new EditDialogListener(this, 2))
                .create();
    }
}
