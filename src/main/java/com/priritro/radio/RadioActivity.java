package com.priritro.radio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The main screen: frequency, RDS text and the station presets. */
public class RadioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
    }

    // --- first-run intro ---
    /** True once the first-run intro has finished (DefaultIntro sets it); kept in the preferences. */
    public static boolean R2;

    {
        getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onCreate(androidx.lifecycle.LifecycleOwner owner) {
                startIntroOnFirstRun();
            }
        });
    }

    /** Until the intro has been finished once, the intro opens instead of the main screen. */
    private void startIntroOnFirstRun() {
        android.content.SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        if (R2) prefs.edit().putBoolean("pref_key_intro_done", true).apply();
        else R2 = prefs.getBoolean("pref_key_intro_done", false);
        if (!R2) {
            startActivity(new android.content.Intent(this, com.priritro.radio.ui.intro.DefaultIntro.class));
            finish();
        }
    }
}
