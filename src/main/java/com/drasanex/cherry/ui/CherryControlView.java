/*
 * Draws touch feedback on a custom view in one of several modes: a scaled dot bitmap at the touch
 * point, plus optional scrolling clouds in the colour modes, or a stretched mask in SUNSHINE mode.
 * Callers drive it in order: touchAt records the point and sets touching, then startFadeIn and
 * startFadeOut run animators that write scale. The shrink listener clears touching when the
 * fade-out ends. onDraw reads this shared state on every frame, and the colour modes request a new
 * frame each time they draw, so the clouds move one pixel per drawn frame. Bitmaps and their sizes
 * are loaded once by the constructors; a failure there or in drawFrame is caught and announced by
 * a broadcast instead of being thrown.
 */
package com.drasanex.cherry.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This custom view handles all user interactions and renders effects
 */
public class CherryControlView extends View {

	private static final String TAG = CherryControlView.class.getSimpleName();

    /**
     * Alpha used by the touch-dot paint; it starts fully opaque and each touchAt sets it to 150.
     */
    int alpha = 0xFF;

    private Context context;
    private ControlMode controlMode;

	// drawing stuff
	private Bitmap touchDotBitmap;
	private float touchDotWidth = 0;

    /**
     * Dot diameter as a fraction of viewWidth; the fade animators and setOrientation write it.
     */
    float scale = 0;

	private boolean cloudsEnabled = false;

	private ValueAnimator expandAnimator = null;
    private ValueAnimator shrinkAnimator = null;

    /**
     * Set by touchAt and cleared when the shrink animation ends; the refresh timer also reads it
     * from its own thread.
     */
    boolean touching = false;

	private Matrix drawMatrix;
	private Paint paint;

	/**
	 * While set, cloud 0 switches to the cloud_3 bitmap the first time its offset reaches exactly
	 * -viewWidth; loadResources sets it again.
	 */
	private boolean cloudNeedsReload = true;
	/**
	 * The five cloud arrays are parallel: index i in each one describes the same cloud.
	 */
	private int[] cloudResIds = { R.drawable.cloud_1, R.drawable.cloud_2 };
	private Bitmap[] cloudBitmaps = new Bitmap[2];
	private float[] cloudWidths = new float[] { 0, 0 };
	private float[] cloudHeights = new float[] { 0, 0 };
	/**
	 * Horizontal shift of each cloud in pixels; 0 shows the cloud filling the view, and -viewWidth
	 * puts it just past the left edge.
	 */
	private float[] cloudOffsets = new float[] { 0, 0 };

	/**
	 * Both come from the display metrics, not from the view's laid-out size, and every bitmap is
	 * scaled against them.
	 */
	private float viewWidth = 0;
	private float viewHeight = 0;
	private float touchX = 0;
	private float touchY = 0;
	
	private Bitmap sunshineMaskBitmap;
	private float maskWidth = 0;
	private float maskHeight = 0;

	public CherryControlView(Context context) {
		super(context);
		new ControlViewHandler(this, Looper.getMainLooper());
		this.context = context;
		loadResources();
	}

