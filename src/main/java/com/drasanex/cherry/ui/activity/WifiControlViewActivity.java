/*
 * Lets the user drive one Wi-Fi lamp, found by the device id in the intent, from a
 * DrasanexControlView, and mirrors the lamp's reported state back into that view. Control
 * callbacks in ControlViewListener send commands to the device and stamp lastTouchTime. Device
 * status callbacks refresh the view only when isStatusRefreshDue, so a status update arriving
 * within 3 seconds of a user change does not overwrite it. onStart registers this activity with
 * ConnectionManager and the device, onStop removes both, and a lost connection closes the screen.
 * Other callbacks open colour flow, scene saving, camera colour capture and settings screens, with
 * camera and storage permission requests along the way.
 */
package com.drasanex.cherry.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.common.device.Device;
import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.ColorflowModeActivity;
import com.drasanex.yeelib.pickcolor.CaptureActivity;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.types.DirectConnectDevice;
import com.drasanex.yeelib.device.types.LocalMediaDevice;
import com.drasanex.yeelib.device.types.NightLightDevice;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.ConnectionManager;
import com.drasanex.yeelib.models.SceneItem;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.utils.StatisticsUtils;

public class WifiControlViewActivity extends BaseActivity implements DeviceStatusListener, ConnectionManager.ConnectionListener
{
    static final String TAG = WifiControlViewActivity.class.getSimpleName();

    @Bind(R.id.title_bar_return)
    ImageView mBtnReturn;

    @Bind(R.id.title_bar_more)
    RedSpotTipImageView mBtnMore;

    @Bind(R.id.control_view)
    DrasanexControlView mControlView;

    @Bind(R.id.title_bar_title)
    TextView mDeviceNameView;

    @Bind(R.id.title_bar)
    FrameLayout mTitileBarView;

    @Bind(R.id.title_bar_save)
    ImageView mSaveView;


    /**
     * Device under control, set once in onCreate from DeviceManager; the listeners and lifecycle
     * methods all use it.
     */
    WifiDevice device;

    /**
     * Time in ms of the last command sent from the control view; isStatusRefreshDue measures its
     * 3-second quiet window from here.
     */
    private long lastTouchTime;

    /**
     * False while the control view scrolls (set in onScrollStart and onScrollEnd); status
     * refreshes are skipped meanwhile.
     */
    private boolean visible;

    boolean redSpotShown;

    @Override
    public void onConnectionStateChanged(int autoModeState)
    {

    }

    /**
     * Called by ConnectionManager only while registered, between onStart and onStop; the screen
     * closes when the connection drops.
     */
    @Override
    public void onDisconnected()
    {
        finish();
    }


    /**
     * Turns control view gestures into device commands; each callback that sends a command first
     * updates lastTouchTime so incoming status does not overwrite the change for 3 seconds.
     */
    private class ControlViewListener extends DrasanexControlView.EmptyControlViewListener
    {
        @Override
        public void onHueStart()
        {
            lastTouchTime = System.currentTimeMillis();
            device.turnOn();
        }

        @Override
        public void onAnimationStart()
        {
            lastTouchTime = System.currentTimeMillis();
            device.turnOff();
        }


        @Override
        public void onColorChanged(int color)
        {
            lastTouchTime = System.currentTimeMillis();
            device.setColor(color);
        }

        @Override
        public void onBrightChanged(int address)
        {
            lastTouchTime = System.currentTimeMillis();
            device.setBrightness((long) address);
        }

        /**
         * Night lights need extra steps: when off, the device is powered on with 1 and this
         * temperature is not sent; when in night-light mode, that mode is left before the
         * temperature is set.
         */
        @Override
        public void onColorTempChanged(int address)
        {
            lastTouchTime = System.currentTimeMillis();
            if (device instanceof NightLightDevice)
            {
                if (!device.isOn())
                {
                    ((NightLightDevice) device).powerOn(1);
                    return;
                }
                if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_NIGHT_LIGHT)
                {
                    device.setNightLightMode(false);
                }
            }

            device.setColorTemperature(address);
        }

        /**
         * Opens the colour flow editor with request code 0x01; its result arrives in
         * onActivityResult.
         */
        @Override
        public void onAnimationEnd()
        {
            Intent colorflowIntent = new Intent(WifiControlViewActivity.this, ColorflowModeActivity.class);
            startActivityForResult(colorflowIntent, 0x01);
        }

