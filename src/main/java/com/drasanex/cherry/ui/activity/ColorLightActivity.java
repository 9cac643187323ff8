/*
 * Shows the color light debug layout for the device this activity inherits, after checking that
 * the device is a DrasanexColorDevice, then binds the log text view. Each of its seven button
 * handlers only writes one debug log entry and sends nothing to the device.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.xiaomi.DrasanexColorDevice;
import com.drasanex.yeelib.utils.Logger;

public class ColorLightActivity extends WifiDeviceBaseActivity
{

    private static String logTag = ColorLightActivity.class.getSimpleName();

    private Handler handler = new Handler();

    @Bind(R.id.textViewLog)
    TextView textViewLog;

    public void onBtnDisclaimOwnership(View v) {
        Log.d(logTag, "disclaimOwnership");
    }

    public void onBtnSubscribe(View v) {
        Log.d(logTag, "subscribe");
    }

    public void onBtnUnsubscribe(View v) {
        Log.d(logTag, "unsubscribe");
    }


    public void onBtnSetPlugOn(View v) {
        Log.d( logTag, "onBtnSetPlugOn" );
    }

    public void onBtnSetUsbPlugOn(View v) {
        Log.d( logTag, "onBtnSetUsbPlugOn" );
    }

    public void onBtnSetPlugOff(View v) {
        Log.d( logTag, "onBtnSetPlugOff" );
    }

    public void onBtnSetUsbPlugOff(View v) {
        Log.d( logTag, "onBtnSetUsbPlugOff" );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A device of the wrong type is only logged; creation continues and the layout is still
        // shown.
        if(!(mAbstractDevice instanceof DrasanexColorDevice)) {
            Logger.log(ColorLightActivity.logTag, "Invalid abstract device!");
        }

        setContentView(R.layout.activity_device_color_debug);
        // Must follow setContentView, since binding looks up textViewLog in the inflated layout
        // and fails if it is absent.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so the options menu it accepts stays empty.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
}
