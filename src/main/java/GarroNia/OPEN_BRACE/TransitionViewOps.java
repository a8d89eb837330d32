/*
 * TransitionImpl that passes each operation straight to the matching View method. It uses
 * transition alpha and transition visibility instead of the ordinary alpha and visibility
 * properties. These View methods are part of the public SDK only from API 29.
 */
package GarroNia.OPEN_BRACE;

import android.graphics.Matrix;
import android.view.View;

public final class TransitionViewOps extends TransitionImpl {
	@Override
	public final float getAlpha(View view) {
		return view.getTransitionAlpha();
	}

	@Override
	public final void setAlpha(View view, float alpha) {
		view.setTransitionAlpha(alpha);
	}

	@Override
	public final void setAnimationMatrix(View view, Matrix matrix) {
		view.setAnimationMatrix(matrix);
	}

	@Override
	public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
		view.setLeftTopRightBottom(left, top, right, bottom);
	}

	@Override
	public final void setVisibility(View view, int visibility) {
		view.setTransitionVisibility(visibility);
	}

	@Override
	public final void transformMatrixToGlobal(View view, Matrix matrix) {
		view.transformMatrixToGlobal(matrix);
	}

	@Override
	public final void transformMatrixToLocal(View view, Matrix matrix) {
		view.transformMatrixToLocal(matrix);
	}
}
