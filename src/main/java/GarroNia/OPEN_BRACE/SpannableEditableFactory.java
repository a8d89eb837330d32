/*
 * Editable factory that wraps text in ChangeWatcherEditable when the platform's DynamicLayout
 * ChangeWatcher class can be loaded, and otherwise returns the default Editable.
 */
package GarroNia.OPEN_BRACE;

import android.annotation.SuppressLint;
import android.text.Editable;

public final class SpannableEditableFactory extends Editable.Factory {
    public static volatile SpannableEditableFactory instance;
    public static Class<?> cwcClass;
    public static final Object lock = new Object();

    @SuppressLint("PrivateApi")
    public SpannableEditableFactory() {
        try {
            // Loads the class without initialising it. Any failure is swallowed and leaves
            // cwcClass null, so newEditable falls back to the default.
            cwcClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, SpannableEditableFactory.class.getClassLoader());
        }
        catch (Throwable ignored) {}
    }

    @Override
    public final Editable newEditable(CharSequence charSequence) {
        Class<?> cWatcherClass = cwcClass;
        if (cWatcherClass != null) {
            return new ChangeWatcherEditable(cWatcherClass, charSequence);
        }
        return super.newEditable(charSequence);
    }
}
