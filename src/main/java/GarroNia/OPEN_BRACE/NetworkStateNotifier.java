/*
 * Runnable that delivers one enabled or disabled value to a monitor. It always stores the value
 * and notifies the monitor's listener only when the value differs from the stored one.
 */
package GarroNia.OPEN_BRACE;

import java.util.Objects;

public final class NetworkStateNotifier implements Runnable {
    public final MonitorCallback callback;
    public final boolean enabled;

    public NetworkStateNotifier(MonitorCallback monitorCallback, boolean isEnabled) {
        this.callback = monitorCallback;
        this.enabled = isEnabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MonitorCallback networkCallback = this.callback;
        boolean isEnabled = this.enabled;
        Objects.requireNonNull(networkCallback);
        ThreadHelper.checkMainThread();
        MonitorState monitorState = networkCallback.monitor;
        boolean previousValue = monitorState.current;
        monitorState.current = isEnabled;
        // Example: stored true and new true updates silently; stored true and new false fires
        // onChanged(false).
        if (previousValue != isEnabled) {
            monitorState.listener.onChanged(isEnabled);
        }
    }
}
