/*
 * Builds the bundle that the state registry stores for the host activity's fragments. It calls
 * markState again and again while it returns true, moves fragmentLifecycleRegistry to stopped,
 * then saves the fragment manager's state. That state goes under the android:support:fragments
 * key, and the key is left out when the state is null.
 */
package GarroNia.OPEN_BRACE;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.Lifecycle;

public final class FragmentStateProvider implements StateRegistry.BundleSaver {
    public final HostActivity activity;

    public FragmentStateProvider(HostActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();

        // Keep marking fragment state until nothing changes.
        while (HostActivity.markState(this.activity.getHostFragmentManager())) {
        }
        this.activity.fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        Parcelable parcelable = this.activity.fragments.host.fragmentManager.saveAllState();
        if (parcelable != null) {
            bundle.putParcelable("android:support:fragments", parcelable);
        }
        return bundle;
    }
}
