/*
 * Activity that keeps a lifecycle object in lifecycleRegistry, hands it out through getLifecycle,
 * and routes key events through KeyEventDispatchHelper before default Activity handling. The
 * helper receives this class as its Component, so it can fall back to superDispatchKeyEvent.
 */
package GarroNia.OPEN_BRACE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class LifecycleActivity extends Activity implements LifecycleHolder, KeyEventDispatchHelper.Component {
    public androidx.lifecycle.f lifecycleRegistry = new androidx.lifecycle.f(this);

    @Override // LifecycleHolder
    public androidx.lifecycle.d getLifecycle() {
        return this.lifecycleRegistry;
    }

    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // The decor view gets the first chance at the event. Only if it declines is the full
        // helper dispatch tried, with this activity passed as both the context and the Component.
        if ((decorView != null && KeyEventDispatchHelper.dispatchBeforeHierarchy(decorView, event)) || KeyEventDispatchHelper.dispatchKeyEvent(this, decorView, this, event)) {
            return true;
        }
        return false;
    }

    @Override // android.app.Activity
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        if ((decorView == null || !KeyEventDispatchHelper.dispatchBeforeHierarchy(decorView, event)) && !super.dispatchKeyShortcutEvent(event)) {
            return false;
        }
        return true;
    }

    @Override // KeyEventDispatchHelper.Component
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        // Calls the Activity implementation directly, so the helper can reach default dispatch
        // without re-entering the dispatchKeyEvent override and looping.
        return super.dispatchKeyEvent(event);
    }

    @Override // android.app.Activity
    @SuppressLint({"RestrictedApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.lifecycle.j.c(this);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle outState) {
        androidx.lifecycle.f lifecycleRegistry2 = this.lifecycleRegistry;
        lifecycleRegistry2.e("markState");
        lifecycleRegistry2.k();
        super.onSaveInstanceState(outState);
    }
}
