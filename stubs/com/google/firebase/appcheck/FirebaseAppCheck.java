/* Stand-in for Firebase App Check (not served here): needs the default FirebaseApp, keeps its settings. */
package com.google.firebase.appcheck;

import com.google.firebase.FirebaseApp;

public class FirebaseAppCheck {
    private AppCheckProviderFactory factory;
    private boolean autoRefresh;

    public static FirebaseAppCheck getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseAppCheck();
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        this.factory = factory;
    }

    public void setTokenAutoRefreshEnabled(boolean enabled) {
        this.autoRefresh = enabled;
    }
}
