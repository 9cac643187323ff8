/*
 * Lets the user save a device's current state as its default. onCreate resolves the device from
 * the intent's id, or finishes when none is found. It sets up the title bar and picks a prompt
 * image by device class. The save button calls the device's saveAsDefault. The activity listens
 * for the device's status only between onResume and onPause, and its handler does nothing.
 */
package com.drasanex.yeelib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterfork.Bind;
import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.impl.MangoDevice;
import com.drasanex.yeelib.device.models.PitayaDevice;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.utils.Logger;

public class SetDefaultActivity extends BaseActivity implements DeviceStatusListener
{

	@Bind("title_bar") CommonTitleBar titleBar;
    @Bind("set_default_image_view") ImageView promptImage;
	@Bind("save_default_btn") Button saveButton;

	private final static String TAG = SetDefaultActivity.class.getSimpleName();

	/**
	 * Typed as the Device2 base, so MangoDevice, PitayaDevice or any other device type from
	 * DeviceManager can be held.
	 */
	Device2 device;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initWindow();

		DisplayUtils.setStatusBarStyle(true, this);

        setContentView(R.layout.activity_mango_set_default);
        ButterFork.bind(this);

        Intent intent = getIntent();
        if(!intent.hasExtra("com.drasanex.cherry.device_id"))
        {
            Logger.log(TAG, "Activity has not device id", false);
        }
        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");
        this.device = DeviceManager.getInstance().getDevice(deviceId);
        if (device == null)
        {
            Log.d(TAG, "device is null");
            // finish() does not stop onCreate, and the save button listener below is attached
            // outside this branch.
            this.finish();
        }
        else
        {

            // Init Title bar;
            titleBar.init(getString(R.string.mango_set_default_title), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
					finish();
                }
            }, null);
            titleBar.setTitleTextSize(16);

            // Devices of any other class keep whatever image the layout declares.
            if (device instanceof MangoDevice) {
                promptImage.setImageResource(R.drawable.save_default_prompt_image_mango);
            } else if (device instanceof PitayaDevice) {
                promptImage.setImageResource(R.drawable.save_default_prompt_image_pitaya);
            }
        }

		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The save happens on each tap, and nothing in this activity reports whether it
				// worked.
				device.saveAsDefault();
			}
		});
    }


    @Override
    protected void onPause()
    {
        super.onPause();
		// Pairs with the registration in onResume, so the listener is attached only while the
		// activity is in the foreground.
		device.unregisterStatusListener(this);
    }

    @Override
    protected void onResume()
    {
		super.onResume();
        device.registerStatusListener((DeviceStatusListener) this);
    }

    /**
     * Status updates are received but ignored.
     */
    @Override
    public void onStatusChange(int what, DeviceSettings status)
    {

	}
}
