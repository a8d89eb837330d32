/*
 * Feeds every touch on a view into one GestureDetector and turns the detected tap, double tap and
 * long press into the three abstract callbacks a subclass supplies. The touched view is remembered
 * so the long-press drag can use it as both source and shadow.
 */
package GarroNia.OPEN_BRACE;

import android.content.ClipData;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch gestures on a preset: a tap selects (tunes), a double tap selects and plays, a long press
 * marks the preset and starts dragging it (StationDragListener takes the drop).
 */
public abstract class ItemGestureHandler implements View.OnTouchListener {
    private final GestureDetector detector;
    private View touched;

    public ItemGestureHandler(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector claim the gesture, so later events of
                // it arrive and taps and long presses can be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                select();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectAndPlay();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                markActive();
                if (touched != null) {
                    // The clip holds only the label "station" with empty text, and no local state
                    // is passed.
                    touched.startDragAndDrop(ClipData.newPlainText("station", ""), new View.DragShadowBuilder(touched), null, 0);
                }
            }
        });
    }

    public abstract void select();

    public abstract void selectAndPlay();

    public abstract void markActive();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Recorded before the detector runs, because onLongPress reads it from the detector's
        // callback.
        touched = view;
        return detector.onTouchEvent(event);
    }
}
