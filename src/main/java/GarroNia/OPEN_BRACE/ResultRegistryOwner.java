/*
 * Implemented by objects that expose an activity result registry for callers to obtain.
 */
package GarroNia.OPEN_BRACE;

public interface ResultRegistryOwner {
    androidx.activity.result.a getActivityResultRegistry();
}
