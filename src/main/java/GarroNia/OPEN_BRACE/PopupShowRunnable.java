/*
 * Calls showAtLocation on the delegate at offset 0,0 and then makes the shown view visible. When
 * fading is enabled and the view group is already laid out, the view's alpha animates from 0 to 1;
 * otherwise it is set to full alpha and made visible at once.
 */
package GarroNia.OPEN_BRACE;

import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

public final class PopupShowRunnable implements Runnable {
    public final androidx.appcompat.app.f delegate;

    public PopupShowRunnable(androidx.appcompat.app.f impl) {
        this.delegate = impl;
    }

    @Override
    public final void run() {
        androidx.appcompat.app.f impl = this.delegate;
        impl.t.showAtLocation(impl.s, 55, 0, 0);
        this.delegate.I();
        androidx.appcompat.app.f impl2 = this.delegate;
        boolean shouldFade = false;
        if (impl2.x) {
            ViewGroup viewGroup = impl2.y;
            if (viewGroup != null) {
                WeakHashMap<View, ViewPropertyHolder> weakHashMap = ViewCompat.viewPropertyAnimatorMap;
                // Fading is chosen only when the flag is set, the view group is non-null and it
                // has been laid out.
                if (ViewCompat.Api19Impl.isLaidOut(viewGroup)) {
                    shouldFade = true;
                }
            }
        }
        if (shouldFade) {
            this.delegate.s.setAlpha(0.0f);
            androidx.appcompat.app.f impl3 = this.delegate;
            ViewPropertyHolder animator = ViewCompat.animate(impl3.s);
            animator.alpha(1.0f);
            // The animator is kept on the delegate so the end callback can restore alpha 1, remove
            // its listener and drop the reference.
            impl3.v = animator;
            this.delegate.v.setListener(new AnimationCallbackAdapter() {
                @Override
                public final void onAnimationEnd() {
                    PopupShowRunnable.this.delegate.s.setAlpha(1.0f);
                    PopupShowRunnable.this.delegate.v.setListener(null);
                    PopupShowRunnable.this.delegate.v = null;
                }

                @Override
                public final void onAnimationStart() {
                    // 0 is View.VISIBLE; the view appears only once the fade starts, already at
                    // alpha 0.
                    PopupShowRunnable.this.delegate.s.setVisibility(0);
                }
            });
            return;
        }
        this.delegate.s.setAlpha(1.0f);
        this.delegate.s.setVisibility(0);
    }
}
