/*
 * Subclasses Android's TimePicker so layouts can refer to it by the app's class name.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The app's time picker, as Android's. */
public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
