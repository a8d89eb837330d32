package GarroNia.OPEN_BRACE;

/**
 * Callback with a per-result method and a separate completion method.
 */
public interface ResultCallback {
    void onResult(CallbackResult result);

    void onDone();
}
