package GarroNia.OPEN_BRACE;

import com.priritro.radio.R;

/** Utility class collecting view id resources for the preferences screen. */
public final class ViewIds {


    /**
     * These three are literal ints while the rest reference R.id, so they do not follow
     * regenerated resource ids.
     */
    public static final int preferences_detail = 2131362342;


    public static final int preferences_header = 2131362343;


    public static final int preferences_sliding_pane_layout = 2131362344;
    public static final int icon_frame = R.id.icon_frame;
    public static final int recycler_view = R.id.recycler_view;
    public static final int seekbar = R.id.seekbar;
    public static final int seekbar_value = R.id.seekbar_value;
    public static final int spinner = R.id.spinner;
    public static final int switchWidget = R.id.switchWidget;

}
