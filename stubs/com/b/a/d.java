// Stand-in for a particle library under an obfuscated name (its particle system): a small emitter
// that shows each particle as an ImageView of the drawable in the parent view and moves, turns,
// scales and fades it with Android's view animations over its time to live.
package com.b.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.b.a.b.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class d {

	private final Activity activity;
	private final ViewGroup parent;
	private final int maxParticles, drawable;
	private final long timeToLive;
	private final List<View> particles = new ArrayList<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	private float minSpeed, maxSpeed, minScale = 1, maxScale = 1, minRotation, maxRotation;
	private int minAngle = 0, maxAngle = 360, minAlpha = 255, maxAlpha = 255, x, y, perSecond;
	private long fadeOut;
	private a_2 alpha;
	private boolean emitting;

	public d(Activity activity, int maxParticles, int drawable, long timeToLive, int parentViewId) {
		this.activity = activity;
		this.parent = (ViewGroup) activity.findViewById(parentViewId);
		this.maxParticles = maxParticles;
		this.drawable = drawable;
		this.timeToLive = timeToLive;
	}

	public d(Activity activity, int maxParticles, int drawable, long timeToLive) {
		this(activity, maxParticles, drawable, timeToLive, android.R.id.content);
	}

	/** Sets how particles are laid on the parent: kept as given, the parent lays them out. */
	public void a(int mode) {
	}

	/** Speed range, pixels per millisecond. */
	public void b(float min, float max) {
		minSpeed = min;
		maxSpeed = max;
	}

	public void a(float min, float max) {
		minScale = min;
		maxScale = max;
	}

	/** Rotation speed range, degrees per second. */
	public void c(float min, float max) {
		minRotation = min;
		maxRotation = max;
	}

	/** Initial alpha range. */
	public void a(int min, int max) {
		minAlpha = Math.min(min, max);
		maxAlpha = Math.max(min, max);
	}

	public void a(float min, float max, int minAngle, int maxAngle) {
		b(min, max);
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}

	public void a(long millis, Interpolator interpolator) {
		fadeOut = millis;
	}

	public void a(a_2 modifier) {
		alpha = modifier;
	}

	/** Emits perSecond particles a second from (x, y) until stopped. */
	public void a(int x, int y, int perSecond) {
		b(x, y);
		this.perSecond = perSecond;
		emitting = true;
		handler.post(emit);
	}

	/** Moves the emitting point. */
	public void b(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** One burst of count particles from the view's centre. */
	public void a(View view, int count) {
		int[] at = new int[2], base = new int[2];
		view.getLocationInWindow(at);
		if (parent != null) {
			parent.getLocationInWindow(base);
		}
		for (int i = 0; i < count; i++) {
			launch(at[0] - base[0] + view.getWidth() / 2, at[1] - base[1] + view.getHeight() / 2);
		}
	}

	/** Stops emitting. */
	public void a() {
		emitting = false;
		handler.removeCallbacks(emit);
	}

	/** Cancels: removes every particle. */
	public void b() {
		a();
		for (View particle : new ArrayList<View>(particles)) {
			particle.animate().cancel();
			remove(particle);
		}
	}

	private final Runnable emit = new Runnable() {
		public void run() {
			if (emitting && perSecond > 0) {
				launch(x, y);
				handler.postDelayed(this, Math.max(1000 / perSecond, 16));
			}
		}
	};

	private float between(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	private void launch(int fromX, int fromY) {
		if (parent == null || particles.size() >= maxParticles) {
			return;
		}
		final ImageView particle = new ImageView(activity);
		particle.setImageResource(drawable);
		particle.measure(0, 0);
		particle.setX(fromX - particle.getMeasuredWidth() / 2f);
		particle.setY(fromY - particle.getMeasuredHeight() / 2f);
		float scale = between(minScale, maxScale);
		particle.setScaleX(scale);
		particle.setScaleY(scale);
		particle.setAlpha(between(minAlpha, maxAlpha) / 255f);
		parent.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		particles.add(particle);
		double angle = Math.toRadians(between(minAngle, maxAngle));
		float distance = between(minSpeed, maxSpeed) * timeToLive;
		float endAlpha = alpha != null ? alpha.to / 255f : fadeOut > 0 ? 0f : particle.getAlpha();
		particle.animate().translationXBy((float) (Math.cos(angle) * distance)).translationYBy((float) (Math.sin(angle) * distance))
				.rotationBy(between(minRotation, maxRotation) * timeToLive / 1000f).alpha(endAlpha)
				.setDuration(timeToLive).withEndAction(new Runnable() {
					public void run() {
						remove(particle);
					}
				});
	}

	private void remove(View particle) {
		particles.remove(particle);
		if (parent != null) {
			parent.removeView(particle);
		}
	}
}
