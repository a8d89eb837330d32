package GarroNia.OPEN_BRACE;

import android.content.Context;

import androidx.preference.Preference;

import java.io.File;

/**
 * The S32 patched car-service switch. On: the original APK is kept as .apk.org and the .apk.patch
 * becomes the APK. Off: the patched APK goes back to .apk.patch and .apk.org becomes the APK again.
 * The switch keeps its state when a file it needs is missing or cannot be renamed.
 */
public final class ApkPatchClickListener implements Preference.OnPreferenceChangeListener {
    public final GeneralSettingsFragment fragment;
    public final Context context;
    public final String[] parts;
    public final String path;
    /** Index of the app's name in parts. */
    public final int nameIndex;

    public ApkPatchClickListener(GeneralSettingsFragment fragment, Context context, String[] parts, String path, int nameIndex) {
        this.fragment = fragment;
        this.context = context;
        this.parts = parts;
        this.path = path;
        this.nameIndex = nameIndex;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String base = path + "/" + parts[nameIndex] + ".apk";
        File apk = new File(base);
        File original = new File(base + ".org");
        File patch = new File(base + ".patch");
        if ((Boolean) newValue) {
            return !original.exists() && patch.exists() && apk.renameTo(original) && patch.renameTo(apk);
        }
        return original.exists() && apk.renameTo(patch) && original.renameTo(apk);
    }
}
