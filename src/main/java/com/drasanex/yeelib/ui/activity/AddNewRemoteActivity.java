package com.drasanex.yeelib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.WifiDevice;
import com.drasanex.yeelib.device.types.RemoteControlModel;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.widget.DiffuseView;

/**
 * Screen that walks the user through adding a remote control to one Wi-Fi device, driven by
 * messages to AddNewRemoteHandler.
 */
public class AddNewRemoteActivity extends BaseActivity {

    private static final String TAG = AddNewRemoteActivity.class.getSimpleName();
    private CommonTitleBar titleBar;
    DiffuseView diffuseView;
    ImageView connectionPromptImage;
    ImageView remoteLightImage;
    TextView connectPromptText;
    TextView connectButton;

    RemoteControlModel deviceModel;

    WifiDevice device;

    SceneCallback connectionListener;

    int pageIndex = 0;
    int retryCount = 0;
    int timeoutSeconds = 5;

    Handler handler = new AddNewRemoteHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        DisplayUtils.setStatusBarStyle(true, this);
        setContentView(R.layout.activity_add_new_remote_control);
        diffuseView = (DiffuseView) findViewById(R.id.diffuseView);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        connectionPromptImage = (ImageView) findViewById(R.id.img_remote_connection_prompt);
        connectPromptText = (TextView) findViewById(R.id.connect_prompt_text);
        connectButton = (TextView) findViewById(R.id.btn_connect);
        remoteLightImage = (ImageView) findViewById(R.id.img_remote_light);

        Intent intent = getIntent();

        if(!intent.hasExtra("com.drasanex.cherry.device_id")){
            Logger.log(TAG, "Activity has not device id", false);
        }

        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");

        // The cast assumes the found device is a WifiDevice. Any other device type throws
        // ClassCastException here.
        device = (WifiDevice) DeviceManager.findDevice(deviceId);

        if(device == null){
            Log.d(TAG, "device is null");
            // There is no return after finish(), so execution falls through to the message post
            // below.
            finish();
        } else {
            titleBar.init(getString(R.string.feature_remote_management), new TitleBarBackListener(this), null);
            titleBar.setTitleTextSize(16);
        }

        // Message 0 is posted in both branches, including after finish() for a null device, so
        // code handling it can see device as null.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
