/*
 * A full-size text view with the guide hint centred in white on a dark see-through background,
 * meant to sit over the main screen.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.drasanex.cherry.R;

/** The first-run guide over the main screen: a dimmed layer with the hint text. */
public class GuideView extends TextView {

	public GuideView(Context context) {
		super(context);
		// ARGB colour: black with an alpha of 0xb0, so the screen below stays faintly visible.
		setBackgroundColor(0xb0000000);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText(R.string.main_guide);
	}
}
