package com.priritro.radio;

import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.priritro.radio.graphics.render.RenderCapability;
import com.priritro.radio.licensing.EntitlementChecker;
import com.priritro.radio.licensing.NoopEntitlementChecker;
import com.priritro.radio.logo.LogoRepository;
import com.syu.MyApplication;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Main application class for the Radio application.
 * <p>
 * On start it applies the saved night mode, checks whether Google Play Services
 * and Firebase are usable, and then sets up Crashlytics, App Check, Firebase Auth,
 * the logo repository, the entitlement checker and the render singleton.
 */
public class RadioApplication extends MyApplication {
    /**
     * GMS/Firebase availability flag, set once in onCreate().
     */
    public static volatile boolean firebaseAvailable = false;

    /**
     * The shared instance is assigned in the constructor, so it is already set before onCreate()
     * runs.
     */
    public RadioApplication() {
        instance = this;
    }

    @Override
    public final void onCreate() {
        // The superclass setup runs before anything in this method.
        super.onCreate();

        // Apply the user's saved night mode preference before any UI is inflated.
        {
            NightModePreference nmPref = NightModePreference.getInstance(getApplicationContext());
            // Bound the wait so a slow preference load cannot block start-up.
            if (nmPref != null) {
                // After at most 50 ms the mode is read whether or not loading has finished. An
                // interrupt is re-flagged on the thread, not swallowed.
                try { nmPref.latch.await(50, TimeUnit.MILLISECONDS); }
                catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                int mode = nmPref.getMode();
                // 1 -> night, 3 -> follow system, anything else -> day
                AppCompatDelegate.setDefaultNightMode(mode != 1
                        ? mode != 3 ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        : AppCompatDelegate.MODE_NIGHT_YES);
            }
        }

        // ============================================================
        // FIREBASE AVAILABILITY CHECK (cached in static field)
        // ============================================================
        boolean localAvailable = false;
        // System clock check — with an invalid date GMS/Firebase are disabled
        // for this session.
        boolean clockOk;
        {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // A year before 2025 counts as an unset clock. The whole GMS/Firebase block is then
            // skipped and firebaseAvailable stays false.
            clockOk = year >= 2025;
            if (!clockOk) {
                Log.w("RadioApplication", "System clock is invalid. SSL/Firebase disabled.");
            }
        }
        if (clockOk) {
            try {
                // STEP 1: Check Google Play Services availability
                int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);

                // Only a result of 0 marks GMS as usable. Any other code leaves the flag false
                // without logging.
                if (resultCode == ConnectionResult.SUCCESS) {
                    // STEP 2: Probe the GMS module
                    GoogleApiAvailability.getInstance().getErrorString(resultCode);

                    localAvailable = true;
                }

            } catch (SecurityException se) {
                Log.w("RadioApplication", "GMS Broker broken (SecurityException) - Disabling GMS features", se);
                localAvailable = false;
            } catch (Exception e) {
                Log.w("RadioApplication", "GMS check failed", e);
                localAvailable = false;
            }

            // STEP 3: Initialize FirebaseApp if needed, then probe Firestore.
            // An IllegalStateException from the initialization leaves the flag as it is.
            if (localAvailable) {
                try {
                    if (FirebaseApp.getApps(this).isEmpty()) {
                        FirebaseApp.initializeApp(this);
                    }
                    try {
                        // A NullPointerException, a SecurityException or any other exception here
                        // all leave the flag false. Only the log message differs.
                        FirebaseFirestore.getInstance();
                    } catch (NullPointerException npe) {
                        Log.w("RadioApplication", "Firebase Firestore component not present \u2014 disabling GMS", npe);
                        localAvailable = false;
                    } catch (SecurityException se) {
                        Log.w("RadioApplication", "GMS Broker rejected connection during Firebase probe", se);
                        localAvailable = false;
                    } catch (Exception e) {
                        Log.w("RadioApplication", "Firebase probe failed \u2014 disabling GMS", e);
                        localAvailable = false;
                    }
                } catch (IllegalStateException ise) {
                } catch (Exception e) {
                    Log.w("RadioApplication", "Firebase initialization failed", e);
                    localAvailable = false;
                }
            }
        }

        // The volatile field is written once, after all probes, so other threads never see a true
        // that a later probe withdraws.
        firebaseAvailable = localAvailable;

