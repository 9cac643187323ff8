/*
 * Draws a touch-feedback dot centred on the last touch point. setTouchPoint places the dot and
 * makes it visible, and animateIn and animateOut animate scale, the dot's diameter as a fraction
 * of the view width. animateOut also starts a Timer whose HideTask fades alpha every 30 ms and
 * stops drawing at 0. setTouchPoint, animateOut and HideTask lock on the view, and a new touch
 * cancels a pending fade.
 */
package com.drasanex.yeelib.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.util.BitmapHelper;

import java.util.Timer;
import java.util.TimerTask;

public class TouchView extends View {

    private Paint paint;
    private Matrix matrix;

    private Bitmap dotBitmap;

    protected int viewWidth;
    protected int viewHeight;

    /**
     * Volatile because the timer thread writes touching and alpha while onDraw reads them on the
     * UI thread.
     */
    volatile boolean touching = false;
    private float touchX = 0F;
    private float touchY = 0F;
    volatile int alpha = 255;
    private float dotWidth = 0;
    /**
     * Dot diameter as a fraction of viewWidth; 0 draws nothing visible.
     */
    float scale = 0f;
    private android.animation.ValueAnimator showAnimator = null;
    private android.animation.ValueAnimator hideAnimator = null;
    /** Runs the fade of the last lift; a new touch point cancels it. */
    private Timer hideTimer = null;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With viewWidth 1000 and scale 0.3, the bitmap is scaled to 300 px and its top-left sits 150
     * px up and left of the touch, centring it. The invalidate inside drawing keeps redrawing
     * every frame while touching is true.
     */
    private void drawDot(Canvas canvas) {
        if (touching) {
            matrix.reset();
            float currScale = viewWidth * scale;
            matrix.preScale(currScale / dotWidth, currScale / dotWidth);
            matrix.postTranslate((int) touchX - (int) (currScale / 2F), (int) touchY - (int) (currScale / 2F));

            paint.setAlpha(alpha);

            if (dotBitmap != null) {
                canvas.drawBitmap(dotBitmap, matrix, paint);
            }
            invalidate();
        }
    }

    /**
     * Runs from both onMeasure and onDraw and makes a new Paint and Matrix each time; the bitmap
     * and dotWidth are loaded only the first time.
     */
    private void initDrawing() {
        paint = new Paint();
        matrix = new Matrix();
        if (dotBitmap == null) {
            dotBitmap = BitmapHelper.decodeBitmap(getResources(), R.drawable.touch_view_dot, 5);
            dotWidth = dotBitmap.getWidth();
        }
    }

    /**
     * Always grows from 0 to 0.3 over 300 ms, after cancelling any shrink still running.
     */
    public void animateIn() {
        scale = 0.3F;
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        showAnimator = ValueAnimator.ofFloat(0F, scale);
        showAnimator.setDuration(300);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.addUpdateListener(new ShowUpdateListener(this));
        showAnimator.start();
    }

    /**
     * Cancelling the hide timer stops a fade in progress. Alpha restarts at 250, and the dot shows
     * at whatever scale is current.
     */
    public synchronized void setTouchPoint(float touchX, float touchY) {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        this.touchX = touchX;
        this.touchY = touchY;
        alpha = 250;
        touching = true;
        invalidate();
    }

    /**
     * Shrinks from the current scale to 0 over 500 ms while the timer fades alpha. From 250 at 25
     * per run, alpha reaches 0 on the tenth run, about 270 ms after the start.
     */
    public synchronized void animateOut() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        hideAnimator = ValueAnimator.ofFloat(scale, 0F);
        hideAnimator.setDuration(500);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.addUpdateListener(new HideUpdateListener(this));
        hideAnimator.start();

        // The old timer is cancelled, and its task, if it still runs, sees a different timer and
        // changes nothing.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new HideTask(this, hideTimer), 0, 30);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initDrawing();

        drawDot(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        initDrawing();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Type 1 fixes the scale at 0.3. Type 2 scales with height: touchY 0 gives about 0.4 and
     * touchY equal to viewHeight gives 0.3, so it uses the point set by setTouchPoint. Other
     * values leave the scale as it is.
     */
    public void setCircleRadio(int radioType) {
        switch (radioType) {
            case 1:
                scale = 0.3f;
                break;
            case 2:         //mix
                scale = 0.3f + 0.099999994F*(1F-touchY/viewHeight);
                break;
        }
    }

    /** Grows the dot. */
    static class ShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final TouchView view;

        ShowUpdateListener(TouchView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value becomes the dot's scale on each frame.
            view.scale = (Float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /** Shrinks the dot. */
    static class HideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final TouchView view;

        HideUpdateListener(TouchView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.scale = (Float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /**
     * Fades the dot out, one step each run; once it is gone the dot stops drawing and the timer
     * ends. A run whose timer is no longer the view's (a new touch or lift came) changes nothing.
     */
    static class HideTask extends TimerTask {
        private final TouchView view;
        private final Timer timer;

        HideTask(TouchView view, Timer timer) {
            this.view = view;
            this.timer = timer;
        }

        @Override
        public void run() {
            synchronized (view) {
                if (view.hideTimer != timer) {
                    return;
                }
                // Clamped so the alpha never goes below 0 before the dot is switched off.
                view.alpha = Math.max(0, view.alpha - 25);
                if (view.alpha == 0) {
                    view.touching = false;
                    timer.cancel();
                }
            }
            view.postInvalidate();
        }
    }
}
