package com.drasanex.cherry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drasanex.cherry.R;

/**
 * The first-run guide over the main screen: a dimmed layer with the hint text. A tap hides it
 * and stores that the guide was seen ("isguide" false in "userData").
 */
public class GuideView extends TextView implements View.OnClickListener {

	public GuideView(Context context) {
		super(context);
		setBackgroundColor(0xb0000000);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText(R.string.main_guide);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		getContext().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putBoolean("isguide", false).apply();
		setVisibility(View.GONE);
	}
}
