/*
 * Lists five lamp alarm slots as rows with switches, kept in step with the current device over
 * Bluetooth. onCreate registers the activity as a DeviceManager response listener and writes an
 * alarm query; onResponse gathers the alarm notifications that come back in pendingModels until a
 * packet whose first byte is 0xFF arrives. At that point it replaces DeviceManager's timer list
 * and sends message 1 to AlarmHandler, which redraws the rows through refreshAlarmViews. Tapping a
 * row opens AlarmDetailActivity with that slot's settings. Tapping a switch writes a packet for
 * the opposite enabled state and redraws 500 ms later. refreshAlarmViews and onResponse are both
 * synchronized on the activity.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.utils.ByteUtils;
import com.drasanex.common.listener.ResponseListener;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.TimerModel;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.models.type.ResponseType;
import com.drasanex.common.protocol.ProtocolCodec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LightAlarmActivity extends Activity implements View.OnClickListener, ResponseListener {

	/**
	 * After the first refresh this is the same list object DeviceManager returns from getTimers,
	 * so onResponse's clear and addAll change it in place.
	 */
	private List<TimerModel> timerModels = new ArrayList<TimerModel>();
	private LinearLayout alarm1Layout, alarm2Layout, alarm3Layout, alarm4Layout, alarm5Layout;
	private ImageView alarm1Switch, alarm2Switch, alarm3Switch, alarm4Switch, alarm5Switch;
	private ProgressDialog progressDialog;

	/**
	 * The handler is built while the activity is constructed on the main thread, so its messages
	 * and posted runnables run there and may touch views.
	 */
	private Handler handler = new AlarmHandler(this);
	DrasanexDevice device;
	/**
	 * Time of the first end marker seen, or 0 before any; nothing shown sets it back to 0.
	 */
	private long resetStartTime = 0;
	
	private ArrayList pendingModels;// timers collected from alarm notifications until the end marker arrives

	/**
	 * Linear search by sync id. It returns null for a slot with no timer, which onClick treats as
	 * a new alarm for that slot.
	 */
	private TimerModel findTimerModel(int index) {
		for(TimerModel model : timerModels){
			if(model.getSyncId() == index){
				return model;
			}
		}
		return null;
	}

	/**
	 * View ids are found by name from the sync id, for example "alarm3_text" and "alarm3_switch",
	 * so each timer's sync id must match a row in the layout. The try covers the whole loop and
	 * the dialog dismissal, so an exception on one row leaves the later rows and the dialog as
	 * they were.
	 */
	final synchronized void refreshAlarmViews(){
		try{
		  timerModels = DeviceManager.getInstance().getTimers();
		  for (int i = 0; i < timerModels.size(); i++) {
			  final TimerModel model = timerModels.get(i);

			  findViewById(getResources().getIdentifier("alarm" + model
							  .getSyncId(), "id",
					  getPackageName()));
			  int resId = getResources().getIdentifier("alarm" + model
							  .getSyncId() + "_text", "id",
					  getPackageName());
			  CherryUtils.log("resttext = " + resId);
			  TextView titleView = (TextView) findViewById(resId);
			  titleView.setText(timerModels.get(i).getName());

			  RelativeLayout info = (RelativeLayout) findViewById(getResources().getIdentifier("alarm" + model
							  .getSyncId() + "_detail_info", "id",
					  getPackageName()));
			  TextView residualTimeView = (TextView) findViewById(getResources().getIdentifier("alarm" + model
							  .getSyncId() + "_residual_time",
					  "id",
					  getPackageName()));
			  TextView repeatInfoView = (TextView) findViewById(getResources().getIdentifier("alarm" + model
							  .getSyncId() + "_repeat_info",
					  "id",
					  getPackageName()));
			  ImageView switchView = (ImageView) findViewById(getResources().getIdentifier("alarm" + model.getSyncId() + "_switch", "id", getPackageName()));
			  // The switch image shows the stored enabled flag. toggleAlarm does not change it; it
			  // changes only once the device reports the alarms again.
			  switchView.setImageResource(model.isEnable() ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
			  if (model.isEnable()) {
				  // An on_off value of 1 or 3 shows the "switch on" text, and any other value
				  // shows the "switch off" text.
				  if (model.getOn_off() == 1 || model.getOn_off() == 3) {
					  residualTimeView.setText(getResources().getString(R.string.alarm_switch_on));
				  } else {
					  residualTimeView.setText(getResources().getString(R.string.alarm_switch_off));
				  }
				  // Mode 1 is shown as a one-time alarm and mode 2 as every day. Any other mode
				  // lists the weekdays built from the repeat string by CherryUtils.weekdayText.
				  if (model.getMode() == 1) {
					  Calendar calendar = Calendar.getInstance();
					  calendar.set(Calendar.HOUR_OF_DAY, model.getHour());
					  calendar.set(Calendar.MINUTE, model.getMinute());
					  calendar.set(Calendar.SECOND, model.getSecond());
					  repeatInfoView.setText(getResources().getString(R.string.alarm_repeat_once));
				  } else {
					  String repeat = model.getRepeat();
					  if (model.getMode() == 2) {
						  repeatInfoView.setText(getResources().getString(R.string.alarm_repeat_everyday));
					  } else {
						  repeatInfoView.setText(CherryUtils.weekdayText(this, repeat));
					  }
				  }
				  info.setVisibility(View.VISIBLE);
			  } else {
				  // A disabled slot shows a fixed label in place of its name and hides the whole
				  // detail block.
				  titleView.setText("未开启");
				  info.setVisibility(View.GONE);
				  }
			  }
			// This closes the dialog that toggleAlarm opened, once the rows have been redrawn.
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}catch(Exception e){
		  e.printStackTrace();
		}
	}

	/**
	 * The day of month, as two digits, a one-shot alarm at this time goes off on. Enabling a one-shot
	 * alarm whose time has already passed today targets tomorrow.
	 * On day 14 at 09:00, an alarm set for 07:00 sends "15"; on the 31st, "01".
	 */
	static String oneShotDay(int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		if(calendar.getTimeInMillis() < System.currentTimeMillis()){
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return String.format("%02d",calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * getRepeat must not be null in any mode, because toCharArray runs before the mode is checked.
	 * The last argument to alarmPacket is the new enabled state, the opposite of the current one.
	 */
	private void toggleAlarm(TimerModel model){
		progressDialog.show();
		Command command;
		String repeat = model.getRepeat();
		char[] chars = repeat.toCharArray();
		String states[];
		// For a one-time alarm being switched off, the day sent is today's. For one being switched
		// on, the day comes from oneShotDay, so a time already past today targets tomorrow.
		if (model.getMode() == 1) {
			Calendar calendar2 = Calendar.getInstance();
			int today = calendar2.get(Calendar.DAY_OF_MONTH);
			if(model.isEnable()){
			states = new String[]{String.format("%02d", today)};
			} else {
				states = new String[]{oneShotDay(model.getHour(), model.getMinute(), model.getSecond())};
			}
		} else if (model.getMode() == 2) {
			// An every-day alarm always sends the single day value "00".
			states = new String[]{String.format("%02d",0)};
		} else {
			// Weekly alarms send one entry for each repeat character, and any character other than
			// '1' becomes "0". For example, "1000001" gives {"1","0","0","0","0","0","1"}.
			states = new String[repeat.length()];
			for (int index = 0; index < chars.length; index++) {
				if (chars[index] == '1') {
					states[index] = "1";
				} else {
					states[index] = "0";
				}
			}
		}
		command = CherryUtils.alarmPacket(model.getSyncId(),model.getHour() , model.getMinute(),
				model.getSecond(), model.getMode(), states, model.getGradual(), model.getOn_off(), false,model.isEnable() ? false : true);
		// The command's hex string is turned into raw bytes before it is written to the device.
		device.write(ByteUtils.hexToBytes(command.getValue()));
		scheduleRefresh();
	}

	/**
	 * The redraw runs 500 ms later on the main thread and draws whatever DeviceManager holds at
	 * that moment.
	 */
	private void scheduleRefresh(){
		handler.postDelayed(new RefreshRunnable(this), 500);
	}
	@Override
	public final synchronized void onResponse(Response response) {
		// Only alarm notifications from the current device's Bluetooth address are handled; all
		// other responses are ignored.
		if(response.id.equals(device.getBluetoothDevice().getAddress()) &&
				response.type.equals(ResponseType.ALARMNOTIFICATION.value)){
			if(pendingModels == null){
				pendingModels = new ArrayList();
			}
			// An end-marker packet commits the batch. The first marker ever seen sets
			// resetStartTime. Any later marker arriving within 500 ms of that first one is
			// dropped, and the collected models are kept. For example, markers at 0 ms and 300 ms
			// give one commit, and a marker at 800 ms commits again.
			if(response.getBytesValue()[0] == (byte)0xFF) {
				if(resetStartTime == 0){
					resetStartTime = System.currentTimeMillis();
				}else if(System.currentTimeMillis() - resetStartTime < 500){
					return;
				}
				// The shared list is cleared and refilled, not replaced, so every holder of the
				// list sees the new contents. A marker that arrives with nothing collected leaves
				// the list empty.
				DeviceManager.getInstance().getTimers().clear();
				DeviceManager.getInstance().getTimers().addAll(pendingModels);
				// A null pendingModels makes the next notification start a new batch.
				handler.sendEmptyMessage(1);
				pendingModels = null;
			} else {
				// Packets whose second and third bytes are both 0xFF are not parsed. Duplicates,
				// judged by TimerModel.equals, are added only once.
				if(response.getBytesValue()[1] != (byte)0xFF || response.getBytesValue()[2] != (byte)0xFF){
					TimerModel model = ProtocolCodec.parseTimer(response.getBytesValue());
					if(!pendingModels.contains(model))
					  pendingModels.add(model);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
        Intent intent = new Intent(this, AlarmDetailActivity.class);
		TimerModel model;
		// A row tap always passes the slot index, and also the slot's settings when a timer
		// exists. A switch tap toggles an existing timer and returns without opening a screen. If
		// the slot has no timer, it opens the detail screen for that index instead.
		switch (v.getId()){
			case R.id.alarm1:
				model = findTimerModel(1);
				if(model != null){
					intent.putExtra("type", model.getMode());
					intent.putExtra("hour", model.getHour());
					intent.putExtra("minute", model.getMinute());
					intent.putExtra("repeat", model.getRepeat());
					intent.putExtra("gradual", model.getGradual());
					intent.putExtra("on_off", model.getOn_off());
				}
				intent.putExtra("index",1);
				break;
			case R.id.alarm1_switch:
				model = findTimerModel(1);
				if(model != null) {
					toggleAlarm(model);
					return;
				}else{
					intent.putExtra("index",1);
				}
				break;
			case R.id.alarm2:
				model = findTimerModel(2);
				if(model != null){
					intent.putExtra("type", model.getMode());
					intent.putExtra("hour", model.getHour());
					intent.putExtra("minute", model.getMinute());
					intent.putExtra("repeat", model.getRepeat());
					intent.putExtra("gradual", model.getGradual());
					intent.putExtra("on_off", model.getOn_off());
				}
				intent.putExtra("index",2);
				break;
			case R.id.alarm2_switch:
				model = findTimerModel(2);
				if(model != null) {
					 toggleAlarm(model);
					 return;
				}else{
					intent.putExtra("index",2);
				}
				break;
			case R.id.alarm3:
				model = findTimerModel(3);
				if(model != null){
					intent.putExtra("type", model.getMode());
					intent.putExtra("hour", model.getHour());
					intent.putExtra("minute", model.getMinute());
					intent.putExtra("repeat", model.getRepeat());
					intent.putExtra("gradual", model.getGradual());
					intent.putExtra("on_off", model.getOn_off());
				}
				intent.putExtra("index",3);
				break;
			case R.id.alarm3_switch:
				model = findTimerModel(3);
				if(model != null) {
					toggleAlarm(model);
					return;
				}else{
					intent.putExtra("index",3);
				}
				break;
			case R.id.alarm4:
				model = findTimerModel(4);
				if(model != null){
					intent.putExtra("type", model.getMode());
					intent.putExtra("hour", model.getHour());
					intent.putExtra("minute", model.getMinute());
					intent.putExtra("repeat", model.getRepeat());
					intent.putExtra("gradual", model.getGradual());
					intent.putExtra("on_off", model.getOn_off());
				}
				intent.putExtra("index",4);
				break;
			case R.id.alarm4_switch:
				model = findTimerModel(4);
				if(model != null) {
					toggleAlarm(model);
					return;
				}else{
					intent.putExtra("index",4);
				}
				break;
			case R.id.alarm5:
				model = findTimerModel(5);
				if(model != null){
					intent.putExtra("type", model.getMode());
					intent.putExtra("hour", model.getHour());
					intent.putExtra("minute", model.getMinute());
					intent.putExtra("repeat", model.getRepeat());
					intent.putExtra("gradual", model.getGradual());
					intent.putExtra("on_off", model.getOn_off());
				}
				intent.putExtra("index",5);
				break;
			case R.id.alarm5_switch:
				model = findTimerModel(5);
				if(model != null) {
					toggleAlarm(model);
					return;
				}else{
					intent.putExtra("index",5);
				}
				break;
			// Any other view returns before startActivity, so the index put here is never used.
			default:
				intent.putExtra("index",1);
				return;
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag is set only from API 19 on.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager
					.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_alarm_list);
		((TextView)findViewById(R.id.header_title_text)).setText(R.string.light_alarm) ;
		findViewById(R.id.header_left_btn).setOnClickListener(new BackClickListener(this));
		CherryUtils.setDarkStatusBarText(true,this);
		alarm1Layout = (LinearLayout) findViewById(R.id.alarm1);
		alarm2Layout = (LinearLayout) findViewById(R.id.alarm2);
		alarm3Layout = (LinearLayout) findViewById(R.id.alarm3);
		alarm4Layout = (LinearLayout) findViewById(R.id.alarm4);
		alarm5Layout = (LinearLayout) findViewById(R.id.alarm5);

		alarm1Switch = (ImageView) findViewById(R.id.alarm1_switch);
		alarm2Switch = (ImageView) findViewById(R.id.alarm2_switch);
		alarm3Switch = (ImageView) findViewById(R.id.alarm3_switch);
		alarm4Switch = (ImageView) findViewById(R.id.alarm4_switch);
		alarm5Switch = (ImageView) findViewById(R.id.alarm5_switch);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("waiting...");

		alarm1Layout.setOnClickListener(this);
		alarm2Layout.setOnClickListener(this);
		alarm3Layout.setOnClickListener(this);
		alarm4Layout.setOnClickListener(this);
		alarm5Layout.setOnClickListener(this);

		alarm1Switch.setOnClickListener(this);
		alarm2Switch.setOnClickListener(this);
		alarm3Switch.setOnClickListener(this);
		alarm4Switch.setOnClickListener(this);
		alarm5Switch.setOnClickListener(this);
		// The listener is added before the query is written so that no reply is missed.
		// getCurrentDevice must return a device, or the write below throws.
		DeviceManager.getInstance().addListener(this);
		device = DeviceManager.getInstance().getCurrentDevice();	
		// An alarm packet with no slot asks the lamp for its alarms.
		device.write(ByteUtils.hexToBytes(new Command(CommandType.ALARM.code, new Object[0]).getValue()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener stops responses from reaching this activity after it is destroyed.
		DeviceManager.getInstance().removeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		MiStatInterface.recordPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume redraws from the stored timers 500 ms later, even if the device has not
		// answered yet.
		scheduleRefresh();
		MiStatInterface.recordPageStart(this, getClass().getSimpleName());
	}

	/** 1: the alarms changed, the rows are drawn again. */
	static class AlarmHandler extends Handler {
		private final LightAlarmActivity activity;

		AlarmHandler(LightAlarmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Message codes other than 1 are ignored.
			if (msg.what == 1) {
				activity.refreshAlarmViews();
			}
		}
	}

	/** Back. */
	static class BackClickListener implements View.OnClickListener {
		private final LightAlarmActivity activity;

		BackClickListener(LightAlarmActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Draws the rows from the stored alarms. */
	static class RefreshRunnable implements Runnable {
		private final LightAlarmActivity activity;

		RefreshRunnable(LightAlarmActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.refreshAlarmViews();
		}
	}
}
