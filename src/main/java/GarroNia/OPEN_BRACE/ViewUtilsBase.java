/*
 * Wraps either a View or, for type 3, that view's overlay, and forwards visibility changes to it.
 * Static helpers look up hidden framework members by reflection once per process. Each caches its
 * result together with a fetched flag, so a failed lookup is not retried.
 */
package GarroNia.OPEN_BRACE;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtilsBase implements ViewUtilsContract {
    public static Field viewFlagsField;
    public static boolean viewFlagsFetched;
    public static Class ghostViewClass;
    public static boolean ghostViewClassFetched;
    public static Method ghostAddMethod;
    public static boolean ghostAddFetched;
    public static Method ghostRemoveMethod;
    public static boolean ghostRemoveFetched;
    /**
     * Holds the View itself unless the instance was built with type 3, in which case it holds the
     * view's overlay.
     */
    public Object view;

    public ViewUtilsBase(View view, int type) {
        if (type != 3) {
            this.view = view;
        } else {
            this.view = view.getOverlay();
        }
    }

    /**
     * Resolves GhostView by name once; on failure ghostViewClass stays null, and the flag still
     * prevents another attempt.
     */
    public static void loadGhostViewClass() {
        if (ghostViewClassFetched) {
            return;
        }
        try {
            ghostViewClass = Class.forName("android.view.GhostView");
        } catch (ClassNotFoundException e) {
            Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e);
        }
        ghostViewClassFetched = true;
    }

    public void setViewFlags(View view, int viewFlags) {
        if (!viewFlagsFetched) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException unused) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            // Set even when the field is missing, so later calls skip reflection and leave the
            // flags untouched.
            viewFlagsFetched = true;
        }
        Field field = viewFlagsField;
        // Example: flags 0x4014 with new value 0x8 become (0x4014 & ~0xC) | 0x8 = 0x4018. An
        // access failure is swallowed and leaves the flags unchanged.
        if (field != null) {
            try {
                // Keep every flag except the visibility bits (0xC), then apply the new value.
                viewFlagsField.setInt(view, viewFlags | (field.getInt(view) & (-13)));
            } catch (IllegalAccessException unused) {
            }
        }
    }

    @Override
    public final void setVisibility(int visibility) {
        ((View) this.view).setVisibility(visibility);
    }

    @Override
    public final void attachToGroup(ViewGroup parent, View view) {
    }

    public ViewUtilsBase() {
    }
}
