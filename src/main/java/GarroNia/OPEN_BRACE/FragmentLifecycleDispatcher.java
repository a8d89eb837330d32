/*
 * Relays fragment lifecycle events up a chain of dispatchers. Each dispatch method first hands the
 * event to the m_2 object reached through the host's r fragment, when r is set, and then walks the
 * locally registered callbacks. The forwarded call always passes true as its last argument. The
 * chain therefore climbs from host to host until one has a null r. Nothing in this class adds to
 * callbacks, so registration has to happen from outside through the public list.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every dispatch method follows the same two steps: forward to the outer level first, then iterate
 * the local callbacks. Outer levels therefore see each event before this level's callbacks do.
 */
public final class FragmentLifecycleDispatcher {
    /**
     * Copy-on-write list, so each loop iterates a snapshot. A callback added or removed during a
     * dispatch neither breaks that loop nor joins it.
     */
    public final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Supplies the r fragment read at the start of every dispatch; a null r stops the upward
     * forwarding at this level.
     */
    public final androidx.fragment.app.n host;

    /**
     * Has no members, so a loop over callbacks can only null-check each entry.
     */
    public static final class Callback {}

    /**
     * Only stores the host; the callback list starts empty.
     */
    public FragmentLifecycleDispatcher(androidx.fragment.app.n host) {
        this.host = host;
    }

    public final void dispatchPreAttach(androidx.fragment.app.k fragment, Bundle bundle, boolean b) {
        // Read afresh on each call, so a change to the host's r takes effect on the next event.
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchPreAttach(fragment, bundle, true);
        }
        // With no registered callbacks this loop does nothing, and the method's only effect is the
        // upward forwarding.
        for (Callback callback : this.callbacks) {
            // A null entry in the list raises NullPointerException here, after the outer level has
            // already been notified.
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Reads the context through host.p into a local that nothing below uses; otherwise identical
     * to the other dispatchers.
     */
    public final void dispatchAttach(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.n host = this.host;
        Context context = host.p.e;
        androidx.fragment.app.k fragment2 = host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchAttach(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Same pattern as the pre-attach dispatch, carrying the bundle upward.
     */
    public final void dispatchPreCreate(androidx.fragment.app.k fragment, Bundle bundle, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchPreCreate(fragment, bundle, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Forwards without a bundle, then walks the callbacks.
     */
    public final void dispatchCreate(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchCreate(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Same two-step pattern: upward forward, then local callbacks.
     */
    public final void dispatchActivityCreate(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchActivityCreate(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Forwards the event alone; the view and bundle only travel with the view-created dispatch.
     */
    public final void dispatchViewCreate(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchViewCreate(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Like the attach dispatch, fetches the host context before forwarding but leaves it unused.
     */
    public final void dispatchStart(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.n host = this.host;
        Context context = host.p.e;
        androidx.fragment.app.k fragment2 = host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchStart(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Carries a bundle upward along with the fragment.
     */
    public final void dispatchResume(androidx.fragment.app.k fragment, Bundle bundle, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchResume(fragment, bundle, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Upward forward with true, then the callback walk.
     */
    public final void dispatchPause(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchPause(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Forwards the fragment and bundle upward before the local loop.
     */
    public final void dispatchStop(androidx.fragment.app.k fragment, Bundle bundle, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchStop(fragment, bundle, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * No bundle is passed upward with this event.
     */
    public final void dispatchSaveState(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchSaveState(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Same forward-then-iterate order as every other dispatcher here.
     */
    public final void dispatchDestroyView(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchDestroyView(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * The only dispatcher that forwards a View, passing it upward along with the bundle.
     */
    public final void dispatchViewCreated(androidx.fragment.app.k fragment, View view, Bundle bundle, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchViewCreated(fragment, view, bundle, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

    /**
     * Last of the dispatchers; same shape, forward then callbacks.
     */
    public final void dispatchDestroy(androidx.fragment.app.k fragment, boolean b) {
        androidx.fragment.app.k fragment2 = this.host.r;
        if (fragment2 != null) {
            (fragment2.s()).m_2.dispatchDestroy(fragment, true);
        }
        for (Callback callback : this.callbacks) {
            Objects.requireNonNull(callback);
            if (!b) {
                throw null;
            }
        }
    }

}
