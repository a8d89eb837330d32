/*
 * Delivers a code and three arrays to one listener on the Android main thread. dispatchNotify runs
 * the task at once when called on that thread and otherwise posts it to a shared main-looper
 * handler.
 */
package GarroNia.OPEN_BRACE;

import android.os.Handler;
import android.os.Looper;

public class MainThreadNotifier {

    public static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public OnNotifyListener listener = null;

    public final void dispatchNotify(int code, int[] ints, float[] floats, String[] strings) {
        NotifyTask task = new NotifyTask(code, ints, floats, strings);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    public final class NotifyTask implements Runnable {
        public int code;
        public int[] ints;
        public float[] floats;
        public String[] strings;

        public NotifyTask(int code, int[] ints, float[] floats, String[] strings) {
            this.code = code;
            // The arrays are kept by reference, so changes the caller makes before a posted task
            // runs are visible to the listener.
            this.ints = ints;
            this.floats = floats;
            this.strings = strings;
        }

        @Override
        public final void run() {
            // The listener is read when the task runs, not when it is dispatched, so a posted
            // notification goes to whichever listener is set then, or is dropped if none is.
            OnNotifyListener listener = MainThreadNotifier.this.listener;
            if (listener != null) {
                listener.onNotify(code, ints, floats, strings);
            }
        }
    }
}
