/*
 * Preference inflated from XML attributes whose isSelectable is final and always returns false.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.util.AttributeSet;

public class NoOpPreference extends androidx.preference.Preference {
    public NoOpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }
}
