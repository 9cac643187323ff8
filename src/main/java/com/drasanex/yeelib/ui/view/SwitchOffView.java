/*
 * Shows a night-sky effect for the off state. While timers run, two plain child layers are
 * attached; a Timer starts a star round on one layer at once and every 2 s, and a meteor on the
 * other every 6 s after a 2 s delay. The tasks post to the UI thread before touching views.
 * stopTimers cancels the tasks and the timer, ends both animators and detaches the layers.
 * startTimers calls it first, so repeated starts neither stack timers nor add the layers twice.
 * The off mask bitmap is decoded on demand and kept until recycleMask frees it.
 */
package com.drasanex.yeelib.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.drasanex.yeelib.R;

import java.util.Timer;
import java.util.TimerTask;

public class SwitchOffView extends FrameLayout {

    private Timer timer;
    private TimerTask meteorTask;
    private TimerTask starTask;

    private com.b.a.d starAnimator;
    private com.b.a.d meteorAnimator;

    /**
     * Created once per view and added or removed by startTimers and stopTimers.
     */
    View starLayer;
    View meteorLayer;
    int width;
    int height;

    private Bitmap offMaskBitmap;

    public SwitchOffView(Context context) {
        super(context);
        initLayers(context);
    }

    public SwitchOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayers(context);
    }

    public SwitchOffView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayers(context);
    }

    private void initLayers(Context context) {
        starLayer = new View(context);
        meteorLayer = new View(context);
    }

    /**
     * Any star animator left from the previous round is given its b() call and dropped before a
     * new one is built on the given layer, so the view holds at most one. The context must be an
     * Activity.
     */
    private void startStarAnimation(View view) {
        if (starAnimator != null) {
            starAnimator.b();
            starAnimator = null;
        }

        starAnimator = new com.b.a.d((Activity) getContext(), 80, R.drawable.night_star, 600);
        starAnimator.b(1.2f, 1.2f);
        starAnimator.a(0f, 0f);
        starAnimator.c(0f, 0f);
        starAnimator.a(300, new AccelerateDecelerateInterpolator());

        starAnimator.a(view, 1);
    }

    final void startMeteorAnimation(View view) {
        if (meteorAnimator != null) {
            meteorAnimator.b();
            meteorAnimator = null;
        }

        // Same replace-then-start pattern as the star round, with its own drawable and timing
        // values.
        meteorAnimator = new com.b.a.d((Activity) getContext(), 80, R.drawable.night_meteor, 800);
        meteorAnimator.b(1.6f, 2.0f);
        meteorAnimator.c(0f, 0f);
        meteorAnimator.a(400, new AccelerateDecelerateInterpolator());
        meteorAnimator.a(0.2f, 0.4F, 145, 145);

        meteorAnimator.a(view, 1);
    }

    private void stopStarAnimation() {
        if (starAnimator != null) {
            starAnimator.b();
            starAnimator = null;
        }
    }

    private void stopMeteorAnimation() {
        if (meteorAnimator != null) {
            meteorAnimator.b();
            meteorAnimator = null;
        }
    }

    /**
     * Recycles only a live bitmap; getOffMask decodes a fresh one after this.
     */
    public void recycleMask() {
        if (offMaskBitmap != null && !offMaskBitmap.isRecycled()) {
            offMaskBitmap.recycle();
            offMaskBitmap = null;
        }
    }

    public void startTimers() {
        stopTimers();

        // Adding a child that already has a parent throws, so this depends on the stopTimers call
        // above having removed both layers.
        addView(starLayer);
        addView(meteorLayer);

        timer = new Timer();
        // 星光
        starTask = new StarTask(this);
        // Stars run at 0 ms and then every 2000 ms; meteors first run at 2000 ms and then every
        // 6000 ms.
        timer.schedule(starTask, 0, 2000);

        // 流星
        meteorTask = new MeteorTask(this);
        timer.schedule(meteorTask, 2000, 6000);
    }

    /**
     * The tasks are cancelled before the timer that runs them. Each field is nulled, so calling
     * this again, or before any start, is harmless.
     */
    public void stopTimers() {
        if (meteorTask != null) {
            meteorTask.cancel();
            meteorTask = null;
        }
        if (starTask != null) {
            starTask.cancel();

            starTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        stopStarAnimation();
        stopMeteorAnimation();

        removeView(starLayer);
        removeView(meteorLayer);
    }

    /**
     * Decodes the mask only when there is none or it was recycled, and then reuses it. Any
     * exception returns null. Each successful call wraps the cached bitmap in a new
     * BitmapDrawable.
     */
    public Drawable getOffMask() {
        Drawable result = null;

        try {
            if (offMaskBitmap == null || offMaskBitmap.isRecycled()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inPurgeable = true;
                opts.inInputShareable = true;

                offMaskBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.switch_off_mask), null, opts);
            }
        } catch (Exception localException) {
            return result;
        }

        result = new BitmapDrawable(getResources(), offMaskBitmap);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Records the size from the last layout, since getWidth and getHeight do not yet reflect
        // this measure pass.
        width = getWidth();
        height = getHeight();
    }

    /** Runs on the timer's thread: starts a round of stars on the UI thread. */
    static class StarTask extends TimerTask {
        private final SwitchOffView view;

        StarTask(SwitchOffView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.startStarAnimation(view.starLayer);
                }
            });
        }
    }

    /** Runs on the timer's thread: starts a meteor on the UI thread. */
    static class MeteorTask extends TimerTask {
        private final SwitchOffView view;

        MeteorTask(SwitchOffView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.startMeteorAnimation(view.meteorLayer);
                }
            });
        }
    }
}
