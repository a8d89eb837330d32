package GarroNia.OPEN_BRACE;

/**
 * Connection callback of the module service: connected with its modules, and done (disconnected).
 */
public interface ResultCallback {
    void onConnected(ModuleProvider provider);

    void onDone();
}
