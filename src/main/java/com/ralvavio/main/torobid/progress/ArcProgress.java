/*
 * Draws a round gauge entirely in onDraw from fields the setters change; each setter invalidates
 * the view so the next frame uses the new value. onDraw fits the arc to the smaller side, takes
 * sweep and start from the style and turns values into angles with angle. It then paints, in
 * order, the arc, ticks and warn marks, needle and texts, with radial drawing every straight mark
 * from the centre outward.
 */
package com.ralvavio.main.torobid.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.ralvavio.main.torobid.R;

import java.util.Locale;

/**
 * Arc gauge: an arc from min to max, the part up to the value in the finished colour and the
 * rest in the unfinished colour, a needle, the value with its unit, and marks at the two warn
 * limits (a value outside them is drawn in the warn colour). Styles 1 to 7 set the arc's shape;
 * arc images 1 to 7 its background.
 */
public class ArcProgress extends View {

    /** Arc length of each style, in degrees. */
    private static final int[] SWEEPS = {270, 270, 240, 180, 300, 270, 360};
    /**
     * Indexed by arc image minus one.
     */
    private static final int[] IMAGES = {R.drawable.racing_circle1, R.drawable.racing_circle2,
            R.drawable.racing_circle3, R.drawable.racing_circle4, R.drawable.racing_circle5,
            R.drawable.racing_circle6, R.drawable.racing_circle7};
    private static final int WARN_COLOR = Color.RED;

    /**
     * One Paint serves every part of a frame; onDraw sets shader, path effect, cap, style, width
     * and colour before each part that needs them.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused each frame so onDraw allocates no rectangle.
     */
    private final RectF oval = new RectF();

