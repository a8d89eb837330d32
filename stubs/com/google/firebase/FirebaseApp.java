/*
 * Stand-in for Firebase's FirebaseApp (not served by the registries here). There is no Firebase
 * project on this machine: no app is ever initialised, as with a build that has no options.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> APPS = new ArrayList<>();

    public static List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(APPS);
    }

    /** Returns null: no default options are bundled. */
    public static FirebaseApp initializeApp(Context context) {
        return null;
    }

    public static FirebaseApp getInstance() {
        if (APPS.isEmpty()) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        return APPS.get(0);
    }

    public boolean isDataCollectionDefaultEnabled() {
        return false;
    }
}
