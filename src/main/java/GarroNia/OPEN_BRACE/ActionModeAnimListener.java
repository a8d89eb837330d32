/*
 * Animation callback for a host object. At start it makes the host's s view visible and passes
 * that view's parent to ViewCompat.h.c. At end it restores s to full opacity, calls v.d(null) and
 * clears v.
 */
package GarroNia.OPEN_BRACE;

import android.view.View;

import java.util.WeakHashMap;

public final class ActionModeAnimListener extends AnimationCallbackAdapter {
	public final androidx.appcompat.app.f host;

	public ActionModeAnimListener(androidx.appcompat.app.f host) {
		super();
		this.host = host;
	}

	@Override
	public final void onAnimationEnd() {
		this.host.s.setAlpha(1.0f);
		this.host.v.d(null);
		this.host.v = null;
	}

	@Override
	public final void onAnimationStart() {
		// The value 0 is View.VISIBLE.
		this.host.s.setVisibility(0);
		if (this.host.s.getParent() instanceof View) {
			View view = (View) this.host.s.getParent();
			WeakHashMap<View, ViewPropertyHolder> animatorMap = ViewCompat.a_4;
			ViewCompat.h.c(view);
		}
	}
}
