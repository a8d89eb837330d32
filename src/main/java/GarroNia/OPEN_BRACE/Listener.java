/*
 * Callback with a message hook taking an i8, plus start and stop notifications.
 */
package GarroNia.OPEN_BRACE;

public interface Listener
{
    void onMessage(i8 error);

    void onStart();

    void onStop();
}
