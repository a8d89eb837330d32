/*
 * Abstract base that keeps a fixed Activity reference for its subclasses.
 */
package GarroNia.OPEN_BRACE;

import android.app.Activity;

public abstract class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(final Activity activity) {
        this.activity = activity;
    }
}
