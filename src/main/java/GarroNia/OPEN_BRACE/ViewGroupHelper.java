/*
 * Gives access to the child drawing order and layout suppression across platform versions. On API
 * 29 and newer both use the public ViewGroup methods. Below that, getChildDrawingOrder looks up
 * the hidden method by reflection once and caches it. suppressLayout tries a direct call and gives
 * up for good after a NoSuchMethodError.
 */
package GarroNia.OPEN_BRACE;

import android.os.Build;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewGroupHelper {
	public static Method getChildDrawingOrderMethod;
	public static boolean reflectionResolved;
	public static boolean suppressLayoutEnabled = true;

	public static int getChildDrawingOrder(ViewGroup vg, int i) {
		if (Build.VERSION.SDK_INT >= 29) return vg.getChildDrawingOrder(i);
		// The lookup runs only once, even if it fails; after a failure every call returns i, the
		// plain order.
		if (!reflectionResolved) {
			try {
				getChildDrawingOrderMethod = ViewGroup.class.getDeclaredMethod("getChildDrawingOrder", int.class, int.class);
				getChildDrawingOrderMethod.setAccessible(true);
			} catch (NoSuchMethodException ignored) {
			}
			reflectionResolved = true;
		}
		if (getChildDrawingOrderMethod != null) {
			try {
				// The hidden method takes the child count first, then the drawing position.
				return (Integer) getChildDrawingOrderMethod.invoke(vg, vg.getChildCount(), i);
			} catch (IllegalAccessException | InvocationTargetException e) {
				return i;
			}
		}
		return i;
	}

	public static void suppressLayout(ViewGroup vg, boolean suppress) {
		if (Build.VERSION.SDK_INT >= 29) {
			vg.suppressLayout(suppress);
		} else if (suppressLayoutEnabled) {
			// Call the method only if it is available.
			try {
				vg.suppressLayout(suppress);
			} catch (NoSuchMethodError nse) {
				suppressLayoutEnabled = false;
			}
		}
	}
}
