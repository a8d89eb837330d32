/*
 * Wraps a project TouchExplorationListener in a TouchExplorationListenerAdapter before adding it
 * to, or removing it from, the platform AccessibilityManager. Each method returns the platform
 * call's boolean result.
 */
package GarroNia.OPEN_BRACE;

import android.view.accessibility.AccessibilityManager;

public final class AccessibilityUtils {
    public static boolean addTouchListener(AccessibilityManager accessibilityManager, TouchExplorationListener listener) {
        return accessibilityManager.addTouchExplorationStateChangeListener(new TouchExplorationListenerAdapter(listener));
    }

    public static boolean removeTouchListener(AccessibilityManager accessibilityManager, TouchExplorationListener listener) {
        return accessibilityManager.removeTouchExplorationStateChangeListener(new TouchExplorationListenerAdapter(listener));
    }
}
