/*
 * Computes a per-view transition start delay from the view's distance to an epicenter. The
 * epicenter is the transition's epicenter Rect, or else the on-screen centre of the scene root.
 * That distance is divided by the scene root's diagonal. The result is scaled by a third of the
 * transition duration and signed by whether start or end values are used.
 */
package GarroNia.OPEN_BRACE;

import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.transition.Transition;

public final class CircularPropagation extends TransitionPropagationBase {
	public CircularPropagation() {
	}

	@Override
	public final long getStartDelay(ViewGroup viewGroup, Transition transition, TransitionValues transitionValues, TransitionValues transitionValues2) {
		int i;
		if (transitionValues == null && transitionValues2 == null) {
			return 0;
		}
		// Start values with factor -1 are used when there are no end values or the start
		// visibility is 0 (View.VISIBLE). Otherwise end values are used with factor +1.
		if (transitionValues2 == null || getViewVisibility(transitionValues) == 0) {
			i = -1;
		} else {
			transitionValues = transitionValues2;
			i = 1;
		}
		int viewX = getViewX(transitionValues);
		int viewY = getViewY(transitionValues);
		Rect epicenter = transition.o();
		int centerX;
		int centerY;
		if (epicenter != null) {
			centerX = epicenter.centerX();
			centerY = epicenter.centerY();
		} else {
			// Fall back to the centre of the scene root on screen.
			int[] location = new int[2];
			viewGroup.getLocationOnScreen(location);
			centerX = Math.round(((float) (location[0] + (viewGroup.getWidth() / 2))) + viewGroup.getTranslationX());
			centerY = Math.round(((float) (location[1] + (viewGroup.getHeight() / 2))) + viewGroup.getTranslationY());
		}
		float sqrt = (float) Math.sqrt((double) (((((float) centerX) - ((float) viewX)) * (((float) centerX) - ((float) viewX))) + ((((float) centerY) - ((float) viewY)) * (((float) centerY) - ((float) viewY)))));
		float width = (float) viewGroup.getWidth();
		float height = (float) viewGroup.getHeight();
		float sqrt2 = (float) Math.sqrt((double) ((width * width) + (height * height)));
		// A negative duration is treated as unset, and 300 ms is assumed.
		long j = transition.f_3;
		if (j < 0) {
			j = 300;
		}
		// Example: duration 300, distance 500 and diagonal 1000 give 1*300/3*0.5 = 50 ms. With
		// factor -1 the result is -50.
		return Math.round((((float) (((long) i) * j)) / 3.0f) * (sqrt / sqrt2));
	}
}
