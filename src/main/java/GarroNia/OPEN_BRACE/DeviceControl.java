package GarroNia.OPEN_BRACE;

/** Head-unit control state read before a shell command runs (no flags set here). */
public final class DeviceControl {
    public static int flags;

    private DeviceControl() {
    }
}
