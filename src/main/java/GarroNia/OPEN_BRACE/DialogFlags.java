package GarroNia.OPEN_BRACE;

/** Whether one of the main screen's dialogs is up. */
public final class DialogFlags {
    public static boolean dialogShowing;

    private DialogFlags() {
    }
}
