package GarroNia.OPEN_BRACE;

/** Sends reports to the MCU through the connected module; dropped while none is connected. */
public final class McuLink {
    public static final McuLink sender = new McuLink();

    public void send(int cmd, int[] ints, float[] floats, String[] strings) {
        RemoteModule module = RadioHardware.controller.module;
        if (module != null) module.sendCommand(cmd, ints, floats, strings);
    }
}
