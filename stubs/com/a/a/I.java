// Stand-in for an animation library under an obfuscated name (its PropertyValuesHolder), handed on
// to Android's own PropertyValuesHolder.
package com.a.a;

import android.animation.PropertyValuesHolder;

public class I {

	final PropertyValuesHolder holder;

	private I(PropertyValuesHolder holder) {
		this.holder = holder;
	}

	public static I a(String property, float[] values) {
		return new I(PropertyValuesHolder.ofFloat(property, values));
	}
}
