/*
 * Theme-attribute helpers. They check that a context's theme defines the AppCompat windowActionBar
 * attribute, resolve an attribute to a colour or ColorStateList, and derive the disabled form of a
 * colour. Resolution reuses one static one-element attribute array and a per-thread TypedValue.
 * Every TypedArray is recycled in a finally block, so it is released even when reading throws.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public final class ThemeUtils {

    public static final int[] DISABLED_STATE_SET;
    public static final int[] FOCUSED_STATE_SET;
    public static final int[] PRESSED_STATE_SET;
    public static final int[] CHECKED_STATE_SET;
    public static final int[] EMPTY_STATE_SET;
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE;
    public static final int[] TEMP_STATE_ARRAY;

    static {
        // A negative attribute id means the state must be absent, so this set matches the
        // not-enabled state.
        DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};
        FOCUSED_STATE_SET = new int[]{android.R.attr.state_focused};
        PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
        CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
        EMPTY_STATE_SET = new int[0];
        TYPED_VALUE_CACHE = new ThreadLocal<>();
        TEMP_STATE_ARRAY = new int[1];
    }

    /**
     * Only logs an error when windowActionBar is missing; nothing is thrown.
     */
    public static void checkAppCompatTheme(View view, Context context) {
        TypedArray a = context.obtainStyledAttributes(Styleable.AppCompatTheme);
        try {
            if (!a.hasValue(Styleable.AppCompatTheme_windowActionBar)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Uses the disabled entry of a stateful ColorStateList when the attribute resolves to one.
     * Otherwise it scales the plain colour's alpha by the theme's android:disabledAlpha. Example:
     * alpha 255 with disabledAlpha 0.5 gives Math.round(127.5) = 128.
     */
    public static int resolveDisabledColor(Context context, int colorId) {
        ColorStateList csl = resolveColorStateList(context, colorId);
        if (csl != null && csl.isStateful()) {
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        } else {
            final ThreadLocal<TypedValue> tv = TYPED_VALUE_CACHE;
            TypedValue typedValue = tv.get();
            // Creates one TypedValue per thread on first use and keeps it for later calls.
            if (typedValue == null) {
                typedValue = new TypedValue();
                tv.set(typedValue);
            }
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
            float disabledAlpha = typedValue.getFloat();
            int baseColor = resolveColor(context, colorId);
            return ColorUtils.setAlphaComponent(baseColor, Math.round(Color.alpha(baseColor) * disabledAlpha));
        }
    }

    public static int resolveColor(Context context, int attr) {
        final int[] tempArray = TEMP_STATE_ARRAY;
        tempArray[0] = attr;
        TypedArray a = context.obtainStyledAttributes(null, tempArray);
        try {
            // Returns 0 (transparent black) when the attribute is not set.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList resolveColorStateList(Context context, int colorId) {
        int[] tempArray = TEMP_STATE_ARRAY;
        tempArray[0] = colorId;
        TypedArray a = context.obtainStyledAttributes(null, tempArray);
        try {
            // A resource reference is first loaded through ColorStateListCompat. If there is none,
            // or it yields null, TypedArray.getColorStateList is used, which returns null when the
            // attribute is unset.
            if (a.hasValue(0)) {
                int resId = a.getResourceId(0, 0);
                if (resId != 0) {
                    ColorStateList csl = ColorStateListCompat.getColorStateList(context, resId);
                    if (csl != null) {
                        return csl;
                    }
                }
            }
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }
}
