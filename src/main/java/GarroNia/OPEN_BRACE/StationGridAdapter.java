/*
 * Binds a list of radio stations into fixed-size grid cells of a RecyclerView, styling each cell
 * from shared preferences and from static state on RadioActivity and RadioService.
 * onCreateViewHolder picks one of four layouts from the region flag and the logo-mode preference
 * and sizes each cell to an equal share of the parent. onBindViewHolder then applies button style,
 * fonts, text, text sizes, logo visibility and highlight state, in that order. The context field
 * is set in onCreateViewHolder, so binding depends on a holder having been created first. Touch
 * and drag go to StationClickHandler and StationDragListener, which get this adapter, the holder,
 * the bound position and the station.
 */
package GarroNia.OPEN_BRACE;

import androidx.core.content.ContextCompat;
import com.priritro.radio.Station;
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

public final class StationGridAdapter extends RecyclerView.Adapter<StationGridAdapter.StationViewHolder> {

    /**
     * The caller's list itself, read on every count and bind, so changes to it show on the next
     * bind.
     */
    public final List<Station> stations;

    /**
     * Set from the parent on each onCreateViewHolder call and used by binding for resources,
     * preferences and assets; null until the first holder is created.
     */
    public Context context;
    public SelectionState selection = new SelectionState();
    /**
     * Takes RadioActivity's current station index at construction; binding marks the cell at this
     * position as selected and activated.
     */
    public int selectedPosition = RadioActivity.currentStationIndex;
    public Station selectedStation = null;
    /**
     * Turned on in onCreateViewHolder when the preference is "logo"; nothing in this class sets it
     * back to false.
     */
    public boolean logoMode = false;

