/*
 * Shows the station list as fixed-height grid cells and rebinds each cell from the station data
 * and the user's look preferences. onCreateViewHolder sizes each cell to a share of the parent
 * height and sets the context and LogoSettings that onBindViewHolder reads, so binding relies on a
 * holder having been created first. Binding picks the button background from the chosen style set
 * and sets text sizes from the row count, compact mode and font-size percentages. It chooses which
 * texts to show by whether a name or call sign exists, and loads the logo from a drawable name or
 * a file path. It also attaches per-cell touch and drag listeners and records the background tint
 * that StationViewHolder.stop restores after start has highlighted a cell.
 */
package GarroNia.OPEN_BRACE;

import androidx.core.content.ContextCompat;
import com.priritro.radio.Station;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioService;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StationListAdapter extends RecyclerView.Adapter {
    public final List<Station> stations;
    public Context context;
    public LogoSettings settings = null;
    public SelectionState touchTracker = new SelectionState();
    /**
     * Starts at RadioActivity.currentStationIndex; the cell at this position is drawn selected and
     * activated.
     */
    public int selectedPosition;
    public Station selectedStation;
    /**
     * Static and shared by all holders: each bind overwrites it with the tint of the cell just
     * bound, and stop applies that value to whichever cell it is called on.
     */
    public static ColorStateList backgroundTint;

    public StationListAdapter(List<Station> stations) {
        this.selectedPosition = RadioActivity.currentStationIndex;
        this.selectedStation = null;
        // The given list itself is kept, so later changes to it show up once the adapter is
        // notified.
        this.stations = stations;
    }

    @Override
    public final int getItemCount() {
        return this.stations.size();
    }

    @Override
    @SuppressLint({"UseCompatLoadingForDrawables"})
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StationViewHolder stationHolder = (StationViewHolder) holder;
        // The holder's current adapter position, not the position argument, indexes the list and
        // labels the cell, so the shown id is pos + 1, e.g. 1 for the first station.
        int pos = stationHolder.getAdapterPosition();

        boolean pref_display_freq_bar = settings.preferences.getBoolean("pref_key_ui_display_freq_bar", false);
        // Showing the frequency bar shifts the size tables by one row, so 6 rows with the bar use
        // the 7-row sizes.
        int freqBarDelta = pref_display_freq_bar ? 1 : 0;

        double ratio = RadioActivity.compactMode ? 1.2d : 1.0d;
        // Each dimension is turned from pixels back into a plain sp number. Compact mode divides
        // by a further 1.2, so at font scale 1 a 30sp dimension becomes 25.
        double density = this.context.getResources().getDisplayMetrics().density * ratio;
        double size30sp = this.context.getResources().getDimension(R.dimen.text_30sp) / density;
        double size25sp = this.context.getResources().getDimension(R.dimen.text_25sp) / density;
        double size20sp = this.context.getResources().getDimension(R.dimen.text_20sp) / density;
        double size18sp = this.context.getResources().getDimension(R.dimen.text_18sp) / density;
        double size16sp = this.context.getResources().getDimension(R.dimen.text_16sp) / density;
        double size15sp = this.context.getResources().getDimension(R.dimen.text_15sp) / density;
        double size12sp = this.context.getResources().getDimension(R.dimen.text_12sp) / density;
        double size10sp = this.context.getResources().getDimension(R.dimen.text_10sp) / density;

        // Style, font and size values come from this named preferences file, not from
        // LogoSettings.
        SharedPreferences settings = this.context.getSharedPreferences("com.priritro.radio_preferences", Context.MODE_PRIVATE);

        String fontNameBuBT = settings.getString("pref_key_font_type_buttbigtext", "default");
        int fontSizeBuBT = settings.getInt("pref_key_font_size_buttbigtext", 100);
        // The stored size is a percentage of normal. 120 gives a delta of 0.2, so each big text
        // becomes base × 1.2, e.g. 30sp to 36sp; 100 leaves sizes unchanged.
        int bigTextPercentage = fontSizeBuBT - 100;
        double bigTextSizeDeltaSp = bigTextPercentage / 100.0d;

        String fontNameBuST = settings.getString("pref_key_font_type_buttsmalltext", "default");
        int fontSizeBuST = settings.getInt("pref_key_font_size_buttsmalltext", 100);
        int smallTextPercentage = fontSizeBuST - 100;
        double smallTextSizeDeltaSp = ((double) smallTextPercentage) / 100.0d;

        Set<String> buttonType = settings.getStringSet("pref_key_ui_button_type", new HashSet());
        // Style codes: "1" rounded, "2" gradient, "3" stroke, in any combination.
        boolean isRounded = buttonType.contains("1");
        boolean isGradient = buttonType.contains("2");
        boolean isStroke = buttonType.contains("3");
        // Only rounded on its own takes the final else; every other combination is sorted below.
        // With an empty set none of the inner branches sets a background, so the layout keeps its
        // own drawable.
        if (!isRounded || isGradient || isStroke) {
            if (isGradient && !isRounded && !isStroke) {
                stationHolder.buttonLayout.setBackground(this.context.getDrawable(R.drawable.list_station_button_gradient));
            } else if (isRounded && isGradient && !isStroke) {
                stationHolder.buttonLayout.setBackground(this.context.getDrawable(R.drawable.list_station_button_rounded_gradient));
                // Rounded variants clear the id and favorite tints and pad the favorite icon; the
                // other styles leave these views as they are.
                stationHolder.idText.setBackgroundTintList(ColorStateList.valueOf(0));
                stationHolder.favoriteIcon.setBackgroundTintList(ColorStateList.valueOf(0));
                stationHolder.favoriteIcon.setPadding(0, 4, 4, 0);
            } else if (isStroke && !isGradient && !isRounded) {
                stationHolder.buttonLayout.setBackground(this.context.getDrawable(R.drawable.list_station_button_stroke));
            } else if (!isStroke || !isGradient || isRounded) {
                if (isStroke && !isGradient && isRounded) {
                    stationHolder.buttonLayout.setBackground(this.context.getDrawable(R.drawable.list_station_button_rounded_stroke));
                    stationHolder.idText.setBackgroundTintList(ColorStateList.valueOf(0));
                    stationHolder.favoriteIcon.setBackgroundTintList(ColorStateList.valueOf(0));
                    stationHolder.favoriteIcon.setPadding(0, 4, 4, 0);
                } else if (isStroke && isGradient && isRounded) {
                    stationHolder.buttonLayout.setBackground(this.context.getDrawable(R.drawable.list_station_button_rounded_gradient_stroke));
                    stationHolder.idText.setBackgroundTintList(ColorStateList.valueOf(0));
                    stationHolder.favoriteIcon.setBackgroundTintList(ColorStateList.valueOf(0));
                    stationHolder.favoriteIcon.setPadding(0, 4, 4, 0);
                }
            } else {
                // Reached only for gradient plus stroke without rounded.
                stationHolder.buttonLayout.setBackground(this.context.getDrawable(R.drawable.list_station_button_gradient_stroke));
            }
        } else {
            stationHolder.buttonLayout.setBackground(this.context.getDrawable(R.drawable.list_station_button_rounded));
            stationHolder.idText.setBackgroundTintList(ColorStateList.valueOf(0));
            stationHolder.favoriteIcon.setBackgroundTintList(ColorStateList.valueOf(0));
            stationHolder.favoriteIcon.setPadding(0, 4, 4, 0);
        }
        if (!fontNameBuBT.equals("default")) {
            // The stored value is used as an asset path, so it must name a font file in the app's
            // assets.
            Typeface tf = Typeface.createFromAsset(this.context.getAssets(), fontNameBuBT);
            // The two fonts go to different views per layout: outside the USA the name and units
            // are the big texts, while in the USA layout the call sign and frequency are.
            if (!RadioService.isUSA) {
                stationHolder.nameText.setTypeface(tf);
                stationHolder.unitsText.setTypeface(tf);
            } else {
                stationHolder.callsignText.setTypeface(tf);
                stationHolder.freqText.setTypeface(tf);
            }
        }
        if (!fontNameBuST.equals("default")) {
            Typeface tf2 = Typeface.createFromAsset(this.context.getAssets(), fontNameBuST);
            if (!RadioService.isUSA) {
                stationHolder.freqText.setTypeface(tf2);
            } else {
                stationHolder.nameText.setTypeface(tf2);
            }
        }
        if (!RadioService.isUSA) {
            // Sums outside 5 to 8 match no case, so the text sizes stay as they were.
            switch (RadioActivity.rowCount + freqBarDelta) {
                case 5:
                    // Each size is base + base × delta; with a 150% big-text setting the 15sp
                    // units text at 5 rows becomes 22.5sp.
                    stationHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size30sp * bigTextSizeDeltaSp + size30sp));
                    stationHolder.unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size15sp * bigTextSizeDeltaSp + size15sp));
                    stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size18sp * smallTextSizeDeltaSp + size18sp));
                    break;
                case 6:
                    stationHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size25sp * bigTextSizeDeltaSp + size25sp));
                    stationHolder.unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size12sp * bigTextSizeDeltaSp + size12sp));
                    stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size16sp * smallTextSizeDeltaSp + size16sp));
                    break;
                case 7:
                    stationHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size20sp * bigTextSizeDeltaSp + size20sp));
                    stationHolder.unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size12sp * bigTextSizeDeltaSp + size12sp));
                    stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size12sp * smallTextSizeDeltaSp + size12sp));
                    break;
                case 8:
                    stationHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size16sp * bigTextSizeDeltaSp + size16sp));
                    stationHolder.unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size10sp * bigTextSizeDeltaSp + size10sp));
                    stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size10sp * smallTextSizeDeltaSp + size10sp));
                    break;
            }
        } else {
            switch (RadioActivity.rowCount + freqBarDelta) {
                case 5:
                    stationHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size18sp * smallTextSizeDeltaSp + size18sp));
                    stationHolder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size25sp * bigTextSizeDeltaSp + size25sp));
                    stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size18sp * bigTextSizeDeltaSp + size18sp));
                    break;
                case 6:
                    stationHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size16sp * smallTextSizeDeltaSp + size16sp));
                    stationHolder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size20sp * bigTextSizeDeltaSp + size20sp));
                    stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size16sp * bigTextSizeDeltaSp + size16sp));
                    break;
                case 7:
                    stationHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size12sp * smallTextSizeDeltaSp + size12sp));
                    stationHolder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size18sp * bigTextSizeDeltaSp + size18sp));
                    // In compact USA mode the frequency text keeps its current size at 7 and 8
                    // rows.
                    if (!RadioActivity.compactMode) {
                        stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size12sp * bigTextSizeDeltaSp + size12sp));
                        break;
                    } else {
                        break;
                    }
                case 8:
                    stationHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size10sp * smallTextSizeDeltaSp + size10sp));
                    stationHolder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size16sp * bigTextSizeDeltaSp + size16sp));
                    if (!RadioActivity.compactMode) {
                        stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (size10sp * bigTextSizeDeltaSp + size10sp));
                        break;
                    } else {
                        break;
                    }
            }
        }

        // A null entry skips the rest of binding, so a recycled cell keeps whatever it showed
        // before.
        Station station = this.stations.get(pos);
        if (station != null) {
            stationHolder.idText.setText(String.valueOf(pos + 1));
            stationHolder.nameText.setText(this.stations.get(pos).name);
            String units = Formatters.bandUnits(station.freqRangeId);
            String freqMHz = Formatters.formatFrequency(station.freq, units);
            // A named station shows its name plus a small frequency-and-units line. An unnamed one
            // shows the frequency large with the units beside it outside the USA, or only the
            // frequency line in the USA layout.
            if (station.name != null && !station.name.equals("")) {
                stationHolder.nameText.setVisibility(View.VISIBLE);
                stationHolder.nameText.setText(station.name);
                stationHolder.freqText.setVisibility(View.VISIBLE);
                stationHolder.freqText.setText(freqMHz + " " + units);
                stationHolder.unitsText.setVisibility(View.GONE);
            } else if (!RadioService.isUSA) {
                stationHolder.unitsText.setVisibility(View.VISIBLE);
                stationHolder.nameText.setVisibility(View.VISIBLE);
                stationHolder.nameText.setText(freqMHz);
                stationHolder.freqText.setVisibility(View.GONE);
                stationHolder.unitsText.setText(units);
            } else {
                stationHolder.unitsText.setVisibility(View.GONE);
                stationHolder.nameText.setVisibility(View.GONE);
                stationHolder.freqText.setVisibility(View.VISIBLE);
                stationHolder.freqText.setText(freqMHz + " " + units);
            }
            if (RadioService.isUSA && station.sign != null && !station.sign.equals("")) {
                stationHolder.callsignText.setText(station.sign);
                stationHolder.callsignText.setVisibility(View.VISIBLE);
            } else if (RadioService.isUSA) {
                stationHolder.callsignText.setVisibility(View.GONE);
                if (RadioActivity.rowCount + freqBarDelta <= 6 || RadioActivity.compactMode) {
                    if (RadioActivity.compactMode) {
                        stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (bigTextSizeDeltaSp * size25sp + size25sp));
                    } else {
                        stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (bigTextSizeDeltaSp * size20sp + size20sp));
                    }
                } else {
                    stationHolder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (bigTextSizeDeltaSp * size16sp + size16sp));
                }
            }
            if (station.imguri == null || station.imguri.equals("")) {
                stationHolder.logoImage.setVisibility(View.GONE);
            } else if (!RadioActivity.showStationLogos || RadioActivity.compactMode) {
                stationHolder.logoImage.setImageDrawable(null);
                stationHolder.logoImage.setVisibility(View.GONE);
            } else {
                // A "pty" prefix names a drawable resource in this package; any other value is
                // read as a file path.
                if (station.imguri.startsWith("pty")) {
                    int resourceId = this.context.getResources().getIdentifier(station.imguri, "drawable", this.context.getPackageName());
                    stationHolder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, resourceId));
                    stationHolder.logoImage.setVisibility(View.VISIBLE);
                } else {
                    stationHolder.logoImage.setImageDrawable(new File(station.imguri).exists() ? Drawable.createFromPath(station.imguri) : null);
                    // A missing or unreadable file leaves no drawable, and the image is then
                    // hidden.
                    stationHolder.logoImage.setVisibility(stationHolder.logoImage.getDrawable() == null && !station.imguri.startsWith("pty") ? View.GONE : View.VISIBLE);
                }
            }
            // The second block sets activated again, so a cell's final selected and activated
            // state follows selectedPosition alone.
            if (RadioActivity.currentStationIndex == pos) {
                stationHolder.itemView.setActivated(true);
            } else {
                stationHolder.itemView.setActivated(false);
            }
            if (this.selectedPosition == pos) {
                stationHolder.itemView.setSelected(true);
                stationHolder.itemView.setActivated(true);
            } else {
                stationHolder.itemView.setSelected(false);
                stationHolder.itemView.setActivated(false);
            }
            if (station.favorite) {
                stationHolder.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                stationHolder.favoriteIcon.setVisibility(View.GONE);
            }
            // New listeners are created on each bind so they hold this bind's position, holder and
            // station.
            stationHolder.itemView.setOnTouchListener(new StationTouchListener(this, this.context, pos, stationHolder, station));
            // Read after the style drawable was set above, so the captured tint belongs to the
            // current button style.
            ColorStateList colorStateList = stationHolder.buttonLayout.getBackgroundTintList();
            backgroundTint = colorStateList;
            stationHolder.itemView.setOnDragListener(new StationDragListener(this, station, stationHolder, pos));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The division is done in integers before conversion: a 480-pixel parent with 6 rows gives
        // 80, and 500 gives 83. A parent not yet laid out has height 0 and gives 0-height cells.
        double cellHeight = parent.getHeight() / RadioActivity.rowCount;
        // Both layouts are bound by the same holder, which looks up the same view ids in either.
        int layoutRes = RadioService.isUSA ? R.layout.item_list_usa : R.layout.item_list;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) cellHeight;
        view.setLayoutParams(layoutParams);
        view.setTag("RecyclerViewFragment");
        // Stored here because onBindViewHolder reads context and settings but receives no parent.
        this.context = parent.getContext();
        this.settings = new LogoSettings(this.context);
        return new StationViewHolder(view);
    }

    public static final class StationViewHolder extends RecyclerView.ViewHolder implements Controllable {
        public final ImageView favoriteIcon;
        public final ImageView logoImage;
        public final TextView idText;
        public final TextView nameText;
        public final TextView freqText;
        public final TextView unitsText;
        public final TextView callsignText;
        public final RelativeLayout buttonLayout;

        /**
         * Each child view is looked up once here, so binding reuses the references.
         */
        public StationViewHolder(View itemView) {
            super(itemView);
            this.idText = (TextView) itemView.findViewById(R.id.item_id);
            this.freqText = (TextView) itemView.findViewById(R.id.item_freq);
            this.unitsText = (TextView) itemView.findViewById(R.id.item_units);
            this.callsignText = (TextView) itemView.findViewById(R.id.item_callsign);
            this.favoriteIcon = (ImageView) itemView.findViewById(R.id.item_favorite);
            this.logoImage = (ImageView) itemView.findViewById(R.id.station_logo);
            this.nameText = (TextView) itemView.findViewById(R.id.item_name);
            this.buttonLayout = (RelativeLayout) itemView.findViewById(R.id.list_button);
        }

        @Override
        public final void start() {
            // Pressed look: a translucent white tint and a 5% enlargement.
            this.buttonLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#88FFFFFF")));
            this.buttonLayout.setScaleY(1.05f);
            this.buttonLayout.setScaleX(1.05f);
        }

        @Override
        public final void stop() {
            // Restores the tint captured by the most recent bind, and the normal scale.
            this.buttonLayout.setBackgroundTintList(StationListAdapter.backgroundTint);
            this.buttonLayout.setScaleY(1.0f);
            this.buttonLayout.setScaleX(1.0f);
        }
    }
}
