/*
 * Shows the stored devices in a swipe-to-refresh list and lets the user open a device's settings
 * or add a device from a footer row. A CursorLoader queries the device URI, and onLoadFinished
 * passes its cursor to the adapter through updateCursor. A content observer restarts that loader
 * whenever the device data changes. The observer, a device scan and a location permission check
 * all start in onResume; onPause unregisters the observer and stops the scan. Refreshing asks
 * DeviceManager to reload, and a delayed message on mHandler turns the spinner off after two
 * seconds.
 */
package com.drasanex.cherry.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.api.CompletionHandler;
import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.adapter.DeviceAdapter;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.BleManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.utils.Logger;

public class DeviceManagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag for the log line written in onDestroy.
     */
    private static String TAG = DeviceManagerActivity.class.getSimpleName();

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.device_list_refresh)
    SwipeRefreshLayout mSwipeLayout;

    @Bind(R.id.lv_devices)
    ListView mDeviceListView;

    @Bind(R.id.device_manager_layout)
    LinearLayout mDeviceManagerLayout;

    @Bind(R.id.device_info_text_reset)
    TextView mDeviceResetInfo;

    DeviceAdapter mDeviceAdapter;

    /**
     * Holds the base URI only until onCreate replaces it with CONTENT_URI. The first query runs in
     * onResume, which comes after onCreate, so the loader always queries CONTENT_URI.
     */
    private Uri mDeviceUri = DeviceContract.Devices.BASE_CONTENT_URI;

    /**
     * Message codes posted to mHandler, each sent with a delay by scheduleLocationCheck or the
     * refresh paths.
     */
    private final static int MSG_DUMMY_REFRESH = 1;
    private final static int MSG_LOCATION_PERMISSION_CHECK = 2;
    private final static int MSG_LOCATION_ENABLE_CHECK = 3;
    /**
     * A copy of the stored "don't ask" flag, read once in onCreate through isLocationTipDismissed.
     */
    boolean mLocationTipDismissed = false;

    /**
     * Created while the activity is constructed on the main thread, so delayed messages run there
     * and may touch views. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_DUMMY_REFRESH:
                    mSwipeLayout.setRefreshing(false);
                    break;
                case MSG_LOCATION_PERMISSION_CHECK:
                    // Permission is checked again when the message arrives, because the user may
                    // have granted it during the one-second delay.
                    if (ContextCompat.checkSelfPermission(DeviceManagerActivity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                       ) {
                        ActivityCompat.requestPermissions(DeviceManagerActivity.this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Reloads the device list whenever the device data changes.
     */
    private ContentObserver mDeviceObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Restarting loader 0 runs a new query; its cursor reaches the adapter through
            // onLoadFinished.
            getLoaderManager().restartLoader(0, null, DeviceManagerActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window setup runs before setContentView.
        initWindow();

        setContentView(R.layout.activity_device_manager);

        // Must follow setContentView, because the binder looks the views up in the layout just
        // inflated. Every later use of the @Bind fields depends on this call.
        ButterKnife.bind(this);
        // Title bar

        mDeviceManagerLayout.setBackground(getBackgroundDrawable());

        // Back reports RESULT_OK with no data and closes the screen; the second listener does
        // nothing.
        mTitleBar.init(getString(R.string.title_device_manager), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, null);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mTitleBar.setTitleTextSize(16);

        mDeviceUri = DeviceContract.Devices.CONTENT_URI;
        // Read through AppManager.appContext, so the value comes from the same preference file the
        // static method uses elsewhere.
        mLocationTipDismissed = isLocationTipDismissed();


        // Same reload as a swipe, but without the Bluetooth and network check that onRefresh
        // makes. The delayed message clears the spinner 2000 ms later in either case.
        mDeviceResetInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceManager.getInstance().refreshDevices();
                mHandler.sendEmptyMessageDelayed(MSG_DUMMY_REFRESH, 2000);
            }
        });
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Starts with no cursor; rows appear once the loader delivers one.
        mDeviceAdapter = new DeviceAdapter(this, null);


        // The footer height is 70 dp and its left padding 25 dp, both converted to pixels for the
        // current screen.
        TextView footerView = new TextView(getApplicationContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(getApplicationContext(), 70F));
        footerView.setText(getString(R.string.virtual_device_add_device));
        footerView.setTextColor(Color.WHITE);
        footerView.setGravity(Gravity.CENTER_VERTICAL);
        footerView.setPadding(DisplayUtils.dpToPx(getApplicationContext(), 25), 0, 0, 0);
        footerView.setLayoutParams(layoutParams);

        // The footer is added before setAdapter, which older platform versions require.
        mDeviceListView.addFooterView(footerView);
        mDeviceListView.setAdapter(mDeviceAdapter);
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits after the adapter's rows, so its position equals the row count.
                // With three devices at positions 0 to 2, a tap on position 3 opens the add-device
                // flow. No header is added, so other positions map straight to cursor rows.
                if (position == mDeviceAdapter.getCount()) {
                    Intent intent = new Intent(DeviceManagerActivity.this, WiFiCheckActivity.class);
                    // Request code 1 is the one onActivityResult checks.
                    startActivityForResult(intent, 1);
                }
                else {
                    Intent intent = new Intent(DeviceManagerActivity.this, DeviceSettingsActivity.class);

                    // The cursor is null until the first load finishes; taps in that window do
                    // nothing.
                    Cursor cursor = mDeviceAdapter.getCursor();
                    if (cursor == null) {
                        return;
                    }

                    cursor.moveToPosition(position);

                    int index = cursor.getColumnIndex(DeviceContract.Devices.COLUMN_DEVICE_INTERNAL_ID);
                    // A column index of -1 means the column is absent, so no settings screen is
                    // opened.
                    if (index == -1) {
                        return;
                    }

                    String did = cursor.getString(index);
                    intent.putExtra("com.drasanex.cherry.device_id", did);
                    intent.putExtra("EXTRA_HAS_DONE_FTLD", true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add started from the footer (request 1 with RESULT_OK) closes this
        // screen; other results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Log.d("VIRTUAL_DEVICE", "Virtual device added, finish now!");
            finish();
        }
    }

    /**
     * Static and based on the application context, so it can be called without an activity. It
     * returns false when the flag was never stored.
     */
    public static boolean isLocationTipDismissed() {
        SharedPreferences sharedPreferences = AppManager.appContext.getSharedPreferences("dont_ask_location_tip",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("checked", false);
    }

    private void scheduleLocationCheck() {
        // Returns without doing anything when Logger reports that no location permission is
        // needed.
        if (!Logger.isLocationPermissionRequired()) {
            return;
        }

        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                ) {
            // Each check removes any pending copy of its message first, so repeated resumes leave
            // at most one check queued, run 1000 ms later.
            mHandler.removeMessages(MSG_LOCATION_PERMISSION_CHECK);
            mHandler.sendEmptyMessageDelayed(MSG_LOCATION_PERMISSION_CHECK, 1000);
        } else {
            mHandler.removeMessages(MSG_LOCATION_ENABLE_CHECK);
            mHandler.sendEmptyMessageDelayed(MSG_LOCATION_ENABLE_CHECK, 1000);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every column of the device URI with no filter and the provider's default order.
        return new CursorLoader(this, mDeviceUri, null, null, null, null);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw loader callback receives an Object; it is cast to the Cursor that the
        // CursorLoader produces.
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration and scan start in onResume, so the list is not reloaded and
        // no scan runs while the screen is hidden.
        getContentResolver().unregisterContentObserver(mDeviceObserver);
        DeviceManager.getInstance().stopScan();
    }

    @Override
    public void onRefresh() {

        // Gives up only when both Bluetooth and the network are unavailable; either one alone lets
        // the refresh go ahead. The spinner is cleared at once so it does not keep turning.
        if (!BleManager.getInstance().isBluetoothEnabled() && !AppManager.getInstance().isNetworkAvailable()) {
            showToast(getString(R.string.common_text_please_check_bluetooth_and_network));
            mSwipeLayout.setRefreshing(false);
            return;
        }

        DeviceManager.getInstance().refreshDevices();

        // The spinner is not tied to the refresh finishing; it is always cleared 2000 ms after the
        // request.
        mHandler.sendEmptyMessageDelayed(MSG_DUMMY_REFRESH, 2000);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // restartLoader, not initLoader, so every resume runs a fresh query even when a cursor
        // already exists.
        getLoaderManager().restartLoader(0, null, this);
        getContentResolver().
                registerContentObserver(DeviceContract.Devices.BASE_CONTENT_URI, true, mDeviceObserver);
        // This scan runs only while the screen is resumed; onPause stops it.
        DeviceManager.getInstance().startScan(10000, 0);
        scheduleLocationCheck();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void updateCursor(Loader<Cursor> loader, Cursor newCursor) {
        // The loader argument is not used; only the new cursor is passed on to the adapter.
        mDeviceAdapter.changeCursor(newCursor);
    }

    /**
     * Completion handler for one device's cloud connection, keyed by its id. Both outcomes remove
     * the device from DeviceManager's Wi-Fi devices. A failure then refreshes the list, while a
     * success closes the screen once no Wi-Fi devices remain.
     */
    public class CloudConnectCallback implements CompletionHandler {
        private String deviceId;

        public CloudConnectCallback(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onFailed(int errCode, String errString) {
            Log.d("WIFI_DEBUG", "connectToCloud, onFailed");
            DeviceManager.getInstance().removeWifiDevice(deviceId);
            onRefresh();
        }

        @Override
        public void onSucceed() {
            Log.d("WIFI_CONNECT", "connectToCloud, onSucceed, remove device from wifi device map: " + deviceId);
            DeviceManager.getInstance().removeWifiDevice(deviceId);
            // The Wi-Fi connection is cleared and the screen closed only after the last pending
            // device succeeds. For example, with two devices the first success only removes that
            // device.
            if(DeviceManager.getInstance().getWifiDevices().size() == 0) {
                DeviceManager.getInstance().clearWifiConnection();
                finish();
            }
        }
    }
}
