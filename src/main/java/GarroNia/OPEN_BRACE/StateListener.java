/*
 * Declares three lifecycle-style callbacks, onStop, onPause and onStart.
 */
package GarroNia.OPEN_BRACE;

public interface StateListener {
    void onStop();

    void onPause();

    void onStart();
}
