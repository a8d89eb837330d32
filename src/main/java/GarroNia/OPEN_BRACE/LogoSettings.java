package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings as the logo and preset code reads them. */
public final class LogoSettings {
    public final SharedPreferences preferences;

    public LogoSettings(Context context) {
        this.preferences = context.getSharedPreferences("com.priritro.radio_preferences", Context.MODE_PRIVATE);
    }
}
