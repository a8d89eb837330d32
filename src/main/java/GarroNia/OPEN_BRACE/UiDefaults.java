/*
 * Holds the default Overlay and Policy constants; the static block also reads Settings.DEFAULTS
 * without keeping it.
 */
package GarroNia.OPEN_BRACE;

public final class UiDefaults {
    public static final Overlay defaultOverlay = Overlay.DEFAULT;
    public static final Policy defaultPolicy;

    static {
        Settings settings = Settings.DEFAULTS;
        defaultPolicy = Policy.DEFAULT;
    }
}
