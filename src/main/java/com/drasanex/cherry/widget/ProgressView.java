/*
 * Draws a faint full-circle track with a progress arc over it, starting at the top and running
 * clockwise, in a view sized to two thirds of the screen width plus 20 px. setProgress turns a
 * percentage into the arc's sweep and can redraw from any thread. The colour and radius setters
 * call invalidate directly.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ProgressView extends View {
    private int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    private Paint trackPaint, progressPaint;
    /**
     * The default radius is 0.2405 of the screen width, for example 259 px on a 1080 px screen.
     */
    private int radius = (int) (screenWidth * 0.481f / 2);
    private int centerX, centerY;
    /**
     * Stays 360 until setProgress is called, so a new view shows a full arc.
     */
    private float sweepAngle = 360;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.WHITE);
        trackPaint.setAlpha((int) (255 * 100 / 255));
        trackPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public final void setProgress(int progress) {
        // Converts percent to degrees, so 25 gives 90°; values are not clamped, so 150 would sweep
        // 540°.
        sweepAngle = ((float) progress) / 100 * 360;
        // Calls invalidate on the UI thread and uses postInvalidate to queue the redraw from any
        // other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    //分别设置两个paint的颜色
    public final void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public final void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public final void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is cached on the first draw that sees a nonzero width. The arc keeps that
        // centre, while the track uses the current size on every draw.
        if (centerX == 0) {
            centerX = this.getWidth() / 2;
            centerY = this.getHeight() / 2;
        }

        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, trackPaint);
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // 270° is the top in Canvas angles, which grow clockwise.
        canvas.drawArc(rectF, 270, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size ignores the parent's specs; on a 1080 px screen the view is 740 × 740.
        setMeasuredDimension(screenWidth * 2 / 3 + 20, screenWidth * 2 / 3 + 20);
    }
}