	public CherryControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new ControlViewHandler(this, Looper.getMainLooper());
		this.context = context;
		controlMode = ControlMode.COLOR;
		loadResources();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// COLOR and COLORFLOW share drawFrame; SWITCH and any other value reach the default branch
		// and draw nothing.
		switch (controlMode) {
			case COLOR:
				drawFrame(canvas);
				break;
			case SUNSHINE:
				// In this mode, frames keep coming only while touching; after the touch ends,
				// redraws come from other invalidate calls such as the refresh timer's.
				if (touching) {
					drawMatrix.reset();
					// The diameter is viewWidth*scale. With viewWidth 1080 and scale 0.3 that is
					// 324 px, so a 200 px wide bitmap is scaled by 1.62 and shifted 162 px up and
					// left, which centres it on the touch point. The vertical shift also uses this
					// width-based size.
					float scaleFactor = viewWidth * scale;
					drawMatrix.preScale(scaleFactor / touchDotWidth, scaleFactor/touchDotWidth);
					int offsetX = (int)(touchX);
					int offsetY = (int)(touchY);
					drawMatrix.postTranslate(offsetX - (int)(scaleFactor/2), offsetY - (int)(scaleFactor/2));
					paint.setAlpha(alpha);

					if (touchDotBitmap != null) {
						canvas.drawBitmap(touchDotBitmap, drawMatrix, paint);
					}

					invalidate();
				}

				drawMatrix.reset();
				// The mask is stretched on each axis separately so it covers the whole view.
				drawMatrix.preScale(viewWidth / maskWidth, viewHeight / maskHeight);

				if (sunshineMaskBitmap != null) {
					Paint p = new Paint();
					// Opacity grows as the touch moves up: touchY equal to viewHeight gives 160,
					// touchY 0 gives 255, and a touch halfway down gives 207.5, truncated to 207.
					p.setAlpha((int)(160+ 95*((viewHeight - touchY)/viewHeight)));

					canvas.drawBitmap(sunshineMaskBitmap, drawMatrix, p);
				}
				break;
			case COLORFLOW:
				drawFrame(canvas);
				break;
			default:
				break;
		}
	}

	/**
	 * Any exception here is printed and announced with the oomexception broadcast, so a failed
	 * frame does not reach the caller.
	 */
	private void drawFrame(Canvas canvas) {
		try {
			// draw touch dot
			if (touching) {
				drawMatrix.reset();
				float scaleFactor = viewWidth * scale;
				drawMatrix.preScale(scaleFactor / touchDotWidth,
						scaleFactor / touchDotWidth);
				int offsetX = (int) (touchX);
				int offsetY = (int) (touchY);
				drawMatrix.postTranslate(
						offsetX - (int) (scaleFactor / 2),
						offsetY - (int) (scaleFactor / 2));
				paint.setAlpha(alpha);

				float[] cmData = new float[20];
				cmData[0] = cmData[6] = cmData[12] = cmData[18] = 1;

				ColorMatrix cm = new ColorMatrix(cmData);

				if (touchDotBitmap != null) {
					canvas.drawBitmap(touchDotBitmap, drawMatrix, paint);
				}
			}

			// draw clouds
			if (cloudsEnabled) {
				// Each cloud is stretched to the view size, drawn at its offset, then moved one
				// pixel left for the next frame.
				for (int i = 0; i < cloudBitmaps.length; i++) {
					// reset matrix
					drawMatrix.reset();
					// scale to viewWidth x viewHeight
					drawMatrix.preScale(viewWidth / cloudWidths[i], viewHeight
							/ cloudHeights[i]);
					// reposition
					drawMatrix.postTranslate(cloudOffsets[i], 0);

					// draw
					if (cloudBitmaps[i] != null) {
						canvas.drawBitmap(cloudBitmaps[i], drawMatrix, null);
					}

					cloudOffsets[i] -= 1;

					// This check runs inside the loop but looks only at cloud 0. With viewWidth
					// 1080, cloud 0 starts at 0 and reaches exactly -1080 on frame 1080. While the
					// flag is still set, the cloud switches to cloud_3, takes that bitmap's size
					// and moves to 1080. The flag is then cleared, so later passes only wrap.
					if ((cloudNeedsReload
							&& cloudOffsets[0] == 0f - (float) viewWidth)
							|| cloudOffsets[0] < 0f - (float) viewWidth) {
						cloudBitmaps[0] = ((BitmapDrawable) context
								.getResources().getDrawable(R.drawable.cloud_3))
								.getBitmap();
						cloudWidths[0] = cloudBitmaps[0].getWidth();
						cloudHeights[0] = cloudBitmaps[0].getHeight();
						// An offset past -viewWidth keeps its overshoot: -1083 with viewWidth 1080
						// becomes 1080 - 3 = 1077.
						if (cloudOffsets[0] < 0f - (float) viewWidth) {
							cloudOffsets[0] = (float) viewWidth
									- (0f - (float) viewWidth - cloudOffsets[0]);
						} else {
							cloudOffsets[0] = viewWidth;
						}
						cloudNeedsReload = false;
					}
					// restart if out of viewport
					if (cloudOffsets[i] <= 0f - (float) viewWidth) {
						// A cloud that has fully left the view goes back to just past the right
						// edge.
						cloudOffsets[i] = viewWidth;
					}
				}
				// make sure there are two clouds all the time!
				if (Math.abs(cloudOffsets[0] - cloudOffsets[1]) != viewWidth
						&& cloudOffsets[0] < cloudOffsets[1]) {
					// The cloud further right is moved to exactly one view width after the other,
					// so the two tiles stay side by side. With viewWidth 1080, offsets -200 and
					// 885 become -200 and 880.
					cloudOffsets[1] = cloudOffsets[0] + viewWidth;
				} else if (Math.abs(cloudOffsets[0] - cloudOffsets[1]) != viewWidth
						&& cloudOffsets[0] > cloudOffsets[1]) {
					// Same rule when cloud 0 is the one further right.
					cloudOffsets[0] = cloudOffsets[1] + viewWidth;
				}
			}

			// This is requested on every call, so the colour modes redraw continuously and the
			// clouds keep moving.
			invalidate();

		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent("com.drasanex.cherry.oomexception");
			context.sendBroadcast(i);
		}
	}

	// ends the touch state; the flag is not used
	void endTouch(boolean flag) {
		touching = false;
	}

	/***
	 * resources loading, including bitmaps, etc
	 **/
	private void loadResources() {
		try {
			paint = new Paint();

			drawMatrix = new Matrix();

			// determine size
			viewWidth = context.getResources().getDisplayMetrics().widthPixels;
			viewHeight = context.getResources().getDisplayMetrics().heightPixels;

			// Each bitmap is loaded only if still null. A drawable that is not a BitmapDrawable
			// makes the cast throw, and every later step of loading is skipped.
			if (touchDotBitmap == null) {
				// load touch dot bitmap
				touchDotBitmap = ((BitmapDrawable) context.getResources()
						.getDrawable(R.drawable.touch_dot)).getBitmap();
			}
			touchDotWidth = touchDotBitmap.getWidth();

			// cloud
			for (int i = 0; i < cloudBitmaps.length; i++) {
				if (cloudBitmaps[i] == null) {
					cloudBitmaps[i] = ((BitmapDrawable) context.getResources()
							.getDrawable(cloudResIds[i])).getBitmap();
					cloudWidths[i] = cloudBitmaps[i].getWidth();
					cloudHeights[i] = cloudBitmaps[i].getHeight();
				}
			}

			// init cloud offsets
			cloudOffsets[0] = 0;
			// Cloud 1 starts one view width to the right of cloud 0, the spacing the draw loop
			// keeps.
			cloudOffsets[1] = viewWidth;
			cloudNeedsReload = true;
			
			// sunshine
			if(sunshineMaskBitmap==null){
				sunshineMaskBitmap = ((BitmapDrawable) context.getResources()
						.getDrawable(R.drawable.sunshine_mask)).getBitmap();
			}
			maskWidth = sunshineMaskBitmap.getWidth();
			maskHeight = sunshineMaskBitmap.getHeight();
			
			
		} catch (Exception e) {
			// The failure is reported both as a broadcast and as a statistics event that carries
			// the exception message.
			e.printStackTrace();
			Intent i = new Intent("com.drasanex.cherry.oomexception");
			context.sendBroadcast(i);
			MiStatInterface.recordStringPropertyEvent(
					"cherrycontrolView",
					"exception\t",
					e.getMessage());
		}
	}

	/***
	 * animation functions
	 ***/
	public final void startFadeIn() {
        // This is the expand target. For 300 ms the animator below rewrites scale from 0 up to
        // 0.3, so a value set by setOrientation during that time is overwritten.
        scale = 0.3f;
		// A running shrink is cancelled so that two animators never write scale at the same time.
		if (shrinkAnimator != null) {
			shrinkAnimator.cancel();
		}
		expandAnimator = ValueAnimator.ofFloat(0.0f, scale);
		expandAnimator.setDuration(300);
		expandAnimator.setInterpolator(new DecelerateInterpolator());
		expandAnimator.addUpdateListener(new FadeUpdateListener(this));
		expandAnimator.start();
	}

    public final void startFadeOut() {
        if (expandAnimator != null) {
            expandAnimator = null;
        }
        // The shrink starts from the current scale, so a fade-out during an expansion begins at
        // the partial size.
        shrinkAnimator = ValueAnimator.ofFloat(scale, 0.0f);
        shrinkAnimator.setDuration(500);
        shrinkAnimator.setInterpolator(new DecelerateInterpolator());
        shrinkAnimator.addUpdateListener(new ShrinkUpdateListener(this));
        shrinkAnimator.start();
        // Each call creates a new Timer that requests a redraw every 30 ms until touching is
        // false. Timer tasks run on their own thread, so the task uses postInvalidate.
        Timer timer = new Timer();
        timer.schedule(new RefreshTimerTask(this, timer), 0L, 30L);
    }

	/** interactions **/
	public final void touchAt(float x, float y) {
		// The point sets where the dot is centred, the mask alpha and the vertical scale; setting
		// touching starts the dot drawing. This method requests no redraw itself.
		touchX = x;
		touchY = y;
        alpha = 150;
        touching = true;
	}

	public final void setOrientation(Orientation orientation) {
		switch (orientation) {
		case HORIZONTAL:
			scale = 0.3f;
			break;
		case VERTICAL:
			// This uses the last touchY, so touchAt must come first. The result is 0.3 at the
			// bottom edge and grows toward the top, reaching just under 0.4 at touchY 0.
			scale = 0.099999994f * (1 - touchY / viewHeight) + 0.3f;
			break;
		default:
			break;
		}
	}

	public final void setMode(ControlMode mode) {
		this.controlMode = mode;
		// Every mode only requests a redraw; onDraw decides what gets drawn.
		switch (controlMode) {
		case SWITCH:
			invalidate();
			break;
		case COLOR:
			invalidate();
			break;
		case SUNSHINE:
			invalidate();
			break;
		case COLORFLOW:
			invalidate();
			break;
		default:
			break;
		}
	}

	/**
	 * drawFrame reads this on every frame, so the change shows on the next frame in the colour
	 * modes.
	 */
	public final void enableClouds(boolean flag) {
		cloudsEnabled = flag;
	}

	/**
	 * Returns null when the view was built with the Context-only constructor and setMode has not
	 * been called since.
	 */
	public final ControlMode getMode() {
		return controlMode;
	}

	/** The control view's handler on the main looper. */
	static class ControlViewHandler extends Handler {
		ControlViewHandler(CherryControlView view, Looper looper) {
			super(looper);
		}
	}

	/** Grows the touch dot. */
	static class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final CherryControlView view;

		FadeUpdateListener(CherryControlView view) {
			this.view = view;
		}

		public void onAnimationUpdate(ValueAnimator animation) {
			// The animated value goes straight into scale; the redraw then uses it.
			view.scale = (Float) animation.getAnimatedValue();
			view.invalidate();
		}
	}

	/** Shrinks the touch dot; at the end the touch is over. */
	static class ShrinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final CherryControlView view;

		ShrinkUpdateListener(CherryControlView view) {
			this.view = view;
		}

		public void onAnimationUpdate(ValueAnimator animation) {
			view.scale = (Float) animation.getAnimatedValue();
			// The last update has a fraction of 1, and that update ends the touch.
			if (animation.getAnimatedFraction() >= 1f) {
				view.endTouch(true);
			}
			view.invalidate();
		}
	}

	/** Redraws while the dot shrinks, then stops its own timer. */
	static class RefreshTimerTask extends TimerTask {
		private final CherryControlView view;
		private final Timer timer;

		RefreshTimerTask(CherryControlView view, Timer timer) {
			this.view = view;
			this.timer = timer;
		}

		/**
		 * After the shrink clears touching, the next tick issues one more redraw and then cancels
		 * the timer.
		 */
		public void run() {
			view.postInvalidate();
			if (!view.touching) {
				timer.cancel();
			}
		}
	}
}
