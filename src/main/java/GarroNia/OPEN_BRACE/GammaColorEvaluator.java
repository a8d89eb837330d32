/*
 * TypeEvaluator that blends two packed ARGB int colours. Each RGB channel is scaled to 0..1,
 * raised to the power 2.2, interpolated at fraction f with PathUtils.interpolate, raised to 1/2.2
 * and repacked. Alpha is interpolated without the power step.
 */
package GarroNia.OPEN_BRACE;

import android.animation.TypeEvaluator;

public final class GammaColorEvaluator implements TypeEvaluator {
	/**
	 * Holds no state, so the one shared instance can serve every animator.
	 */
	public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

	@Override
	public final Object evaluate(float f, Object obj, Object obj2) {
		// Both start and end values must be Integer objects, or the casts fail.
		int intValue = ((Integer) obj).intValue();
		float startAlpha = ((float) ((intValue >> 24) & 255)) / 255.0f;
		float pow2 = (float) Math.pow((double) (((float) ((intValue >> 16) & 255)) / 255.0f), 2.2d);
		float pow3 = (float) Math.pow((double) (((float) ((intValue >> 8) & 255)) / 255.0f), 2.2d);
		float pow4 = (float) Math.pow((double) (((float) (intValue & 255)) / 255.0f), 2.2d);
		int intValue2 = ((Integer) obj2).intValue();
		float b = PathUtils.interpolate(((float) ((intValue2 >> 24) & 255)) / 255.0f, startAlpha, f, startAlpha);
		float b2 = PathUtils.interpolate((float) Math.pow((double) (((float) ((intValue2 >> 16) & 255)) / 255.0f), 2.2d), pow2, f, pow2);
		float b3 = PathUtils.interpolate((float) Math.pow((double) (((float) ((intValue2 >> 8) & 255)) / 255.0f), 2.2d), pow3, f, pow3);
		float b4 = PathUtils.interpolate((float) Math.pow((double) (((float) (intValue2 & 255)) / 255.0f), 2.2d), pow4, f, pow4);
		// 0.4545... is 1/2.2, which undoes the earlier power step. For example, channel 128
		// becomes (128/255)^2.2 ≈ 0.22 and returns to 128 when f leaves it unchanged.
		return Integer.valueOf((Math.round(b * 255.0f) << 24) | (Math.round(((float) Math.pow((double) b2, 0.45454545454545453d)) * 255.0f) << 16) | (Math.round(((float) Math.pow((double) b3, 0.45454545454545453d)) * 255.0f) << 8) | Math.round(((float) Math.pow((double) b4, 0.45454545454545453d)) * 255.0f));
	}
}
