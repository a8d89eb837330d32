/*
 * Dialog click handler that records an acknowledgement in the holder's SharedPreferences. Variant
 * 0 sets pref_key_radio_fyt_ok to true, and any other variant sets pref_key_radio_custom_rom_ok to
 * true. The clicked button value is not used.
 */
package GarroNia.OPEN_BRACE;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class RadioPrefSaver implements DialogInterface.OnClickListener {
	public final int variant;
	public final LogoSettings prefHolder;

	public RadioPrefSaver(LogoSettings prefHolder, int variant) {
		this.variant = variant;
		this.prefHolder = prefHolder;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int value) {
		switch (variant) {
			case 0: {
				// A null holder skips the write. apply() updates the in-memory preferences at once
				// and writes to disk in the background.
				if (prefHolder != null) {
					try {
						SharedPreferences.Editor editor = prefHolder.preferences.edit();
						editor.putBoolean("pref_key_radio_fyt_ok", true);
						editor.apply();
					} catch (ActivityNotFoundException unused) {
					}
				}
				break;
			}

			default: {
				if (prefHolder != null) {
					try {
						SharedPreferences.Editor editor = prefHolder.preferences.edit();
						editor.putBoolean("pref_key_radio_custom_rom_ok", true);
						editor.apply();
					} catch (ActivityNotFoundException unused) {
					}
				}
				break;
			}
		}
	}
}
