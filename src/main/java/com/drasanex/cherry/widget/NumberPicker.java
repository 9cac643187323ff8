/*
 * Subclasses Android's NumberPicker so it can be used from layouts by the app's own class name.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The app's number picker, as Android's. */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