        // ============================================================
        // CRASHLYTICS INITIALIZATION
        // ============================================================
         try {
             // This runs even when Firebase is unavailable, with the flag passed in. A failure is
             // logged and start-up continues.
             FirebaseCrashlytics
                 .getInstance().setCrashlyticsCollectionEnabled(firebaseAvailable);
        } catch (Exception e) {
             Log.w("RadioApplication", "Crashlytics init failed", e);
        }

        // ============================================================
        // APP CHECK INITIALIZATION
        //
        // Installs the Play Integrity App Check provider.
        // This block is only reached when firebaseAvailable == true (GMS ok).
        // ============================================================
        if (firebaseAvailable) {
            try {
                FirebaseAppCheck appCheck = FirebaseAppCheck.getInstance();

                try {
                    // If the Play Integrity step throws, App Check keeps its earlier state and
                    // start-up goes on.
                    boolean autoRefreshEnabled = FirebaseApp.getInstance().isDataCollectionDefaultEnabled();

                    appCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
                    appCheck.setTokenAutoRefreshEnabled(autoRefreshEnabled);
                } catch (Exception integrityError) {
                    Log.w("RadioApplication", "Play Integrity not usable", integrityError);
                }
                
            } catch (Exception e) {
                Log.w("RadioApplication", "App Check init failed", e);
            }
        }

        // ============================================================
        // SILENT SIGN-IN
        //
        // Reuses the cached user if there is one, otherwise signs in
        // without any UI.
        // ============================================================
        if (firebaseAvailable) {
            try {
                FirebaseAuth silentAuth = FirebaseAuth.getInstance();
                FirebaseUser cachedUser = silentAuth.getCurrentUser();
                if (cachedUser != null) {
                    cachedUser.getUid().substring(0, 8);
                } else {
                    // The task is not awaited. The empty listeners let onCreate() return without
                    // waiting for the sign-in outcome.
                    silentAuth.signInAnonymously()
                        .addOnSuccessListener(r -> {})
                        .addOnFailureListener(error -> {});
                }
            } catch (Exception e) {
                // Sign-in problems are ignored.
            }
        }

        // --- Logo repository init ---
        // Must come after firebaseAvailable is set and Crashlytics is initialised.
        try {
            LogoRepository.init(this);
            if (LogoRepository.INSTANCE == null)
                LogoRepository.init(this);
            LogoRepository repository = LogoRepository.INSTANCE;
            // Apply the persisted firebase-enabled and test-mode preferences.
            SettingsPrefs settings = new SettingsPrefs(this);
            // Without a saved value, Firebase logos default to enabled and test mode to off.
            repository.firebaseEnabled = settings.prefs.getBoolean("pref_key_logo_firebase_enabled", true);
            repository.testMode = settings.prefs.getBoolean("pref_key_test_mode_enabled", false);

        } catch (Exception e) {
            Log.w("RadioApplication", "LogoRepository init error", e);
        }

        EntitlementChecker drawingContext;
        // The checker is loaded by name so this class still runs when GooglePlayEntitlementChecker
        // is absent. Every failure falls back to NoopEntitlementChecker, so drawingContext is
        // never null below.
        try {
            Class<?> cls = Class.forName("com.priritro.radio.licensing.GooglePlayEntitlementChecker");
            Object instance = cls.getMethod("getInstance").invoke(null);
            drawingContext = (EntitlementChecker) instance;
        } catch (ClassNotFoundException e) {
            // OSS build: licensed sources not included — use no-op checker
            drawingContext = new NoopEntitlementChecker();
        } catch (Exception e) {
            Log.w("RadioApplication", "DrawingContext: reflection failed \u2014 falling back to NoopEntitlementChecker", e);
            drawingContext = new NoopEntitlementChecker();
        }
        // The chosen checker is initialised before RenderCapability receives it.
        drawingContext.initialize(this);

        // ============================================================
        // RENDER SINGLETON
        // Created once (double-checked) with the application context and
        // the entitlement checker.
        // ============================================================
        if (RenderCapability.instance == null) {
            synchronized (RenderCapability.class) {
                // This second check inside the lock stops two threads from both creating an
                // instance.
                if (RenderCapability.instance == null) {
                    RenderCapability.appContext = getApplicationContext();
                    RenderCapability.instance = new RenderCapability(drawingContext, 0);
                }
            }
        }
    }
}
