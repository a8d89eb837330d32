/*
 * Framework attribute id arrays for reading transition XML attributes with obtainStyledAttributes.
 * Each array's order fixes the index at which a value is read from the resulting TypedArray.
 * InlinedApi is suppressed because these attribute ids are compile-time constants that may come
 * from newer API levels.
 */
package GarroNia.OPEN_BRACE;

import android.annotation.SuppressLint;

@SuppressLint({"InlinedApi"})
public final class TransitionAttrs {
	public static final int[] CHANGE_BOUNDS_ATTRS = {android.R.attr.resizeClip};
	public static final int[] FADE_ATTRS = {android.R.attr.fadingMode};
	public static final int[] PATH_MOTION_ATTRS = {android.R.attr.minimumHorizontalAngle, android.R.attr.minimumVerticalAngle,
			android.R.attr.maximumAngle};
	public static final int[] PATTERN_PATH_ATTRS = {android.R.attr.patternPathData};
	public static final int[] SLIDE_ATTRS = {android.R.attr.slideEdge};
	// With this array, interpolator is read at index 0, duration at 1, startDelay at 2 and
	// matchOrder at 3.
	public static final int[] TRANSITION_ATTRS = {android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startDelay,
			android.R.attr.matchOrder};
	public static final int[] TRANSITION_ORDERING_ATTRS = {android.R.attr.transitionOrdering};
	public static final int[] CHANGE_TRANSFORM_ATTRS = {android.R.attr.reparent, android.R.attr.reparentWithOverlay};
	public static final int[] VISIBILITY_ATTRS = {android.R.attr.transitionVisibilityMode};
}
