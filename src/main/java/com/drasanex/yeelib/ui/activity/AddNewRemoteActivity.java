/*
 * Walks the user through pairing a remote control with a lamp, the Wi-Fi device named by the
 * launching intent. onCreate finds the views and looks up the device. Only if a device exists does
 * it post message 0, so AddNewRemoteHandler draws the first page. From then on, the handler and
 * the button listeners it installs share the activity's pageIndex, retryCount and
 * connectionListener fields. A button sets pageIndex and posts message 0, while timeouts,
 * disconnects and the lamp's replies arrive as messages 1 and 2. onDestroy empties the handler's
 * queue and unregisters the connection listener.
 */
package com.drasanex.yeelib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.types.RemoteControlModel;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.utils.Logger;
import com.lanvirel.api.CompletionHandler;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.widget.DiffuseView;

import java.lang.ref.WeakReference;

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

    /**
     * Created on the first search and reused for every retry, so register and unregister see the
     * same object.
     */
    SceneCallback connectionListener;

    /**
     * Holds 0, 1 or 2. Only the handler and the button listeners change it, and both run on the
     * main thread.
     */
    int pageIndex = 0;
    /**
     * Counts failed searches for the retry prompt. It is never reset, so after three failures the
     * prompt is formatted with 3.
     */
    int retryCount = 0;
    /**
     * Search timeout in seconds; with 5, lookForRemote schedules the retry message 5000 ms ahead.
     */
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

        // A missing extra is only logged. getStringExtra then returns null, and that null id goes
        // to getDevice.
        if(!intent.hasExtra("com.drasanex.cherry.device_id")){
            Logger.log(TAG, "Activity has not device id", false);
        }

        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");

        device = (WifiDevice) DeviceManager.getDevice(deviceId);

        if(device == null){
            Log.d(TAG, "device is null");
            finish();
            // Returning here means message 0 is never sent, so the handler never draws a page
            // against a null device.
            return;
        } else {
            titleBar.init(getString(R.string.feature_remote_management), new TitleBarBackListener(this), null);
            titleBar.setTitleTextSize(16);
        }

        // Queued rather than handled inline, so page 0 is drawn on a later turn of the main loop,
        // after onCreate has returned.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every queued message, including a pending search timeout.
        handler.removeCallbacksAndMessages(null);
        // device stays null when onCreate finished early, and then the unregister is skipped.
        if (device != null) {
            device.unregisterConnectionListener(connectionListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** The title bar's back button closes the wizard. */
    static class TitleBarBackListener implements View.OnClickListener {
        final Activity activity;

        TitleBarBackListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * The wizard. Message 0 shows the page of pageIndex: 0 asks to ready the remote, 1 has the lamp look for it
     * (done when the lamp answers, the retry when it has not in timeoutSeconds), 2 tells that it was added.
     * Message 1 is the retry, 2 the lamp's answer that the remote is bound.
     */
    static class AddNewRemoteHandler extends Handler {
        /**
         * A weak reference, so queued messages such as the delayed timeout do not keep a finished
         * activity alive.
         */
        final WeakReference<AddNewRemoteActivity> activityRef;

        AddNewRemoteHandler(AddNewRemoteActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AddNewRemoteActivity activity = activityRef.get();
            // Messages that arrive after the activity is collected or while it is finishing are
            // dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A success reply counts only while searching. It cancels the pending timeout and sets
            // pageIndex to 2. With no return, control falls through to draw page 2 below.
            if (msg.what == 2 && activity.pageIndex == 1) {
                removeMessages(1);
                activity.pageIndex = 2;
            } else if (msg.what == 1 && activity.pageIndex == 1) {
                removeMessages(1);
                activity.retryCount++;
                activity.device.unregisterConnectionListener(activity.connectionListener);
                activity.diffuseView.stopDiffuse();
                activity.connectPromptText.setText(activity.getString(R.string.remote_retry_prompt, activity.retryCount));
                showButton(activity, R.string.remote_retry, 1);
                return;
            } else if (msg.what != 0) {
                return;
            }
            // Exactly one of the three views is visible for each pageIndex: the prompt image on 0,
            // the diffuse animation on 1, the remote light on 2.
            activity.connectionPromptImage.setVisibility(activity.pageIndex == 0 ? View.VISIBLE : View.GONE);
            activity.remoteLightImage.setVisibility(activity.pageIndex == 2 ? View.VISIBLE : View.GONE);
            activity.diffuseView.setVisibility(activity.pageIndex == 1 ? View.VISIBLE : View.GONE);
            if (activity.pageIndex == 0) {
                activity.connectPromptText.setText(R.string.remote_ready_prompt);
                showButton(activity, R.string.remote_connect, 1);
            } else if (activity.pageIndex == 1) {
                activity.connectPromptText.setText(R.string.remote_searching);
                // INVISIBLE rather than GONE, so the hidden button keeps its space and the layout
                // does not shift.
                activity.connectButton.setVisibility(View.INVISIBLE);
                activity.diffuseView.startDiffuse();
                lookForRemote(activity);
            } else {
                // Unregistering on page 2 stops later disconnects from posting retries, and the
                // animation is stopped.
                activity.device.unregisterConnectionListener(activity.connectionListener);
                activity.diffuseView.stopDiffuse();
                activity.connectPromptText.setText(R.string.remote_added);
                showButton(activity, R.string.remote_done, 3);
            }
        }

        /** The lamp looks for the remote; losing the lamp or its refusal is the retry at once. */
        private void lookForRemote(AddNewRemoteActivity activity) {
            // The timeout is queued before the listener and the request, so even a device that
            // never answers ends in the retry. Multiplying by 1000L makes the product a long.
            sendEmptyMessageDelayed(1, activity.timeoutSeconds * 1000L);
            if (activity.connectionListener == null) {
                activity.connectionListener = new SceneCallback() {
                    @Override
                    public void onConnectionStateChanged(int oldState, int newState) {
                        // Only a change to STATE_DISCONNECTED posts the retry; other state changes
                        // are ignored.
                        if (newState == Device2.STATE_DISCONNECTED) {
                            sendEmptyMessage(1);
                        }
                    }
                };
            }
            // Registered again on each search; the retry and page-2 paths unregister it.
            activity.device.registerConnectionListener(activity.connectionListener);
            // A device that is not a RemoteControlModel gets no addRemote request, so its search
            // ends only by timeout or disconnect, and always as a retry.
            if (activity.device instanceof RemoteControlModel) {
                activity.deviceModel = (RemoteControlModel) activity.device;
                // The callbacks only post messages, so their outcome is handled on this handler's
                // thread, whatever thread calls them.
                activity.deviceModel.addRemote(new CompletionHandler() {
                    @Override
                    public void onSucceed() {
                        sendEmptyMessage(2);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        sendEmptyMessage(1);
                    }
                });
            }
        }

        /** The button with this text goes to page next (1 again for a retry), or closes the wizard after page 2. */
        private void showButton(final AddNewRemoteActivity activity, int text, final int next) {
            activity.connectButton.setText(text);
            activity.connectButton.setVisibility(View.VISIBLE);
            activity.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // next is 3 only from page 2, so that button finishes. The connect and retry
                    // buttons pass 1 and restart the search through message 0.
                    if (next > 2) {
                        activity.finish();
                        return;
                    }
                    activity.pageIndex = next;
                    sendEmptyMessage(0);
                }
            });
        }
    }
}
