// Stand-in for SpeedView's Gauge (com.github.anastr:speedviewlib), which no registry serves: only
// the members the app calls. Draws its speed and unit inside a ring.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Gauge extends View {
    private float speed;
    private String unit = "km/h";
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(8f);
        ring.setColor(Color.LTGRAY);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.WHITE);
    }

    /** Moves the gauge to {@code speed} at once. */
    public void setSpeedAt(float speed) {
        this.speed = speed;
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public String getUnit() {
        return unit;
    }

    public void setSpeedTextColor(int color) {
        text.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 8f;
        canvas.drawCircle(cx, cy, r, ring);
        text.setTextSize(r / 2f);
        canvas.drawText(String.valueOf(Math.round(speed)), cx, cy, text);
        text.setTextSize(r / 4f);
        canvas.drawText(unit, cx, cy + r / 2f, text);
    }
}
