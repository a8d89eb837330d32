/*
 * Static pass-throughs that forward each nested-scrolling callback to the given ViewParent
 * unchanged and return whatever the parent returns.
 */
package GarroNia.OPEN_BRACE;

import android.view.View;
import android.view.ViewParent;

public final class NestedScrollHelper {
    /**
     * z is the consumed flag passed to the parent's fling callback. f and f2 are forwarded as the
     * horizontal and vertical velocities.
     */
    public static boolean onNestedFling(ViewParent viewParent, View view, float f, float f2, boolean z) {
        return viewParent.onNestedFling(view, f, f2, z);
    }

    public static boolean onNestedPreFling(ViewParent viewParent, View view, float f, float f2) {
        return viewParent.onNestedPreFling(view, f, f2);
    }

    /**
     * iArr is the consumed array that the parent writes its used horizontal and vertical distances
     * into, so callers must pass an array of at least two elements.
     */
    public static void onNestedPreScroll(ViewParent viewParent, View view, int i, int i2, int[] iArr) {
        viewParent.onNestedPreScroll(view, i, i2, iArr);
    }

    public static void onNestedScroll(ViewParent viewParent, View view, int i, int i2, int i3, int i4) {
        viewParent.onNestedScroll(view, i, i2, i3, i4);
    }

    public static void onNestedScrollAccepted(ViewParent viewParent, View view, View view2, int i) {
        viewParent.onNestedScrollAccepted(view, view2, i);
    }

    public static boolean onStartNestedScroll(ViewParent viewParent, View view, View view2, int i) {
        return viewParent.onStartNestedScroll(view, view2, i);
    }

    public static void onStopNestedScroll(ViewParent viewParent, View view) {
        viewParent.onStopNestedScroll(view);
    }
}