    /**
     * A value below warn1 or above warn2 counts as a warning.
     */
    private float min = 0, max = 100, progress = 0, warn1 = 0, warn2 = 100;
    private float strokeWidth = 18f;
    private int gaugeStyle = 1;
    private int upTextSize = 0;
    private int finishedColor = Color.CYAN, unfinishedColor = Color.YELLOW;
    private int needleColor = Color.RED, textColor = Color.RED;
    private boolean showArc = true, showNeedle = true, showText = true, showUnit = true;
    private boolean showDecimal = false, useGradientColor = false;
    private String suffixText = "", bottomText = "";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMin(float min) { this.min = min; invalidate(); }
    public void setMax(float max) { this.max = max; invalidate(); }
    public void setProgress(float progress) { this.progress = progress; invalidate(); }
    public float getProgress() { return progress; }
    public void setWarn1(float warn1) { this.warn1 = warn1; invalidate(); }
    public void setWarn2(float warn2) { this.warn2 = warn2; invalidate(); }
    public void setStrokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; invalidate(); }
    /** Size in pixels of the unit text above the value (0: a share of the gauge size). */
    public void setUpText(int size) { this.upTextSize = size; invalidate(); }
    public void setFinishedStrokeColor(int color) { this.finishedColor = color; invalidate(); }
    public void setUnfinishedStrokeColor(int color) { this.unfinishedColor = color; invalidate(); }
    public void setNeedlecolor(int color) { this.needleColor = color; invalidate(); }
    public void setTextColor(int color) { this.textColor = color; invalidate(); }
    public void setShowArc(boolean show) { this.showArc = show; invalidate(); }
    public void setShowNeedle(boolean show) { this.showNeedle = show; invalidate(); }
    public void setShowText(boolean show) { this.showText = show; invalidate(); }
    public void setShowUnit(boolean show) { this.showUnit = show; invalidate(); }
    /** One decimal place when true, none when false. */
    public void setShowDecimal(boolean show) { this.showDecimal = show; invalidate(); }
    /** Finished part shaded from the finished colour to the warn colour. */
    public void setUseGradientColor(boolean use) { this.useGradientColor = use; invalidate(); }
    public void setSuffixText(String text) { this.suffixText = text; invalidate(); }
    public void setBottomText(String text) { this.bottomText = text; invalidate(); }

    /** Style 1 to 7; other numbers count as 1. */
    public void setGaugeStyle(int style) {
        this.gaugeStyle = style >= 1 && style <= 7 ? style : 1;
        invalidate();
    }

    public int getGaugeStyle() { return gaugeStyle; }

    /** Background image 1 to 7; other numbers count as 1. */
    public void setArcImage(int image) {
        setBackgroundResource(IMAGES[image >= 1 && image <= 7 ? image - 1 : 0]);
    }

    /** Angle in degrees of a value, clamped to the arc. */
    private float angle(float value, float start, float sweep) {
        // A zero or inverted range puts every value at the start; otherwise the share is clamped
        // to 0..1. Example: min 0, max 100, start 135, sweep 270: value 25 gives 202.5 degrees,
        // and value 150 clamps to 405.
        float part = max > min ? (value - min) / (max - min) : 0;
        return start + sweep * Math.max(0, Math.min(1, part));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square that fits decides the size; an unlaid-out view draws nothing.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        // The radius keeps one stroke width inside half the smaller side, so the stroke stays in
        // the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - strokeWidth;
        // Android angles run clockwise from 3 o'clock, so 90 points down and the gap is centred at
        // the bottom. Example: style 1 has sweep 270 and start 90 + 45 = 135, ending at 405, that
        // is 45; style 7's full circle starts at 90.
        float sweep = SWEEPS[gaugeStyle - 1], start = 90 + (360 - sweep) / 2;
        float at = angle(progress, start, sweep);
        boolean warn = progress < warn1 || progress > warn2;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        paint.setShader(null);
        // Style 3 dashes the arc, dashes half and gaps a quarter of the stroke; style 2 rounds the
        // ends.
        paint.setPathEffect(gaugeStyle == 3 ? new DashPathEffect(new float[]{strokeWidth / 2, strokeWidth / 4}, 0) : null);
        paint.setStrokeCap(gaugeStyle == 2 ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (showArc) {
            paint.setColor(unfinishedColor);
            // The unfinished part runs from the value angle to the arc end and is drawn first, so
            // the finished part covers the joint.
            canvas.drawArc(oval, at, start + sweep - at, false, paint);
            // Outside the warn band the whole finished part takes the warn colour and no gradient
            // is used.
            paint.setColor(warn ? WARN_COLOR : finishedColor);
            if (useGradientColor && !warn) {
                // SweepGradient positions are fractions of a full turn from 0 degrees, so the
                // canvas is rotated to start and the arc drawn from 0; the colour reaches the warn
                // colour at the arc end. Example: sweep 270 puts it at 0.75.
                paint.setShader(new SweepGradient(cx, cy, new int[]{finishedColor, WARN_COLOR, finishedColor},
                        new float[]{0, sweep / 360f, 1}));
                canvas.save();
                canvas.rotate(start, cx, cy);
                canvas.drawArc(oval, 0, at - start, false, paint);
                // Restore undoes the rotation before the marks are drawn.
                canvas.restore();
                paint.setShader(null);
            } else {
                canvas.drawArc(oval, start, at - start, false, paint);
            }
        }
        // Dashes and round caps apply to the arc only.
        paint.setPathEffect(null);
        paint.setStrokeCap(Paint.Cap.BUTT);

        // Tick marks (styles 5 and 6) and warn limit marks
        paint.setStrokeWidth(strokeWidth / 6);
        paint.setColor(textColor);
        if (gaugeStyle == 5 || gaugeStyle == 6) {
            // Eleven ticks split the arc into tenths, running inward from one stroke inside r;
            // ticks 0, 5 and 10 reach 2.2 stroke widths inside r, the others 1.6.
            for (int i = 0; i <= 10; i++) radial(canvas, start + sweep * i / 10, r - strokeWidth, r - strokeWidth * (i % 5 == 0 ? 2.2f : 1.6f));
        }
        paint.setColor(WARN_COLOR);
        paint.setStrokeWidth(strokeWidth / 3);
        // Drawn only strictly inside the range, so the defaults 0 and 100 over 0..100 draw no
        // mark; each mark crosses the arc by half a stroke on both sides.
        if (warn1 > min && warn1 < max) radial(canvas, angle(warn1, start, sweep), r + strokeWidth / 2, r - strokeWidth / 2);
        if (warn2 > min && warn2 < max) radial(canvas, angle(warn2, start, sweep), r + strokeWidth / 2, r - strokeWidth / 2);

        if (showNeedle) {
            paint.setColor(needleColor);
            paint.setStrokeWidth(strokeWidth / 3);
            // The needle runs from the centre to one stroke inside r, with a filled hub one stroke
            // across.
            radial(canvas, at, 0, r - strokeWidth);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, strokeWidth / 2, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Value, unit and bottom text all take the warn colour outside the band.
        paint.setColor(warn ? WARN_COLOR : textColor);
        if (showText) {
            paint.setTextSize(size / 6);
            // Locale.ROOT keeps a dot as the decimal separator on every device locale; 12.34 shows
            // as 12.3 with decimals and 12 without.
            canvas.drawText(String.format(Locale.ROOT, showDecimal ? "%.1f" : "%.0f", progress), cx, cy + size / 4, paint);
        }
        if (showUnit) {
            paint.setTextSize(upTextSize > 0 ? upTextSize : size / 14);
            // The unit sits an eighth of the size above the centre, the value a quarter below and
            // the bottom text 0.4 below.
            canvas.drawText(suffixText, cx, cy - size / 8, paint);
        }
        if (!bottomText.isEmpty()) {
            paint.setTextSize(size / 16);
            canvas.drawText(bottomText, cx, cy + size * 0.4f, paint);
        }
    }

    /** A line along the radius at the given angle, from radius r1 to r2. */
    private void radial(Canvas canvas, float degrees, float r1, float r2) {
        // Cos and sin with y pointing down go clockwise from 3 o'clock, the same angles drawArc
        // uses, so the marks line up with the arc.
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a), cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(cx + c * r1, cy + s * r1, cx + c * r2, cy + s * r2, paint);
    }
}
