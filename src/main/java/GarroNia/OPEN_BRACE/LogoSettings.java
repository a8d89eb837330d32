package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/** The app's settings as the logo code reads them. */
public final class LogoSettings {
    /** Base of the logo-pack downloads; the nation value (a pack file name) is appended. */
    public static final String LOGO_URL_PROPERTY = "radio.logos.url";

    public final SharedPreferences preferences;

    public LogoSettings(Context context) {
        this.preferences = context.getSharedPreferences("com.priritro.radio_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return preferences.getStringSet(key, def);
    }

    /** The chosen logo pack (pref_key_radio_logo_nation), "" when none. */
    public String getLogoNationUrl() {
        return preferences.getString("pref_key_radio_logo_nation", "");
    }

    /** Where the chosen pack is downloaded from, "" when no pack is chosen. */
    public String getDownloadUrl() {
        String nation = getLogoNationUrl();
        if (nation == null || nation.isEmpty()) return "";
        String base = System.getProperty(LOGO_URL_PROPERTY, "http://localhost:8080/logos/");
        return base.endsWith("/") ? base + nation : base + "/" + nation;
    }

    public boolean usePtyLogos() {
        return preferences.getBoolean("pref_key_radio_pty_logos", false);
    }
}
