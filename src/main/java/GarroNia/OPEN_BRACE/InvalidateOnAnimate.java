/*
 * On each animation frame, invalidates the parent of the view reached through host's this$0.d, so
 * that parent redraws; host must be an h$c or the cast throws.
 */
package GarroNia.OPEN_BRACE;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.app.h$c;

public final class InvalidateOnAnimate implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationHost host;

    public InvalidateOnAnimate(AnimationHost host, View target) {
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ((View) ((h$c) host).this$0.d.getParent()).invalidate();
    }
}
