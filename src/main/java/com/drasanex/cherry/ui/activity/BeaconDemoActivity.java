/*
 * On Android 5.1 or later, prepares a Bluetooth LE advertisement using the BleManager's adapter
 * and wires start and stop buttons to it. It also reports in a text view whether multiple
 * advertisement is supported. On older versions it only prints the SDK version and leaves the
 * buttons without listeners. The advertiser, callback, settings and data fields are filled only on
 * the newer path, and onDestroy stops advertising when the advertiser and callback exist.
 */
package com.drasanex.cherry.ui.activity;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.managers.BleManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;

public class BeaconDemoActivity extends BaseActivity {

    private static String TAG = BeaconDemoActivity.class.getSimpleName();

    BluetoothLeAdvertiser advertiser;
    AdvertiseCallback advertiseCallback;
    AdvertiseSettings advertiseSettings;
    AdvertiseData advertiseData;

    @Bind(R.id.beacon_log_view)
    TextView mBeaconLogView;

    @Bind(R.id.btn_start_beacon)
    Button mBtnStartBeacon;

    @Bind(R.id.btn_stop_beacon)
    Button mBtnStopBeacon;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beacon_demo);
        ButterKnife.bind(this);

        int sdkVersion = Build.VERSION.SDK_INT;
        // The adapter comes from the BleManager singleton rather than being looked up here.
        final BluetoothAdapter bluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();

        // Below API 22 (5.1) the screen only shows the SDK version; on 5.0, for example, it reads
        // "Current sdk version: 21, beacon not supported!".
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP_MR1) {

            mBeaconLogView.setText("Current sdk version: " + sdkVersion + ", beacon not supported!");

        } else {

            advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            advertiseCallback = new BeaconAdvertiseCallback(BeaconDemoActivity.this);

            // The result is only displayed: the settings, data and listeners below are set up even
            // when it is false.
            final boolean supported = bluetoothAdapter.isMultipleAdvertisementSupported();
            mBeaconLogView.setText("beacon supported? " + supported);

            final AdvertiseSettings.Builder advBuilder = new AdvertiseSettings.Builder();
            advBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
            advBuilder.setConnectable(true);
            // A timeout of 0 means advertising has no time limit and runs until it is stopped.
            advBuilder.setTimeout(0);
            advBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
            advertiseSettings = advBuilder.build();

            final AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
            // The byte array is advertised as manufacturer-specific data under the given company
            // identifier.
            dataBuilder.addManufacturerData(0x0157,
                    new byte[] {0,(byte)134,(byte)132,64,123,4,(byte)145,92,(byte)141,97,116,108,52,7,125,(byte)212,(byte)243,
                            1,(byte)136,15,16,(byte)230,43,(byte)247});

            advertiseData = dataBuilder.build();

            mBtnStartBeacon.setOnClickListener(new StartBeaconClickListener(BeaconDemoActivity.this));
            mBtnStopBeacon.setOnClickListener(new StopBeaconClickListener(BeaconDemoActivity.this));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDestroy() {
        // Both fields are set only on the API 22+ path, so older devices skip the stop call.
        if (advertiser != null && advertiseCallback != null) {
            try {
                advertiser.stopAdvertising(advertiseCallback);
            } catch (IllegalStateException e) {
                // Bluetooth is already off, so advertising has ended.
            }
        }
        super.onDestroy();
        this.removeActivity(BeaconDemoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
