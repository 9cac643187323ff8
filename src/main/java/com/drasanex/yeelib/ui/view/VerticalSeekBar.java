/*
 * Turns a SeekBar upright: the measure specs and measured size are swapped, the canvas is rotated
 * by -90 degrees before drawing, and touch y maps to progress with the top as the maximum.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees moves the track out of view; shifting by -height brings it back,
        // so the track runs from bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then swaps the result back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super gets the width and height swapped so the track is laid out along the tall side.
        super.onSizeChanged(h, w, oldh, oldw);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // With max 100 and height 400, a touch at y = 100 gives 100 - 25 = 75; SeekBar
                // clamps touches outside the bar to the range.
                setProgress(getMax()
                        - (int) (getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress() + "");
                // Sends the current size through the swapped onSizeChanged again after each
                // progress change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // When enabled, every event is consumed, including ones no case handles.
        return true;
    }
}
