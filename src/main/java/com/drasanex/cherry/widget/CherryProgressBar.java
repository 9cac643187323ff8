/*
 * Draws a white ring centred in a square view and spins it with a repeating view animation.
 * setState picks the look: state 1 gives a larger, fully opaque ring with a sweep gradient and a 2
 * dp stroke, and any other state gives a smaller, faint 1 dp ring. startAnimation posts an
 * AnimationRunnable on a main-thread handler, and that runnable attaches an endless 1.5 s
 * RotateAnimation. stopAnimation drops any pending post and clears the running animation.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CherryProgressBar extends View {
    private int state;
    private int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    private float scale = (float) screenWidth / 1080f;
    /**
     * This is a starting value only; onDraw recomputes circleSize from the screen width on every
     * pass.
     */
    private int circleSize = (int) (screenWidth * 0.481 * scale);

    public CherryProgressBar(Context context) {
        this(context, null);
    }

    public CherryProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CherryProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Path();
        paint = new Paint();
        // 255 * 80 / 255 is 80, so the idle ring draws at about a third of full opacity.
        paint.setAlpha(255 * 80 / 255);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
    }

    private Paint paint;

    /**
     * The handler is bound to the main looper, so the runnable that starts the rotation runs on
     * the UI thread whichever thread calls startAnimation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void startAnimation() {
        int delayTime = 1;
        if (getWidth() == 0) {  //尚未完成布局，先延时
            delayTime = 200;
        }
        // Each call posts a new runnable, and View.startAnimation replaces any rotation already
        // attached.
        handler.postDelayed(new AnimationRunnable(this), delayTime);
    }

    public final void setState(int state) {
        this.state = state;
        invalidate();
    }

    public final void stopAnimation() {
        // Removing the callbacks matters when stop comes within the delay, because the pending
        // runnable would otherwise start the rotation after the stop.
        handler.removeCallbacksAndMessages(null);
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state == 1) {
            paint.setAlpha((int) (255 * 255 / 255));
            circleSize = (int) (0.55 * screenWidth);
            // This keeps the diameter even so circleSize / 2 is an exact radius. On a 1080 px
            // screen, 0.55 × 1080 = 594 gives radius 297, while the idle branch gives (int) 550.8
            // = 550 and radius 275.
            if (circleSize % 2 == 1) {
                circleSize += 1;
            }
            // The gradient sweeps round the view centre from faint to bright white, so under the
            // rotation the bright end travels round the ring.
            SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2,
                    new int[]{0x40ffffff, 0xe0ffffff}, null);
            paint.setShader(sweepGradient);

            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        } else {
            circleSize = (int) (0.51 * screenWidth);
            paint.setAlpha((int) (255 * 80 / 255));
            // The shader must be cleared here, or a ring drawn after state 1 would keep the
            // gradient.
            paint.setShader(null);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        }
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        canvas.drawCircle(cx, cy, circleSize / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width, which
        // keeps the view square so the ring stays round and centred.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /** Turns the ring round, once every 1.5 s, until stopAnimation. */
    static class AnimationRunnable implements Runnable {
        private final CherryProgressBar bar;

        AnimationRunnable(CherryProgressBar bar) {
            this.bar = bar;
        }

        public void run() {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            // This calls View's startAnimation(Animation), not the outer class's method that takes
            // no arguments.
            bar.startAnimation(rotate);
        }
    }
}
