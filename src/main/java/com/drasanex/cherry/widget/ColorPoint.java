/*
 * Draws a fixed 36 dp square view: a grey or white disc with a smaller disc of the held colour on
 * top. setColor and setActive redraw at once, and both point sizes return that one fixed size.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A draggable pen on a picture: a disc of the colour under its tip (its bottom centre), ringed
 * white when it is the active one.
 */
public class ColorPoint extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private int color = Color.WHITE;
	private boolean active = true;

	public ColorPoint(Context context) {
		super(context);
		// Pixel size is fixed at construction from the screen density, for example 108 px at
		// density 3.
		size = (int) (36 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so the view always takes its fixed size whatever
		// the layout asks for.
		setMeasuredDimension(size, size);
	}

	public int getPointWidth() {
		return size;
	}

	public int getPointHeight() {
		return size;
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	public void setActive(boolean active) {
		this.active = active;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = size / 2f;
		paint.setStyle(Paint.Style.FILL);
		// The outer disc is the ring: white when active, grey otherwise; the colour disc drawn
		// next covers its inner three quarters.
		paint.setColor(active ? Color.WHITE : Color.GRAY);
		canvas.drawCircle(r, r, r, paint);
		paint.setColor(color);
		canvas.drawCircle(r, r, r * 0.75f, paint);
	}
}