        /**
         * status picks the switch text and hides the save button while true; mode 0 selects white
         * title bar icons and text, mode 1 black ones, and other modes leave them unchanged.
         */
        @Override
        public void onModeSwitch(boolean status, int mode)
        {
            if (status)
            {
                mSaveView.setVisibility(View.GONE);
                mControlView.setSwitchText(getString(R.string.common_text_open));
            }
            else
            {
                mSaveView.setVisibility(View.VISIBLE);
                mControlView.setSwitchText(getString(R.string.common_text_close));
            }

            if (mode == 0)
            {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back_white);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
                mSaveView.setImageResource(R.drawable.title_save_white);
                mDeviceNameView.setTextColor(ContextCompat.getColor(WifiControlViewActivity.this, R.color.main_title_text_white));
            }
            if (mode == 1)
            {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more);
                mSaveView.setImageResource(R.drawable.title_save_black);
                mDeviceNameView.setTextColor(ContextCompat.getColor(WifiControlViewActivity.this, R.color.main_title_text_black));
            }
        }

        @Override
        public void onReset()
        {
            lastTouchTime = System.currentTimeMillis();
            device.setNightLightMode(true);
        }

        @Override
        public void onFlowStart()
        {
            Intent intent = new Intent(WifiControlViewActivity.this, LightSaveActivity.class);
            intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
            startActivity(intent);
        }

        @Override
        public void onFlowStop()
        {
            // The capture screen needs the camera; if it is not yet granted, the request uses code
            // 0x00 and onRequestPermissionsResult opens the screen once it is granted.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(WifiControlViewActivity.this, new String[]{Manifest.permission.CAMERA}, 0x00);
            }
            else
            {
                openCaptureActivity();
            }
        }

        @Override
        public void onScrollEnd()
        {
            // Shows the system bars again and re-enables status refreshes after the scroll.
            visible = true;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        @Override
        public void onScrollStart()
        {
            visible = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        @Override
        public void onFlowChanged(int index, int[] colors, int period)
        {
            lastTouchTime = System.currentTimeMillis();
            device.startColorFlow(index, colors, period);
        }
    }

    /**
     * Only request 0x01 (colour flow) is handled: an OK result with a colors array replaces the
     * control view's flow colours, while cancelled or empty results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 0x01:
            {
                if (resultCode == Activity.RESULT_OK && (data != null) && data.hasExtra("colors"))
                {
                    int[] colors = data.getIntArrayExtra("colors");
                    mControlView.setColorsFlow(colors);
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_mono_control);
        // Binding must follow setContentView so the annotated views exist.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing id is only logged; execution still continues to the device lookup below.
        if (!intent.hasExtra("com.drasanex.cherry.device_id"))
        {
            Logger.log(TAG, "Activity has not device id", false);
        }

        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");
        device = DeviceManager.getDevice(deviceId);
        // Without a matching device the activity finishes and none of the listeners below are
        // attached.
        if (device == null)
        {
            Log.d(TAG, "device is null");
            finish();
        }
        else
        {
            mSaveView.setVisibility(View.VISIBLE);
            mBtnReturn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });

            mBtnMore.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(WifiControlViewActivity.this, DeviceSettingsActivity.class);
                    intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());

                    startActivity(intent);
                }
            });

            if (!redSpotShown)
            {
                mBtnMore.setRedSpotVisible(device.isRedSpotNeeded());
            }

            mSaveView.setOnClickListener(new SaveSceneClickListener(this));

            mControlView.setControlViewListener(new ControlViewListener());

            Log.d("WIFI_CONNECT", "model name: " + device.getModel());

            mControlView.setDeviceId(deviceId);
            mControlView.setTitleLayout(mTitileBarView);

            // Device statistics are reported only for devices owned by the current account.
            if (device.getOwnership() == Device.Ownership.MINE)
            {
                StatisticsUtils.reportDevice(device.getDeviceId(), AccountManager.getInstance().getUserId(), device.getDeviceInfo(), new StatisticsCallback(this));
            }
        }

        requestStoragePermission();

        // These two device types are asked for their current status as soon as the screen is
        // created.
        if (device instanceof NightLightDevice || device instanceof DirectConnectDevice)
        {
            device.requestStatus();
        }
    }

    @Override
    protected void onDestroy()
    {
        mControlView.release();
        super.onDestroy();
        removeActivity(this);
    }

    private void requestStoragePermission()
    {
        if (device instanceof LocalMediaDevice && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Storage read permission is requested only for local media devices, under code 0x01,
            // which onRequestPermissionsResult does not act on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0x01);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantedResults);
        switch (requestCode)
        {
            case 0x00:
                // Code 0x00 is the camera request from onFlowStop; an empty result array, as from
                // a cancelled request, does not open the capture screen.
                if (grantedResults.length > 0 && grantedResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    openCaptureActivity();
                }
                break;
        }
    }

    @Override
    protected void onResume()
    {
        // Re-reads the device state into the control view and the title, since either may have
        // changed while the screen was paused.
        mControlView.updateFromDevice();
        mDeviceNameView.setText(device.getDisplayName());

        // Backdating lastTouchTime by 3000 ms makes the strict check in isStatusRefreshDue pass
        // once at least 1 ms has elapsed, so the first status update after resume refreshes the
        // view.
        lastTouchTime = System.currentTimeMillis() - 3000;
        visible = true;
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        // An active connection is required; without one the activity is asked to finish.
        if (!ConnectionManager.getInstance().isConnected())
        {
            finish();
        }

        ConnectionManager.getInstance().addListener(this);


        // Pairs with the unregistration in onStop, so status updates reach this activity only
        // while it is started.
        device.registerStatusListener((DeviceStatusListener) this);

        super.onStart();


        if (!device.isConnected())
        {
            finish();
        }

    }

    /**
     * The view update is posted with runOnUiThread so it runs on the main thread whatever thread
     * delivers the status.
     */
    @Override
    public void onStatusChange(int category, DeviceSettings status)
    {
        if (isStatusRefreshDue())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mControlView.updateFromDevice();
                }
            });
        }
    }


    @Override
    protected void onStop()
    {
        device.unregisterStatusListener(this);
        ConnectionManager.getInstance().removeListener(this);
        super.onStop();
    }

    // Refresh only while visible and at least 3 seconds after the last user change.
    private boolean isStatusRefreshDue()
    {
        // For example, a change at t=10000 ms blocks refreshes until t exceeds 13000 ms.
        boolean statusRefreshDue = (3000 < (System.currentTimeMillis() - lastTouchTime));
        return visible && statusRefreshDue;
    }

    /**
     * Saves the scene item under this device's type through SceneManager; SceneSaveCallback
     * receives the outcome.
     */
    void sendCommand(SceneItem item)
    {
        SceneManager.getInstance().addScene(device.getDeviceType(), item, new SceneSaveCallback(this));
    }


    /**
     * Passes the device id under the same extra key the other screens opened here use.
     */
    private void openCaptureActivity()
    {
        Intent captureIntent = new Intent(WifiControlViewActivity.this, CaptureActivity.class);
        captureIntent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        startActivity(captureIntent);
    }


}