    public StationGridAdapter(List<Station> stationList) {
        stations = stationList;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        // The preference is read again on every holder creation, so holders created after it
        // changes to "logo" turn logoMode on.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.priritro.radio_preferences", Context.MODE_PRIVATE);
        String pref_key_ui_grid_logo_mode = sharedPreferences.getString("pref_key_ui_grid_logo_mode", "full");
        // Any other value, including the default "full", leaves logoMode as it is.
        if ("logo".equals(pref_key_ui_grid_logo_mode)) {
            logoMode = true;
        }

        // columns and rows of the grid come from RadioActivity
        int itemWidth = parent.getWidth() / RadioActivity.gridColumns;
        // Each cell gets an integer share of the parent's size, minus 2 pixels of height; e.g. a
        // 1000×600 parent with 4 columns and 3 rows gives 250×198 cells. A zero gridColumns or
        // gridRows throws ArithmeticException.
        int itemHeight = (parent.getHeight() / RadioActivity.gridRows) - 2;

        // Outside USA the layout is item_grid, or item_grid_logos in logo mode; in USA it is
        // item_grid_usa, or item_grid_logos_usa in logo mode.
        int layoutResource = !RadioService.isUSA ? R.layout.item_grid : R.layout.item_grid_usa;
        if (!RadioService.isUSA && logoMode) {
            layoutResource = R.layout.item_grid_logos;
        }
        if (RadioService.isUSA && !logoMode) {
            layoutResource = R.layout.item_grid_usa;
        }
        if (RadioService.isUSA && logoMode) {
            layoutResource = R.layout.item_grid_logos_usa;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false);

        // Inflating with the parent but attachToRoot false gives the view layout params from the
        // parent, which are then overwritten with the computed cell size.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);

        view.setTag("RecyclerViewFragment");

        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StationViewHolder holder, final int position) {

        // Every lookup, label and listener in this bind uses the holder's current adapter
        // position, not the position argument.
        int position2 = holder.getAdapterPosition();

        // Dividing each sp dimension in pixels by density gives a number that is later passed back
        // as SP; e.g. a 20sp dimension on a density-2 screen at font scale 1 reads as 40 px and
        // becomes 20.
        float scale = context.getResources().getDisplayMetrics().density;
        float dpHeight_12sp = context.getResources().getDimension(R.dimen.text_12sp) / scale;
        float dpHeight_18sp = context.getResources().getDimension(R.dimen.text_18sp) / scale;
        float dpHeight_20sp = context.getResources().getDimension(R.dimen.text_20sp) / scale;
        float dpHeight_30sp = context.getResources().getDimension(R.dimen.text_30sp) / scale;
        float dpHeight_15sp = context.getResources().getDimension(R.dimen.text_15sp) / scale;
        float dpHeight_25sp = context.getResources().getDimension(R.dimen.text_25sp) / scale;
        float dpHeight_10sp = context.getResources().getDimension(R.dimen.text_10sp) / scale;
        float dpHeight_16sp = context.getResources().getDimension(R.dimen.text_16sp) / scale;

        // USER SETTINGS ACCESS
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.priritro.radio_preferences", Context.MODE_PRIVATE);
        // Percentages where 100 means unchanged; each size below is base + base × (percent − 100)
        // / 100, so 120 on a base of 20 gives 24 and 50 gives 10.
        int pref_key_font_size_buttbigtext = sharedPreferences.getInt("pref_key_font_size_buttbigtext", 100);
        int pref_key_font_size_buttsmalltext = sharedPreferences.getInt("pref_key_font_size_buttsmalltext", 100);
        // Any value other than "default" is used as an asset path for Typeface.createFromAsset.
        String pref_key_font_type_buttbigtext = sharedPreferences.getString("pref_key_font_type_buttbigtext", "default");
        String pref_key_font_type_buttsmalltext = sharedPreferences.getString("pref_key_font_type_buttsmalltext", "default");

        // Style flags are the presence of "1", "2" and "3" in a string set; an empty set matches
        // no branch below and leaves the background the layout or an earlier bind gave the button.
        Set<String> pref_key_ui_button_type = sharedPreferences.getStringSet("pref_key_ui_button_type", new HashSet<String>());
        boolean buttonRounded = pref_key_ui_button_type.contains("1");
        boolean buttonColor = pref_key_ui_button_type.contains("2");
        boolean buttonBorder = pref_key_ui_button_type.contains("3");

        // Each of the seven non-empty flag combinations picks one drawable; every variant with "1"
        // also sets the id label and favourite icon tint to colour 0 and pads the icon 4 px at top
        // and right.
        if (buttonRounded && !buttonColor && !buttonBorder) {
            holder.gridButton.setBackground(context.getDrawable(R.drawable.grid_station_button_rounded));
            holder.idText.setBackgroundTintList(ColorStateList.valueOf(0));
            holder.favoriteIcon.setBackgroundTintList(ColorStateList.valueOf(0));
            holder.favoriteIcon.setPadding(0, 4, 4, 0);
        } else if (buttonColor && !buttonRounded && !buttonBorder) {
            holder.gridButton.setBackground(context.getDrawable(R.drawable.grid_station_button_gradient));
        } else if (buttonRounded && buttonColor && !buttonBorder) {
            holder.gridButton.setBackground(context.getDrawable(R.drawable.grid_station_button_rounded_gradient));
            holder.idText.setBackgroundTintList(ColorStateList.valueOf(0));
            holder.favoriteIcon.setBackgroundTintList(ColorStateList.valueOf(0));
            holder.favoriteIcon.setPadding(0, 4, 4, 0);
        } else if (buttonBorder && !buttonColor && !buttonRounded) {
            holder.gridButton.setBackground(context.getDrawable(R.drawable.grid_station_button_stroke));
        } else if (buttonBorder && buttonColor && !buttonRounded) {
            holder.gridButton.setBackground(context.getDrawable(R.drawable.grid_station_button_gradient_stroke));
        } else if (buttonBorder && !buttonColor && buttonRounded) {
            holder.gridButton.setBackground(context.getDrawable(R.drawable.grid_station_button_rounded_stroke));
            holder.idText.setBackgroundTintList(ColorStateList.valueOf(0));
            holder.favoriteIcon.setBackgroundTintList(ColorStateList.valueOf(0));
            holder.favoriteIcon.setPadding(0, 4, 4, 0);
        } else if (buttonBorder && buttonColor && buttonRounded) {
            holder.gridButton.setBackground(context.getDrawable(R.drawable.grid_station_button_rounded_gradient_stroke));
            holder.idText.setBackgroundTintList(ColorStateList.valueOf(0));
            holder.favoriteIcon.setBackgroundTintList(ColorStateList.valueOf(0));
            holder.favoriteIcon.setPadding(0, 4, 4, 0);
        }

        // The large-text font goes to name and units outside USA and to callsign and frequency in
        // USA; the small-text font goes to frequency outside USA and name in USA.
        if (!"default".equals(pref_key_font_type_buttbigtext)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), pref_key_font_type_buttbigtext);
            if (!RadioService.isUSA) {
                holder.nameText.setTypeface(tf);
                holder.unitsText.setTypeface(tf);
            } else {
                holder.callsignText.setTypeface(tf);
                holder.freqText.setTypeface(tf);
            }
        }

        if (!"default".equals(pref_key_font_type_buttsmalltext)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), pref_key_font_type_buttsmalltext);
            if (!RadioService.isUSA) {
                holder.freqText.setTypeface(tf);
            } else {
                holder.nameText.setTypeface(tf);
            }
        }

        // A null entry skips the rest of the bind, so the recycled cell keeps whatever an earlier
        // bind left in it.
        Station currentStation = stations.get(position2);
        if (currentStation != null) {
            // The shown number is one-based: position 0 shows "1".
            holder.idText.setText(String.valueOf(position2 + 1));

            holder.nameText.setText(stations.get(position2).name);

            // The units string comes from the station's band id and is also passed in when
            // formatting the frequency.
            String units = Formatters.bandUnits(currentStation.freqRangeId);
            String freq = Formatters.formatFrequency(currentStation.freq, units);

            // Both paths set every visibility they depend on, because a recycled cell may still
            // hold the visibility of another station.
            if (currentStation.name != null && !currentStation.name.equals("")) { // PS NOT null
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(currentStation.name);
                holder.freqText.setVisibility(View.VISIBLE);
                holder.freqText.setText(freq + " " + units);
                if (!RadioService.isUSA) {
                    holder.unitsText.setVisibility(View.GONE);
                }
            } else { // PS null, indicate frequency on name if EUROPE, frequency with units if USA
                if (!RadioService.isUSA) {
                    holder.unitsText.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(freq);
                    holder.freqText.setVisibility(View.GONE);
                    holder.unitsText.setText(units);
                } else {
                    holder.nameText.setVisibility(View.GONE);
                    holder.freqText.setVisibility(View.VISIBLE);
                    holder.freqText.setText(freq + " " + units);
                }
            }

            // DYNAMIC TEXT SIZE ADJUSTMENTS
            if (!RadioService.isUSA) {
                // Since && binds tighter than ||, this reads (more than 3 columns and not logo
                // mode) or (logo mode with exactly 3 rows and more than 3 columns); these cells
                // get the 20/10/12 bases.
                if (RadioActivity.gridColumns > 3 && !logoMode || logoMode && RadioActivity.gridRows == 3 && RadioActivity.gridColumns > 3) {
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_20sp + dpHeight_20sp * (pref_key_font_size_buttbigtext - 100) / 100));
                    holder.unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_10sp + dpHeight_10sp * (pref_key_font_size_buttbigtext - 100) / 100));
                    holder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_12sp + dpHeight_12sp * (pref_key_font_size_buttsmalltext - 100) / 100));
                    if (!logoMode) {
                        // The logo is narrowed to size_40 only outside logo mode; in logo mode it
                        // keeps the width the layout gives it.
                        holder.logoImage.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.size_40);
                    }
                    holder.logoImage.requestLayout();
                } else if (RadioActivity.gridRows < 3 && logoMode) {
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_30sp + dpHeight_30sp * (pref_key_font_size_buttbigtext - 100) / 100));
                    holder.unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_15sp + dpHeight_15sp * (pref_key_font_size_buttbigtext - 100) / 100));
                    holder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_18sp + dpHeight_18sp * (pref_key_font_size_buttsmalltext - 100) / 100));
                    holder.logoImage.requestLayout();
                } else {
                    // Of the remaining grids, exactly 3×3 gets 25/10/12; any other gets 30/15/18
                    // and, outside logo mode, a size_60 logo.
                    if (RadioActivity.gridRows == 3 && RadioActivity.gridColumns == 3) {
                        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_25sp + dpHeight_25sp * (pref_key_font_size_buttbigtext - 100) / 100));
                        holder.unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_10sp + dpHeight_10sp * (pref_key_font_size_buttbigtext - 100) / 100));
                        holder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_12sp + dpHeight_12sp * (pref_key_font_size_buttsmalltext - 100) / 100));
                    } else {
                        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_30sp + dpHeight_30sp * (pref_key_font_size_buttbigtext - 100) / 100));
                        holder.unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_15sp + dpHeight_15sp * (pref_key_font_size_buttbigtext - 100) / 100));
                        holder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_18sp + dpHeight_18sp * (pref_key_font_size_buttsmalltext - 100) / 100));
                        if (!logoMode) {
                            holder.logoImage.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.size_60);
                        }
                        holder.logoImage.requestLayout();
                    }
                }
            } else { // IS USA
                // Same grid grouping as outside USA, but the name uses the small-text percentage
                // and the callsign the large-text one.
                if (RadioActivity.gridColumns > 3 && !logoMode || logoMode && RadioActivity.gridRows == 3 && RadioActivity.gridColumns > 3) {
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_12sp + dpHeight_12sp * (pref_key_font_size_buttsmalltext - 100) / 100));
                    holder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_20sp + dpHeight_20sp * (pref_key_font_size_buttbigtext - 100) / 100));
                    if (!logoMode)
                        holder.logoImage.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.size_40);
                } else {
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_18sp + dpHeight_18sp * (pref_key_font_size_buttsmalltext - 100) / 100));
                    holder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_25sp + dpHeight_25sp * (pref_key_font_size_buttbigtext - 100) / 100));
                    if (!logoMode)
                        holder.logoImage.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.size_60);
                }
                holder.logoImage.requestLayout();
                // With exactly 3 rows the top and bottom weight views are hidden, and nothing in
                // this bind shows them again.
                if (RadioActivity.gridRows == 3 && RadioService.isUSA) {
                    holder.topWeightText.setVisibility(View.GONE);
                    holder.bottomWeightText.setVisibility(View.GONE);
                }
            }
            // END DYNAMIC TEXT SIZE ADJUSTMENTS

            if (RadioService.isUSA) {
                // These sizes override the ones set above. With more than 3 columns, a sign longer
                // than 4 characters is fixed at 16 with no user percentage; otherwise a longer
                // sign drops from base 20 to 18. Frequency here uses the large-text percentage.
                if (currentStation.sign != null && !currentStation.sign.equals("")) {
                    holder.callsignText.setText(currentStation.sign);
                    holder.callsignText.setVisibility(View.VISIBLE);
                    if (RadioActivity.gridColumns > 3) {
                        holder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_12sp + dpHeight_12sp * (pref_key_font_size_buttbigtext - 100) / 100));
                        if (currentStation.sign.length() > 4)
                            holder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, dpHeight_16sp);
                    } else {
                        if (currentStation.sign.length() > 4)
                            holder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_18sp + dpHeight_18sp * (pref_key_font_size_buttbigtext - 100) / 100));
                        else
                            holder.callsignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_20sp + dpHeight_20sp * (pref_key_font_size_buttbigtext - 100) / 100));
                        holder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_16sp + dpHeight_16sp * (pref_key_font_size_buttbigtext - 100) / 100));
                    }
                } else {
                    // Tolerates a layout with no item_callsign view; without a sign, frequency
                    // becomes the main text at base 18 or 25.
                    if (holder.callsignText != null) holder.callsignText.setVisibility(View.GONE);
                    if (RadioActivity.gridColumns > 3 && !logoMode)
                        holder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_18sp + dpHeight_18sp * (pref_key_font_size_buttbigtext - 100) / 100));
                    else
                        holder.freqText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (dpHeight_25sp + dpHeight_25sp * (pref_key_font_size_buttbigtext - 100) / 100));
                }
            }

            // A logo is loaded only when imguri is non-empty and RadioActivity.showStationLogos is
            // on; otherwise the logo view is cleared or hidden.
            if (currentStation.imguri != null && !currentStation.imguri.equals("")) {
                if (RadioActivity.showStationLogos) { // STATION LOGOS MODE
                    // Values starting with "pty" are looked up as drawable resources in this
                    // package; any other value is treated as a file path and loaded only if the
                    // file exists.
                    if (currentStation.imguri.startsWith("pty")) {
                        int resId = context.getResources().getIdentifier(currentStation.imguri, "drawable", context.getPackageName());
                        holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, resId));
                        holder.logoImage.setVisibility(View.VISIBLE);
                    } else {
                        File imgFile = new File(currentStation.imguri);
                        holder.logoImage.setImageDrawable(imgFile.exists() ? Drawable.createFromPath(currentStation.imguri) : null);
                    }
                    // A "pty" logo stays visible even with a null drawable, while a file logo
                    // shows only when a drawable was loaded.
                    holder.logoImage.setVisibility(holder.logoImage.getDrawable() != null || currentStation.imguri.startsWith("pty") ? View.VISIBLE : View.GONE);

                    // In logo mode a cell whose logo is shown shows only the image, and every text
                    // view is hidden.
                    if (logoMode) {
                        if (holder.logoImage.getVisibility() == View.VISIBLE) {
                            holder.freqText.setVisibility(View.GONE);
                            holder.nameText.setVisibility(View.GONE);
                            if (!RadioService.isUSA) {
                                holder.unitsText.setVisibility(View.GONE);
                            }
                            if (!RadioService.isUSA) {
                                holder.topWeightText.setVisibility(View.GONE);
                            }
                            if (!RadioService.isUSA) {
                                holder.bottomWeightText.setVisibility(View.GONE);
                            }
                            if (RadioService.isUSA) {
                                holder.callsignText.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    holder.logoImage.setImageDrawable(null);
                    holder.logoImage.setVisibility(View.GONE);
                }
                // END STATION LOGO VISIBILITY ADJUSTMENTS
            } else {
                holder.logoImage.setVisibility(View.GONE);
            }

            // highlight the current and the selected station
            if (RadioActivity.currentStationIndex == position2) {
                holder.itemView.setActivated(true);
            } else {
                holder.itemView.setActivated(false);
            }

            if (this.selectedPosition == position2) {
                holder.itemView.setSelected(true);
                holder.itemView.setActivated(true);
            } else {
                holder.itemView.setSelected(false);
                holder.itemView.setActivated(false);
            }

            // show favorite icon if its favorite
            if (currentStation.favorite) {
                holder.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.favoriteIcon.setVisibility(View.GONE);
            }

            // drag'n'drop click interaction
            holder.itemView.setOnTouchListener(new StationClickHandler(this, context, position2, holder, currentStation));

            // Captured after the style steps above, then passed to the drag listener along with
            // the position and station.
            ColorStateList initialColor = holder.gridButton.getBackgroundTintList();

            holder.itemView.setOnDragListener(new StationDragListener(this, currentStation, holder, position2, initialColor));
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too and bind with no content.
        return stations.size();
    }

    /**
     * Views of one cell, looked up once when the holder is created; the Controllable start and
     * stop calls change the button's tint and scale.
     */
    public final class StationViewHolder extends RecyclerView.ViewHolder implements Controllable {
        public final ImageView favoriteIcon;
        public final TextView idText;
        public final TextView freqText;
        public final TextView callsignText;
        public final TextView nameText;
        public final TextView bottomWeightText;
        public final TextView topWeightText;
        public final ImageView logoImage;
        /**
         * Looked up only outside USA or in logo mode and otherwise left null; every use in binding
         * sits behind the non-USA check.
         */
        public TextView unitsText;
        public final RelativeLayout gridButton;

        public StationViewHolder(final View itemView) {
            super(itemView);

            idText = itemView.findViewById(R.id.item_id);
            freqText = itemView.findViewById(R.id.item_freq);

            // Reads the adapter's logoMode, which onCreateViewHolder sets before it builds the
            // holder.
            if (!RadioService.isUSA || logoMode) {
                unitsText = itemView.findViewById(R.id.item_units);
            }

            callsignText = itemView.findViewById(R.id.item_callsign);
            favoriteIcon = itemView.findViewById(R.id.item_favorite);
            logoImage = itemView.findViewById(R.id.station_logo);
            nameText = itemView.findViewById(R.id.item_name);
            topWeightText = itemView.findViewById(R.id.top_weight);
            bottomWeightText = itemView.findViewById(R.id.bott_weight);
            gridButton = itemView.findViewById(R.id.grid_button);
        }

        @Override
        public void start() {
            // Applies a fixed tint colour and scales the button up by 5 percent; stop clears the
            // tint list to null and scales back to 1.
            gridButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#88FFFFFF")));
            gridButton.setScaleX(1.05f);
            gridButton.setScaleY(1.05f);
        }

        @Override
        public void stop() {
            gridButton.setBackgroundTintList(null);
            gridButton.setScaleX(1.0f);
            gridButton.setScaleY(1.0f);
        }
    }

}
