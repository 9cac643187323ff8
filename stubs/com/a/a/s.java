// Stand-in for an animation library under an obfuscated name (its ObjectAnimator), handed on to
// Android's own ObjectAnimator.
package com.a.a;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.animation.Interpolator;

/**
 * Wraps an Android ObjectAnimator from float values or holders; b chains a duration, a() starts
 * it.
 */
public class s {

	private final ObjectAnimator animator;

	private s(ObjectAnimator animator) {
		this.animator = animator;
	}

	public static s a(Object target, String property, float[] values) {
		return new s(ObjectAnimator.ofFloat(target, property, values));
	}

	public static s a(Object target, I[] holders) {
		PropertyValuesHolder[] values = new PropertyValuesHolder[holders.length];
		for (int i = 0; i < holders.length; i++) {
			values[i] = holders[i].holder;
		}
		return new s(ObjectAnimator.ofPropertyValuesHolder(target, values));
	}

	/** Duration. */
	public s b(long millis) {
		animator.setDuration(millis);
		return this;
	}

	public void a(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	/** Starts. */
	public void a() {
		animator.start();
	}
}
