// Stand-in for the speedviewlib gauge base: a plain dial (270 degrees) with tick marks, the
// min and max speed, a needle or a filled arc at the current speed, and the speed with its unit.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public abstract class Gauge extends View {
    private final int dialColor, arcColor;
    private final boolean needle, filled;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String unit = "";
    private float minSpeed = 0, maxSpeed = 100, speed = 0;

    Gauge(Context context, AttributeSet attrs, int dialColor, int arcColor, boolean needle, boolean filled) {
        super(context, attrs);
        this.dialColor = dialColor;
        this.arcColor = arcColor;
        this.needle = needle;
        this.filled = filled;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * Unlike speedviewlib, which throws IllegalArgumentException unless minSpeed is below
     * maxSpeed, this stub accepts any pair and does not re-clamp the current speed. If min equals
     * max, onDraw treats the fraction as 0, so the arc stays empty and the needle rests at the
     * start angle.
     */
    public void setMinMaxSpeed(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /** Shows the speed at once, kept within min..max. */
    public void setSpeedAt(float speed) {
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), r = size / 2 * 0.9f, w = size / 16;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dialColor);
        canvas.drawCircle(cx, cy, size / 2, paint);
        oval.set(cx - r + w, cy - r + w, cx + r - w, cy + r - w);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w);
        paint.setColor(Color.GRAY);
        canvas.drawArc(oval, 135, 270, false, paint);
        float range = maxSpeed - minSpeed, part = range == 0 ? 0 : (speed - minSpeed) / range;
        if (filled) {
            paint.setColor(arcColor);
            canvas.drawArc(oval, 135, 270 * part, false, paint);
        }
        paint.setStrokeWidth(w / 4);
        paint.setColor(Color.WHITE);
        for (int i = 0; i <= 10; i++) {
            double a = Math.toRadians(135 + 27 * i);
            float c = (float) Math.cos(a), s = (float) Math.sin(a), r1 = r - 2 * w, r2 = r - (i % 5 == 0 ? 3.5f : 2.7f) * w;
            canvas.drawLine(cx + c * r1, cy + s * r1, cx + c * r2, cy + s * r2, paint);
        }
        if (needle) {
            double a = Math.toRadians(135 + 270 * part);
            paint.setColor(arcColor);
            paint.setStrokeWidth(w / 2);
            canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * (r - 2 * w), cy + (float) Math.sin(a) * (r - 2 * w), paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, w, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 14);
        canvas.drawText(String.format(Locale.ROOT, "%.0f", minSpeed), cx - r * 0.5f, cy + r * 0.8f, paint);
        canvas.drawText(String.format(Locale.ROOT, "%.0f", maxSpeed), cx + r * 0.5f, cy + r * 0.8f, paint);
        canvas.drawText(unit, cx, cy + r * 0.62f, paint);
        paint.setTextSize(size / 7);
        canvas.drawText(String.format(Locale.ROOT, "%.0f", speed), cx, cy + r * 0.45f, paint);
    }
}
