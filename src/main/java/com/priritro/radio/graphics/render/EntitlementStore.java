/*
 * Keeps one store per application context over the private preferences file "entitlement_store".
 * Building it loads or creates a random install id, hashes the Android ID with the package name
 * into a device hash, and loads any saved token. saveLicense records the provider and token
 * together with the current device hash. getLicense reports premium only when a provider is saved
 * and the saved hash equals the current one, so a saved licence whose hash came from another
 * Android ID or package reads as not premium.
 */
package com.priritro.radio.graphics.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Local licence cache: the licence saved after a validated purchase or redeemed code, this
 * install's id, the licence token and the device hash a licence is bound to.
 */
public final class EntitlementStore {
    /**
     * Volatile, so the unlocked first read in getInstance sees a fully built store.
     */
    private static volatile EntitlementStore instance;

    /** The cached licence: premium only while it is bound to this device. */
    public static final class License {
        public final boolean isPremium;
        public final String deviceHash;

        License(boolean isPremium, String deviceHash) {
            this.isPremium = isPremium;
            this.deviceHash = deviceHash;
        }
    }

    private final Context context;
    private final SharedPreferences prefs;
    public final String installId;
    public final String deviceHash;
    public volatile String token;

    private EntitlementStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("entitlement_store", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        // The id is created once and persisted; every later construction reads the same value
        // back.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        installId = id;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // With a null ANDROID_ID the hash covers only ":" plus the package name, so it is the same
        // for every such device.
        deviceHash = sha256((androidId != null ? androidId : "") + ":" + context.getPackageName());
        token = prefs.getString("license_token", null);
    }

    public static EntitlementStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        EntitlementStore store = instance;
        // Double-checked locking: a new store replaces the cached one whenever the caller's
        // application context is a different object.
        if (store == null || store.context != app) {
            synchronized (EntitlementStore.class) {
                store = instance;
                if (store == null || store.context != app) {
                    instance = store = new EntitlementStore(app);
                }
            }
        }
        return store;
    }

    public License getLicense() {
        String provider = prefs.getString("license_provider", null);
        String boundHash = prefs.getString("license_device_hash", null);
        // Both parts are needed: a provider saved with a hash that differs from the current one
        // gives false.
        return new License(provider != null && deviceHash.equals(boundHash), deviceHash);
    }

    public boolean isPremium() {
        return getLicense().isPremium;
    }

    /** Saves a licence validated by the server, bound to this device. */
    public void saveLicense(String provider, String licenseToken) {
        prefs.edit()
                .putString("license_provider", provider)
                .putString("license_token", licenseToken)
                .putString("license_device_hash", deviceHash)
                .apply();
        // apply() writes in the background, so the field is set directly to make the new token
        // visible at once in this process.
        token = licenseToken;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // "%02x" gives two lower-case hex digits per byte, so the 32-byte digest becomes 64
            // characters.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // The exception is checked but not declared, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
