/*
 * Shows a control screen for one device, which it looks up through DeviceManager by the id in the
 * intent extra, and routes the title bar and the firmware button to other screens. onCreate sets
 * the window style and layout, binds the three views through DonutControlViewActivity_ViewBinding,
 * and then resolves the device. If the extra is absent, it logs and finishes before wiring any
 * view. The device id is passed on unchanged to the settings and firmware upgrade screens.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * Control screen for one device, chosen by the "com.drasanex.cherry.device_id" intent extra.
 */
public class DonutControlViewActivity extends BaseActivity implements DeviceStatusListener {
  private static final String TAG = "DonutControlViewActivity";

  @Bind(R.id.title_bar) CommonTitleBar mTitleBar;
  @Bind(R.id.btn_factory) Button mBtnFactory;
  @Bind(R.id.btn_firmware) Button mBtnFirmware;

  /**
   * Set once in onCreate; the click listeners read it later, so they rely on onCreate having
   * passed the extra check.
   */
  private Device2 device;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWindow();
    DisplayUtils.setStatusBarStyle(true, this);
    setContentView(R.layout.activity_control_view_donut);
    // Binding must follow setContentView, because the views are looked up in the decor view that
    // the layout was just inflated into.
    new DonutControlViewActivity_ViewBinding(this, getWindow().getDecorView());
    Intent intent = getIntent();
    if (intent.hasExtra("com.drasanex.cherry.device_id")) {
      // The cast assumes DeviceManager returns a Device2 for this id.
      device = (Device2) DeviceManager.getDevice(intent.getStringExtra("com.drasanex.cherry.device_id"));
    } else {
      Logger.log(TAG, "Activity has not device id", false);
      // The return stops onCreate before mTitleBar.init, which reads the device that was never
      // set.
      finish();
      return;
    }
    // The first listener passed to init calls onBackPressed; the second opens
    // DeviceSettingsActivity for the same device.
    mTitleBar.init(device.getName(), new View.OnClickListener() {
      @Override public void onClick(View v) { DonutControlViewActivity.this.onBackPressed(); }
    }, new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(DonutControlViewActivity.this, DeviceSettingsActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        startActivity(intent);
      }
    });
    mTitleBar.setTitleTextSize(16);
    mBtnFactory.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
      }
    });
    mBtnFirmware.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(DonutControlViewActivity.this, WifiFirmwareUpgradeActivity.class);
        // Only the id is passed, so the upgrade screen has to resolve the device again from this
        // same extra key.
        intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        startActivity(intent);
      }
    });
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override public void onStatusChange(int errCode, DeviceSettings sts) {
  }
}
