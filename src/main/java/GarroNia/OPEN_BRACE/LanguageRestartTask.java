package GarroNia.OPEN_BRACE;

import androidx.fragment.app.FragmentActivity;

/** Restarts the settings screen so its texts come up in the newly chosen language. */
public final class LanguageRestartTask implements Runnable {
    public final GeneralSettingsFragment fragment;

    public LanguageRestartTask(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) activity.recreate();
    }
}
