/*
 * Draws a circular progress indicator: a full background ring, then a progress arc from twelve
 * o'clock clockwise, plus a centred percentage in ring style. Appearance comes from the
 * CircleProgressView XML attributes with fixed defaults, and setters change it later. Only
 * setProgress redraws, so other changes appear at the next draw. circleStyle 0 draws a stroked arc
 * and text, and 1 a filled pie with no text.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.drasanex.yeelib.R;

public class CircleProgressView extends View
{
    private Paint paint;

    private int roundProgressColor;

    private int roundColor;

    private int textColor;

    private float roundWidth;

    private float textSize;

    /**
     * Progress at which the arc is a full circle; setMax rejects negatives.
     */
    private int max;

    private int progress;

    private boolean textDisplayable;

    /**
     * 0 gives a stroked arc with percentage text and 1 a filled pie; any other value draws only
     * the background ring.
     */
    private int circleStyle;

    public CircleProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        paint = new Paint();

        // Defaults: red ring, green arc and text, max 100, style 0, text shown, a 5 px ring and 15
        // px text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        roundColor = typedArray.getInteger(R.styleable.CircleProgressView_roundColor, 0xFFFF0000);
        roundProgressColor = typedArray.getInteger(R.styleable.CircleProgressView_roundProgressColor, 0xFF00FF00);
        textColor = typedArray.getInteger(R.styleable.CircleProgressView_progressTextColor, 0xFF00FF00);
        max = typedArray.getInteger(R.styleable.CircleProgressView_maxProgressValue, 100);
        circleStyle = typedArray.getInteger(R.styleable.CircleProgressView_circleStyle, 0);
        textDisplayable = typedArray.getBoolean(R.styleable.CircleProgressView_textDisplayable, true);
        roundWidth = typedArray.getDimension(R.styleable.CircleProgressView_roundWidth, 5);
        textSize = typedArray.getDimension(R.styleable.CircleProgressView_progressTextSize, 15);
        typedArray.recycle();
    }

    public int getCricleColor()
    {
        return roundColor;
    }

    public int getCricleProgressColor()
    {
        return roundProgressColor;
    }

    /**
     * 获取最大进度，需要同步
     */
    public synchronized int getMax()
    {
        return max;
    }

    /**
     * 获取当前进度，需要同步
     */
    public synchronized int getProgress()
    {
        return progress;
    }

    /**
     * 获取进度条的宽度
     */
    public float getRoundWidth()
    {
        return roundWidth;
    }

    /**
     * 获取进度百分比中符号的颜色
     */
    public int getTextColor()
    {
        return textColor;
    }

    /**
     * 获取进度百分比的字体大小
     */
    public float getTextSize()
    {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Centre and radius both come from the width, so the view is drawn as if square; the inset
        // by half the stroke keeps the ring inside the bounds, e.g. width 200 and stroke 10 give
        // centre 100 and radius 95.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);

        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Float division comes before truncation, so progress 1 of 3 shows 33%. With max and
        // progress both 0, 0f / 0f is NaN, which casts to 0.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");

        if (textDisplayable && circleStyle == 0)
        {
            // A baseline half a text size below the centre roughly centres the digits vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        switch (circleStyle)
        {
            case 0:
            {
                paint.setStyle(Paint.Style.STROKE);
                // Angle 270 is twelve o'clock in Android's clockwise angles. The integer sweep is
                // 360 * 25 / 100 = 90 degrees at progress 25 of 100, and max 0 gives a zero sweep
                // instead of dividing by zero.
                canvas.drawArc(oval, 270, max == 0 ? 0 : 360 * progress / max, false, paint);
                break;
            }
            case 1:
            {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true closes the arc into a pie; zero progress or zero max skips it.
                if (progress != 0 && max != 0)
                {
                    canvas.drawArc(oval, 270, 360 * progress / max, true, paint);
                }
                break;
            }
        }
    }

    public void setCricleColor(int cricleColor)
    {
        roundColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor)
    {
        roundProgressColor = cricleProgressColor;
    }

    /**
     * Neither clamps the stored progress nor redraws.
     */
    public synchronized void setMax(int max)
    {
        if (max < 0)
        {
            throw new IllegalArgumentException("max not less than 0");
        }

        this.max = max;
    }

    /**
     * Rejects negatives and clamps to max, e.g. 150 with max 100 stores 100; postInvalidate lets
     * this be called off the UI thread.
     */
    public synchronized void setProgress(int progress)
    {
        if (progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }

        if (progress > max)
        {
            progress = max;
        }

        if (progress <= max)
        {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Like the other plain setters, takes effect only at the next redraw.
     */
    public void setRoundWidth(float roundWidth)
    {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }
}
