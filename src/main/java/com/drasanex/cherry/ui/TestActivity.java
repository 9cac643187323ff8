/*
 * Test screen that drives the lamp directly with raw 18-byte frames instead of Command objects.
 * btnON and btnOFF send fixed on and off frames. Four seek bars pick one channel at a time, white,
 * red, green or blue. Releasing a bar zeros the others and writes a color frame built from the
 * four values.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.drasanex.cherry.R;
import com.drasanex.cherry.widget.TimePicker;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.utils.ByteUtils;

/**
 * 调试测试接口使用的测试页面
 * 
 */

public class TestActivity extends Activity implements OnSeekBarChangeListener{

	/**
	 * Channel values from the seek bars; after any user move at most one of them is nonzero.
	 */
	private int whiteValue=0;
	private int redValue=0;
	private int greenValue=0;
	private int blueValue=0;
	private TimePicker timePicker;
	private DrasanexDevice device;
	private SeekBar sw, sr, sg, sb;
	
	/**
	 * The frame starts 0x43 0x40; byte 2 is 0x02 here and 0x01 in btnON, and the remaining bytes
	 * stay 0.
	 */
	public void btnOFF(View view) {
		byte[] value = new byte[18];
		value[0] = (byte)0x43;
		value[1] = (byte)0x40;
		value[2] = (byte)0x02;
		device.write(value);
	}
	public void btnON(View view) {
		byte[] value = new byte[18];
		value[0] = (byte)0x43;
		value[1] = (byte)0x40;
		value[2] = (byte)0x01;
		device.write(value);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nightlight);
		
		timePicker = (TimePicker) findViewById(R.id.timerPicker);
		
		timePicker.setIs24HourView(true);
		// Fetched once; every frame below is written to this device.
		device = DeviceManager.getInstance().getCurrentDevice();
		sw = (SeekBar) findViewById(R.id.sw);
		sr = (SeekBar) findViewById(R.id.sr);
		sg = (SeekBar) findViewById(R.id.sg);
		sb = (SeekBar) findViewById(R.id.sb);
		// One listener serves all four bars; both callbacks dispatch on the bar's id.
		for (SeekBar bar : new SeekBar[] { sw, sr, sg, sb }) {
			bar.setOnSeekBarChangeListener(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the user's move counts: zeroing the other bars below must not zero this one in turn.
		if (!fromUser) {
			return;
		}
		switch (seekBar.getId()) {
		case R.id.sw:
			whiteValue = seekBar.getProgress();
			sr.setProgress(0);
			sg.setProgress(0);
			sb.setProgress(0);
			redValue=0;
			greenValue=0;
			blueValue=0;
			
			break;
		case R.id.sr:
			redValue = seekBar.getProgress();
			sw.setProgress(0);
			sg.setProgress(0);
			sb.setProgress(0);
			whiteValue=0;
			greenValue=0;
			blueValue=0;
			
			break;
		case R.id.sg:
			greenValue = seekBar.getProgress();
			sr.setProgress(0);
			sw.setProgress(0);
			sb.setProgress(0);
			redValue=0;
			whiteValue=0;
			blueValue=0;
			
			break;
		case R.id.sb:
			blueValue = seekBar.getProgress();
			sr.setProgress(0);
			sg.setProgress(0);
			sw.setProgress(0);
			redValue=0;
			greenValue=0;
			whiteValue=0;
			
			break;

		default:
			break;
		}
		
	    
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Repeats onProgressChanged's selection so the values match the released bar even when no
		// user move event came before.
		switch (seekBar.getId()) {
		case R.id.sw:
			whiteValue = seekBar.getProgress();
			sr.setProgress(0);
			sg.setProgress(0);
			sb.setProgress(0);
			redValue=0;
			greenValue=0;
			blueValue=0;
			
			break;
		case R.id.sr:
			redValue = seekBar.getProgress();
			sw.setProgress(0);
			sg.setProgress(0);
			sb.setProgress(0);
			whiteValue=0;
			greenValue=0;
			blueValue=0;
			
			break;
		case R.id.sg:
			greenValue = seekBar.getProgress();
			sr.setProgress(0);
			sw.setProgress(0);
			sb.setProgress(0);
			redValue=0;
			whiteValue=0;
			blueValue=0;
			
			break;
		case R.id.sb:
			blueValue = seekBar.getProgress();
			sr.setProgress(0);
			sg.setProgress(0);
			sw.setProgress(0);
			redValue=0;
			greenValue=0;
			whiteValue=0;
			
			break;

		default:
			break;
		}
		// Color frame: 0x43 0x41, then red, green, blue and white at bytes 2 to 5, byte 6 set to
		// 100, the rest 0. E.g. red released at 255 writes ff 00 00 00 at bytes 2 to 5.
		byte[] value = new byte[18];
		value[0] = (byte)0x43;
		value[1] = (byte)0x41;
		StringBuilder hex = new StringBuilder();
		hex.append(String.format("%02x", redValue)).append(String.format("%02x", greenValue)).append(String.format("%02x", blueValue)).append(String.format("%02x", whiteValue));
		System.arraycopy(ByteUtils.hexToBytes(hex.toString()), 0, value, 2, 4);
		value[6] = 100;
		device.write(value);
	}
	

}
