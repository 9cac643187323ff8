/*
 * Lets the user choose the lamp's auto-off delay in minutes, from 1 to 30. It starts from the
 * "delaytime" extra, or 15 when that is absent. The picker listener keeps delayTime and the detail
 * line in step. Save sends a DELAY command to the current device and records the delay in the
 * "deviceinfo" preferences. Back compares the pick with the opening value and asks before
 * discarding a change.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.cherry.widget.ConfirmDialog;
import com.drasanex.cherry.widget.NumberPicker;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.utils.ByteUtils;
import com.drasanex.common.models.DrasanexDevice;

public class DelaySetActivity extends Activity {
   /**
    * The current pick, package-visible so the nested listeners can read and set it.
    */
   int delayTime;
   String detailMessage;
   TextView detailText;
   private NumberPicker minutePicker;
   /**
    * The value at opening, kept only to tell whether back must confirm.
    */
   private int originalDelayTime;
   DrasanexDevice device;
   private ImageView saveButton;

   @Override
   public void onBackPressed() {
      // Moving the picker away and back to the opening value counts as unchanged, so the screen
      // closes without asking.
      if(this.delayTime == this.originalDelayTime) {
         this.finish();
      } else {
         // The dialog's confirm button finishes through DelayDiscardClickListener; with no other
         // listener given, cancelling keeps the screen open.
         ConfirmDialog.show(this, "要舍弃对延时关灯的修改吗?", null, "舍弃更改", null, new DelayDiscardClickListener(this));
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(Build.VERSION.SDK_INT >= 19) {
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      }

      CherryUtils.setDarkStatusBarText(true, this);
      this.setContentView(R.layout.activity_delayset);
      this.findViewById(R.id.header_left_btn).setOnClickListener(new DelaySetBackClickListener(this));
      ((TextView)this.findViewById(R.id.header_title_text)).setText(R.string.delay_light);
      this.detailText = (TextView)this.findViewById(R.id.delay_detail);
      this.saveButton = (ImageView)this.findViewById(R.id.header_right_img_btn);
      this.saveButton.setVisibility(View.VISIBLE);
      this.saveButton.setImageResource(R.drawable.round_save);
      this.saveButton.setOnClickListener(new DelaySetSaveClickListener(this));
      // Defaults to 15 minutes when the launching intent carries no delay.
      this.delayTime = this.getIntent().getIntExtra("delaytime", 15);
      this.originalDelayTime = this.delayTime;
      // The resource string is filled with the minute count, the same text the value listener
      // builds later.
      this.detailMessage = String.format(this.getResources().getString(R.string.delay_light_time_detail), new Object[]{Integer.valueOf(this.delayTime)});
      this.detailText.setText(this.detailMessage);
      this.minutePicker = (NumberPicker)this.findViewById(R.id.minite);
      this.minutePicker.setMinValue(1);
      this.minutePicker.setMaxValue(30);
      // Without wrapping, scrolling past 30 stops there instead of jumping back to 1.
      this.minutePicker.setWrapSelectorWheel(false);
      this.minutePicker.setValue(this.delayTime);
      this.minutePicker.setOnValueChangedListener(new DelayValueChangeListener(this));
      // May be null when no device is current; the save listener checks before writing.
      this.device = DeviceManager.getInstance().getCurrentDevice();
   }

   /** Back: asks first when the time changed. */
   static class DelaySetBackClickListener implements View.OnClickListener {
      private final DelaySetActivity activity;

      DelaySetBackClickListener(DelaySetActivity activity) {
         this.activity = activity;
      }

      public void onClick(View v) {
         activity.onBackPressed();
      }
   }

   /** Save: sends the delay to the lamp, keeps it and leaves. */
   static class DelaySetSaveClickListener implements View.OnClickListener {
      private final DelaySetActivity activity;

      DelaySetSaveClickListener(DelaySetActivity activity) {
         this.activity = activity;
      }

      public void onClick(View v) {
         if (activity.device != null) {
            // The command takes "01" and the delay as two lowercase hex digits, e.g. 15 minutes
            // gives "0f" and 30 gives "1e". The Command string is then turned into bytes and
            // written. With no device, nothing is sent, but the preferences below are still saved.
            activity.device.write(ByteUtils.hexToBytes(new Command(CommandType.DELAY.code, new Object[] { "01", String.format("%02x", activity.delayTime) }).getValue()));
         }
         // The delay is marked enabled and stored with its minutes; apply() writes in the
         // background, so finish need not wait.
         activity.getSharedPreferences("deviceinfo", MODE_PRIVATE).edit().putBoolean("dlenable", true).putInt("dltime", activity.delayTime).apply();
         activity.finish();
      }
   }

   /** Discards the change. */
   static class DelayDiscardClickListener implements View.OnClickListener {
      private final DelaySetActivity activity;

      DelayDiscardClickListener(DelaySetActivity activity) {
         this.activity = activity;
      }

      public void onClick(View v) {
         activity.finish();
      }
   }

   /** A new time: shown in the detail line. */
   static class DelayValueChangeListener implements OnValueChangeListener {
      private final DelaySetActivity activity;

      DelayValueChangeListener(DelaySetActivity activity) {
         this.activity = activity;
      }

      public void onValueChange(android.widget.NumberPicker picker, int oldValue, int newValue) {
         // Updating delayTime here is what makes back ask for confirmation and what save sends.
         activity.delayTime = newValue;
         activity.detailMessage = activity.getResources().getString(R.string.delay_light_time_detail, newValue);
         activity.detailText.setText(activity.detailMessage);
      }
   }
}
