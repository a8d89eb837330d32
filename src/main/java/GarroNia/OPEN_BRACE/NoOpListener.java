/*
 * LifecycleCallbacks implementation whose start, stop and destroy callbacks do nothing.
 */
package GarroNia.OPEN_BRACE;

public final class NoOpListener implements LifecycleCallbacks {
    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onStart() {
    }
}
