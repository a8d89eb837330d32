package GarroNia.OPEN_BRACE;

import android.content.Context;

import com.priritro.radio.RadioSharedPreferences;

/** The app's preferences and station-list store under the name the screens use. */
public class PreferenceStore extends RadioSharedPreferences {
    public PreferenceStore(Context context) {
        super(context);
    }
}
