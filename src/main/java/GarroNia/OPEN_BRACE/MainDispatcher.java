package GarroNia.OPEN_BRACE;

public abstract class MainDispatcher extends BaseDispatcher {
    public abstract MainDispatcher immediate();

    /**
     * Returns the public name for the main dispatcher or its immediate variant. Otherwise it
     * returns null, so toString falls back.
     */
    public final String describe() {
        // Reading the default dispatcher makes sure its holder class is initialised first.
        WorkerDispatcher defaultDispatcher = DispatcherDefaults.defaultDispatcher;
        MainDispatcher main = MainDispatcherHolder.dispatcher;
        if (this == main) {
            return "Dispatchers.Main";
        }
        // Stays null when the immediate variant is unsupported, so the comparison below fails.
        MainDispatcher immediate = null;
        try {
            immediate = main.immediate();
        } catch (UnsupportedOperationException e) {
            // The main dispatcher has no immediate variant.
        }
        if (this == immediate) {
            return "Dispatchers.Main.immediate";
        }
        return null;
    }

    @Override
    public String toString() {
        String description = describe();
        // Falls back to the simple class name, '@', and the identity hash in hex.
        return description != null ? description : getClass().getSimpleName() + '@' + RuntimeChecks.identityHashHex(this);
    }
}
