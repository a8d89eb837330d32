/*
 * Lets the user drag a view by changing its start and bottom margins inside a FrameLayout, with
 * the drag state kept in RadioActivity fields. A release at the exact start point counts as a tap
 * and calls changeSpeedometer. Every release saves the final margins under full-screen or
 * normal-mode preference keys.
 */
package GarroNia.OPEN_BRACE;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priritro.radio.RadioActivity;

public final class SpeedometerDragListener implements View.OnTouchListener {
    public final RadioActivity activity;

    public SpeedometerDragListener(RadioActivity radioActivity) {
        this.activity = radioActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.draggedView = view;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        int action = motionEvent.getAction();
        // A down event records the raw finger position and the margins it starts from.
        if (action == MotionEvent.ACTION_DOWN) {
            this.activity.draggedView = view;
            this.activity.touchStartX = motionEvent.getRawX();
            this.activity.touchStartY = motionEvent.getRawY();
            this.activity.startMarginX = layoutParams.getMarginStart();
            // A bottom margin is recorded because vertical position is measured upward from the
            // bottom edge.
            this.activity.startMarginY = layoutParams.bottomMargin;
        } else if (action == MotionEvent.ACTION_UP) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // A release without movement counts as a tap
            if (rawY == this.activity.touchStartY && rawX == this.activity.touchStartX) {
                this.activity.changeSpeedometer(view);
            }
            boolean fullScreenMode = this.activity.fullScreenMode;
            PreferenceStore preferenceStore = this.activity.preferenceStore;
            // Separate keys let full-screen and normal layouts each keep their own speedometer
            // position.
            if (fullScreenMode) {
                int marginStart = layoutParams.getMarginStart();
                SharedPreferences.Editor edit = preferenceStore.preferences.edit();
                edit.putInt("pref_key_ui_speedometerPosFullX", marginStart).apply();
                PreferenceStore preferenceStore2 = this.activity.preferenceStore;
                int i = layoutParams.bottomMargin;
                SharedPreferences.Editor edit2 = preferenceStore2.preferences.edit();
                edit2.putInt("pref_key_ui_speedometerPosFullY", i).apply();
            } else {
                int marginStart2 = layoutParams.getMarginStart();
                SharedPreferences.Editor edit3 = preferenceStore.preferences.edit();
                edit3.putInt("pref_key_ui_speedometerPosX", marginStart2).apply();
                PreferenceStore preferenceStore3 = this.activity.preferenceStore;
                int i2 = layoutParams.bottomMargin;
                SharedPreferences.Editor edit4 = preferenceStore3.preferences.edit();
                edit4.putInt("pref_key_ui_speedometerPosY", i2).apply();
            }
            // Clearing the view ends the drag until the next down event sets it again.
            this.activity.draggedView = null;
        } else if (action == MotionEvent.ACTION_MOVE && this.activity.draggedView != null) {
            // If the start margin is 100, the touch started at x 200 and the finger is now at 250,
            // the margin becomes 150.
            layoutParams.setMarginStart((int) ((motionEvent.getRawX() + this.activity.startMarginX) - this.activity.touchStartX));
            // Y is inverted because moving up raises a bottom margin: with startMarginY 40,
            // touchStartY 800 and the finger now at 760, the margin becomes 80.
            layoutParams.bottomMargin = (int) ((this.activity.startMarginY + this.activity.touchStartY) - motionEvent.getRawY());
            this.activity.draggedView.setLayoutParams(layoutParams);
        }
        // Returning true consumes every event, so this view receives the rest of the gesture.
        return true;
    }
}
