/*
 * A vertical brightness bar with a pointer image, moved by drag offsets and by values set from
 * outside. Brightness is kept twice: brightness is a float held between 0.4 and 0.95, and bright
 * is the integer from BrightnessConverter that the seek bar shows. onBrightnessChanged turns a
 * drag offset into a change of brightness using scale, which onMeasure recomputes from the bar
 * height. It reports the float to the listener and then moves the seek bar and pointer.
 * startParticles, moveParticles and stopParticles drive two particle objects from touch events.
 */
package com.drasanex.yeelib.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.b.a.d;
import com.drasanex.yeelib.R;
import com.drasanex.yeelib.utils.BrightnessConverter;

import java.util.Random;

public class BrightIndicationBar extends FrameLayout{
	private VerticalSeekBar seekBar;
	private ImageView indicateView;
	/**
	 * Stays 0 until the first measure with a nonzero height, so earlier drags change nothing.
	 */
	private float scale = 0.0f;
	private float brightness;
	private int bright;
	private d lightParticles;
	private d darkParticles;
	private DrasanexControlView.ControlBarListener brightnessListener;


	public BrightIndicationBar(Context context) {
		super(context);
		initView(context);
	}
	public BrightIndicationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BrightIndicationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	/**
	 * Linear mapping: an input halfway between inputStart and inputEnd gives the midpoint of the
	 * two values. Equal input bounds divide by zero.
	 */
	private float interpolate(float startValue, float endValue, float input, float inputStart, float inputEnd) {
		return startValue + (endValue - startValue) * (input - inputStart) / (inputEnd - inputStart);
	}

	private void initView(Context context) {
		View indicateContent = LayoutInflater.from(context).inflate(R.layout.widget_bright_indicate, this, true);

		seekBar = (VerticalSeekBar) indicateContent.findViewById(R.id.bringt_seek_bar);
		indicateView = (ImageView) indicateContent.findViewById(R.id.bringt_seek_indicate);
		seekBar.setPadding(0, 0, 0, 0);
	}

	/**
	 * Spreads the 0.55 range over twice the height. A height of 500 gives 0.55 / 1000 = 0.00055
	 * per pixel, so a drag over the full height moves brightness by 0.275. A zero height keeps the
	 * previous scale.
	 */
	private void updateScale() {
		int height = seekBar.getMeasuredHeight();
		if (height > 0) {
			scale = (0.95f - 0.4f) / ((float) (2 * height));
		}
	}
	private void stopDarkParticles() {
		if(darkParticles != null) {
            darkParticles.a();
			darkParticles.b();
			darkParticles = null;
		}
	}
	/**
	 * Any existing object is discarded first, so only one of each kind exists at a time. The
	 * view's context must be an Activity for the cast.
	 */
	private void startDarkParticles(MotionEvent event) {
		if(darkParticles != null) {
            darkParticles.a();
			darkParticles.b();
			darkParticles = null;
		}
		
		darkParticles = new d((Activity)this.getContext(), 100, R.drawable.particle_dark, 650L, R.id.partical_content);
        
		darkParticles.a(2);
		darkParticles.b(0.3f, 0.8f);
		darkParticles.a(1f, 1.2f);
		darkParticles.c(40f, 180f);
		darkParticles.a(100, 100);

		darkParticles.a((int)event.getRawX(), (int)event.getRawY(), 20);
	}
	
