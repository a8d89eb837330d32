/*
 * Lazily created process-wide singleton that tells whether the caller runs on the Android main
 * thread, by comparing the main Looper's thread with the current thread.
 */
package GarroNia.OPEN_BRACE;

import android.os.Looper;

import java.util.Objects;

public final class MainThreadTransitions extends TaskExecutor {
    public static volatile MainThreadTransitions sharedInstance;
    public DefaultTaskExecutor defaultExecutor;
    public DefaultTaskExecutor delegate = defaultExecutor = new DefaultTaskExecutor();

    /**
     * Double-checked locking; the volatile field makes a second thread see a fully built instance.
     */
    public static MainThreadTransitions getInstance() {
        if (sharedInstance == null) {
            synchronized (MainThreadTransitions.class) {
                if (sharedInstance == null) {
                    sharedInstance = new MainThreadTransitions();
                }
            }
        }
        return sharedInstance;
    }

    public final boolean isOnMainThread() {
        // The delegate is only null-checked; the answer never depends on it.
        Objects.requireNonNull(this.delegate);
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
