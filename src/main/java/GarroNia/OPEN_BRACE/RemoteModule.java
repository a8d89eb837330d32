package GarroNia.OPEN_BRACE;

/** One module of the head unit's module service (FYT "toolkit" IPC). */
public interface RemoteModule {
    void sendCommand(int cmd, int[] ints, float[] floats, String[] strings);

    QueryResult query(int cmd, int[] ints, float[] floats, String[] strings);

    /** Delivers results of one code to the callback; flag 1 asks for the current value at once. */
    void register(ModuleCallback callback, int code, int flag);
}