	private void stopLightParticles() {
		if(lightParticles != null) {
            lightParticles.a();
			lightParticles.b();
			lightParticles = null;
		}
	}
	private void startLightParticles(MotionEvent event) {
		if(lightParticles != null) {
            lightParticles.a();
			lightParticles.b();
			lightParticles = null;
		}
		lightParticles = new d((Activity)this.getContext(), 100, R.drawable.particle_dark_light, 120L, R.id.partical_content);
		
		lightParticles.a(1);
		lightParticles.b(1.4f, 1.7f);
		lightParticles.a(255, 180);
		lightParticles.a(new com.b.a.b.a_2(255, 100, 20L, 100L));

		lightParticles.a((int)event.getRawX(), (int)event.getRawY(), 70);
	}
	/**
	 * percent is y / (2h). At y = h it is 0.25, giving 0.3 − 0.0625 × 7 = −0.1375. The random
	 * branch then repeats that call or replaces it with zeros. randomTopFactor goes from 0.1 at y
	 * = 2h to 1 at y = 300.
	 */
	private void moveDarkParticles(MotionEvent event) {
		if (darkParticles != null) {
			float percent = event.getY() / ((float) (2 * seekBar.getHeight()));
			float mountDegreeFactor = 0.3f - percent * percent * 7;
			darkParticles.b(mountDegreeFactor, 0.8f);
			Random r = new Random();
			float randomTopFactor = interpolate(0.1f, 1f, event.getY(), 2 * seekBar.getHeight(), 450- 150);
			if (r.nextFloat() > randomTopFactor) {
				darkParticles.b(mountDegreeFactor, 0.8f);
			} else {
				darkParticles.b(0f, 0f);
			}
			darkParticles.b((int) event.getRawX(), (int) event.getRawY());
		}
	}
	/**
	 * Same percent as the dark path. At y = h the first argument is 1.4 − 0.4375 = 0.9625.
	 */
	private void moveLightParticles(MotionEvent event) {
		if (lightParticles != null) {
			float percent = event.getY() / ((float) (2 * seekBar.getHeight()));
			float mountDegreeFactor = 1.4f - percent * percent * 7;
			lightParticles.b(mountDegreeFactor, 1.7f);
			lightParticles.b((int)event.getRawX(), (int)event.getRawY());
		}
	}
	
	public void stopParticles(){
		stopDarkParticles();
		stopLightParticles();
	}
	/**
	 * A positive offset lowers brightness. An offset of 100 px at a scale of 0.00055 subtracts
	 * 0.055 before clamping. The listener is called without a null check, so it must be set before
	 * any drag.
	 */
	public void onBrightnessChanged(float rawXOffset) {
		brightness += 0 - rawXOffset * scale;
		if (brightness > 0.95f) {
			brightness = 0.95f;
		}
		if (brightness < 0.4f) {
			brightness = 0.4f;
		}
		brightnessListener.onBrightBarChanged(brightness);
		bright = BrightnessConverter.toBright(brightness);
		setProgressValue(bright);
	}
	/**
	 * Values of 1 or below become 0, and values above 100 become 100. The pointer's y grows as the
	 * value falls: at 100 it sits at the top margin minus half the triangle height, and at 0 it
	 * sits a full indicate length lower.
	 */
	public void setProgressValue(int value) {
		if(value <= 1) {
			value = 0;
		}
		if(value > 100) {
			value = 100;
		}
		seekBar.setProgress(value);
		Resources res = getContext().getResources();
		float length = ((float)(100 - value)) * res.getDimension(R.dimen.bright_indicate_length) / 100f + res.getDimension(R.dimen.bright_indicate_margin_top) - res.getDimension(R.dimen.bright_indicate_triangle_size_height) / 2f;
		indicateView.setY(length);
	}
	
	public void startParticles(MotionEvent event) {
		startDarkParticles(event);
		startLightParticles(event);
	}
	public void moveParticles(MotionEvent event) {
		moveDarkParticles(event);
		moveLightParticles(event);
	}
	
	public int getBright(){
		return bright;
	}
	
	/**
	 * Recomputes scale each time the view is measured, so the drag rate follows the current
	 * height.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateScale();
	}
	/**
	 * Sets both forms from the integer so that later drags start from it; the listener is not
	 * called.
	 */
	public void setBright(int value) {
		bright = value;
		brightness = BrightnessConverter.brightToValue(bright);
		setProgressValue(value);
	}
	public void setControlViewBgChangeListener(DrasanexControlView.ControlBarListener listener){
		brightnessListener = listener;
	}
}
