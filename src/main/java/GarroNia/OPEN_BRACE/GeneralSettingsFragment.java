/*
 * Builds the general settings page from an XML resource and adjusts it to the detected radio
 * platform. On S32 units it searches system/app and then system/priv-app for a car service
 * directory. It then sets the patched-server switch from marker files in that directory. The same
 * method fills in summaries for the shortcut and language lists and wires change listeners to
 * them. It also enables a restore item only when a backup file exists. Restoring copies a
 * serialized map into the default shared preferences, commits it and recreates the activity.
 */
package GarroNia.OPEN_BRACE;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;
import com.priritro.radio.SettingsActivity;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class GeneralSettingsFragment extends androidx.preference.PreferenceFragmentCompat {
   public static final int DEFAULT_INDEX = 0;
   /**
    * Created only on S32 units in onCreatePreferences and stays null elsewhere; its carServicePath
    * is filled by the directory search there.
    */
   public CarServiceLocator carServiceLocator;

   /**
    * Index 0 follows the system default and a positive index uses that entry value lowercased. A negative
    * index keeps the current locale, but still updates the configuration, posts the restart and
    * sets languageChanged.
    */
   public static void applyLanguage(GeneralSettingsFragment fragment, ListPreference preference, Object newValue) {
      Objects.requireNonNull(fragment);
      // ListPreference returns -1 when the value is not among the entry values, which leads to the
      // negative-index case.
      int index = preference.findIndexOfValue((String)newValue);
      Resources resources = fragment.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      Configuration configuration = resources.getConfiguration();
      if (index == 0) {
         Locale locale;
         // From Android N the first entry of the default LocaleList is used; older releases fall
         // back to Locale.getDefault().
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
         } else {
            locale = Locale.getDefault();
         }

         // Keeps only the language and drops the country, e.g. a default of en_US becomes en.
         configuration.setLocale(new Locale(locale.getLanguage()));
      } else if (index > 0) {
         String language = String.valueOf(preference.getEntryValues()[index]);
         // Entry values are lowercased before use, so an entry value of "DE" yields the locale de.
         Locale selected = new Locale(language.toLowerCase());
         configuration.setLocale(selected);
      }

      // Writes the changed configuration back into this fragment's Resources before the restart
      // task runs.
      resources.updateConfiguration(configuration, metrics);
      (new Handler()).post(new LanguageRestartTask(fragment));
      SettingsActivity.languageChanged = Boolean.TRUE;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FragmentActivity activity = this.getActivity();
      // Passing true re-reads the XML defaults, but values already stored are not overwritten.
      PreferenceManager.setDefaultValues(activity, R.xml.preference_general, true);
   }

   /**
    * Walks the preference tree depth-first. Groups are recursed into, List and EditText leaves get
    * the library's simple summary provider, and every other leaf is left unchanged.
    */
   public final void attachSummaryProviders(Preference preference) {
      if (preference instanceof PreferenceGroup) {
         PreferenceGroup group = (PreferenceGroup)preference;

         for(int i = 0; i < group.getPreferenceCount(); ++i) {
            this.attachSummaryProviders(group.getPreference(i));
         }
      } else {
         Preference.SummaryProvider provider;
         if (preference instanceof ListPreference) {
            // The shortcut preference manages its own summary
            if (preference == this.findPreference("pref_shortcut_package_name")) {
               return;
            }

            provider = ListPreference.SimpleSummaryProvider.getInstance();
         } else {
            if (!(preference instanceof EditTextPreference)) {
               return;
            }

            provider = EditTextPreference.SimpleSummaryProvider.getInstance();
         }

         preference.setSummaryProvider(provider);
      }

   }

   /** Restore: the saved preferences map (a serialized Map of key to value) goes back into the app's preferences. */
   public final boolean restorePreferences(File backup) {
      // Edits build up in this editor and are written only by commit below, so any failure while
      // reading leaves the stored preferences untouched.
      android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
      try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(backup))) {
         // A file whose object is not a Map fails the cast with ClassCastException, which the
         // catch handles. Entries of other value types are skipped without notice.
         for (java.util.Map.Entry<?, ?> entry : ((java.util.Map<?, ?>) in.readObject()).entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof java.util.Set) editor.putStringSet(key, (java.util.Set<String>) value);
         }
      } catch (java.io.IOException | ClassNotFoundException | ClassCastException e) {
         // Shows the exception text and still returns true, so the click counts as handled.
         android.widget.Toast.makeText(requireContext(), e.toString(), android.widget.Toast.LENGTH_LONG).show();
         return true;
      }
      // commit writes synchronously, so the restored values are stored before the activity is
      // rebuilt.
      editor.commit();
      android.widget.Toast.makeText(requireContext(), R.string.settings_restored, android.widget.Toast.LENGTH_SHORT).show();
      // Recreating rebuilds the settings pages so they load the restored values.
      requireActivity().recreate();
      // Set once the pages stand again: the UI page, built again, clears the flag.
      new Handler(android.os.Looper.getMainLooper()).post(() -> SettingsActivity.settingsChanged = Boolean.TRUE);
      return true;
   }

   @Override
   public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      // Must run before any findPreference call, since the lookups below depend on the inflated
      // hierarchy.
      this.addPreferencesFromResource(R.xml.preference_general);
      SwitchPreference autostart = this.findPreference("pref_key_radio_enable_autostart");
      SwitchPreference patchedServer = this.findPreference("pref_key_radio_enable_patchedserver");
      SwitchPreference fytInstaller = this.findPreference("pref_key_radio_enable_fytinstaller");
      PreferenceGroup screen = this.getPreferenceScreen();
      if (RadioService.isS32) {
         this.carServiceLocator = new CarServiceLocator();
      }

      if (!RadioService.isS32) {
         // The patched-server switch appears only on S32 units.
         screen.removePreference(patchedServer);
      }

      // The FYT installer switch is removed on every platform.
      screen.removePreference(fytInstaller);
      // Runs after the removals, so removed items get no summary provider.
      this.attachSummaryProviders(this.getPreferenceScreen());
      FragmentActivity activity = this.getActivity();

      StringBuilder builder;
      if (RadioService.isS32) {
         SwitchPreference patchedServerSwitch = this.findPreference("pref_key_radio_enable_patchedserver");
         CarServiceLocator locator = this.carServiceLocator;
         Objects.requireNonNull(locator);
         // Locate the car service app directory; a match in priv-app overrides one in app
         for (File file : (new File(CarServiceLocator.systemDir() + "/app/")).listFiles()) {
            if (file.isDirectory() && String.valueOf(file).contains("carService")) {
               locator.carServicePath = String.valueOf(file);
               break;
            }
         }

         for (File file : (new File(CarServiceLocator.systemDir() + "/priv-app/")).listFiles()) {
            if (file.isDirectory() && String.valueOf(file).contains("carService")) {
               locator.carServicePath = String.valueOf(file);
               break;
            }
         }

         String path = locator.carServicePath;
         // With no car service directory found, the switch keeps its stored state and gets no
         // listener.
         if (patchedServerSwitch != null && path != null) {
            // The app's folder name is the last part. For
            // /system/priv-app/carService the split gives ["", "system", "priv-app",
            // "carService"]. The files checked are then
            // /system/priv-app/carService/carService.apk.org and carService.apk.patch.
            String[] parts = path.split("/");
            StringBuilder originalPath = new StringBuilder();
            originalPath.append(path);
            originalPath.append("/");
            originalPath.append(parts[parts.length - 1]);
            originalPath.append(".apk.org");
            File original = new File(originalPath.toString());
            StringBuilder patchPath = new StringBuilder();
            patchPath.append(path);
            patchPath.append("/");
            patchPath.append(parts[parts.length - 1]);
            patchPath.append(".apk.patch");
            File patch = new File(patchPath.toString());
            // A backup of the original APK means the patched one is installed
            if (original.exists()) {
               patchedServerSwitch.setChecked(true);
            } else if (patch.exists() || !patch.exists() && !original.exists()) {
               patchedServerSwitch.setChecked(false);
            }

            // The listener receives the split path and the index of its last part, the folder name
            // used to build the two file names.
            patchedServerSwitch.setOnPreferenceChangeListener(new ApkPatchClickListener(this, activity, parts, path, parts.length - 1));
         }
      }

      ListPreference shortcut = this.findPreference("pref_shortcut_package_name");
      // With no value chosen, the summary names a platform equalizer activity. Allwinner and TS9
      // share one, then PX, S32 and FYT7862 are checked in that order, and any other platform
      // keeps its existing summary.
      if (shortcut != null && shortcut.getValue() == null) {
         // Allwinner and TS9 take the else branch further down; this branch handles every other
         // platform.
         if (!RadioService.isAllwinner && !RadioService.isTS9) {
            if (RadioService.isPX) {
               builder = new StringBuilder();
               builder.append(this.getString(R.string.launch_app));
               builder.append(this.getString(R.string.equalizer_btn));
               builder.append("    (com.microntek.ampsetup.MainActivity)");
               shortcut.setSummary(builder.toString());
            } else if (RadioService.isS32) {
               builder = new StringBuilder();
               builder.append(this.getString(R.string.launch_app));
               builder.append(this.getString(R.string.equalizer_btn));
               builder.append("    (android.car.app.dspsetting.DspSetting)");
               shortcut.setSummary(builder.toString());
            } else if (RadioService.isFYT7862) {
               builder = new StringBuilder();
               builder.append(this.getString(R.string.launch_app));
               builder.append(this.getString(R.string.equalizer_btn));
               builder.append("    (com.syu.eq)");
               shortcut.setSummary(builder.toString());
            }
         } else {
            builder = new StringBuilder();
            builder.append(this.getString(R.string.launch_app));
            builder.append(this.getString(R.string.equalizer_btn));
            builder.append("    (com.tw.eq.EQActivity)");
            shortcut.setSummary(builder.toString());
         }
      } else if (shortcut != null && shortcut.getValue() != null) {
         // With a value chosen, the summary shows its entry followed by the value in parentheses.
         builder = new StringBuilder();
         builder.append(this.getString(R.string.launch_app));
         // For a value with entry "Music" and value "com.x", the summary reads the launch_app
         // text, then "Music    (com.x)". An entry that cannot be found is appended as "null".
         builder.append(shortcut.getEntry());
         builder.append("    (");
         builder.append(shortcut.getValue());
         builder.append(")");
         shortcut.setSummary(builder.toString());
      }

      if (shortcut != null) {
         // The same listener class serves both the shortcut and the language list, told apart by
         // the last argument: 0 here and 1 for language.
         shortcut.setOnPreferenceChangeListener(new PreferenceChangeListener(this, shortcut, 0));
      }

      Preference restore = this.findPreference("restore");
      File backup;
      // From Android R the backup sits in the app's own external files directory; earlier releases
      // look in the root of external storage.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         backup = new File(this.requireActivity().getExternalFilesDir(null).getPath(), "NavRadio_Preferences");
      } else {
         backup = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "NavRadio_Preferences");
      }

      if (restore != null) {
         // Checked once while the page is built, so a backup created later only enables the item
         // when the page is rebuilt.
         restore.setEnabled(backup.exists());
         // The lambda captures the backup file resolved above.
         restore.setOnPreferenceClickListener(preference -> restorePreferences(backup));
      }

      ListPreference language = this.findPreference("pref_key_general_language");
      if (language != null) {
         if (language.getValue() == null) {
            // No value yet: the default locale stands in the summary instead of the provider's entry.
            language.setSummaryProvider(null);
            builder = new StringBuilder();
            // Locale.toString gives forms such as en_US, so that is the text shown; appending the
            // empty string adds nothing.
            builder.append(Locale.getDefault());
            builder.append("");
            String summary = builder.toString();
            language.setSummary(summary);
         }

         // Attached whether or not a value exists, so the first choice also goes through the
         // listener.
         language.setOnPreferenceChangeListener(new PreferenceChangeListener(this, language, 1));
      }

   }
}
