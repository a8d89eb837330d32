package GarroNia.OPEN_BRACE;

/** Receives the module notifications MainThreadNotifier delivers on the main thread. */
public interface OnNotifyListener {
    void onNotify(int code, int[] ints, float[] floats, String[] strings);
}
