/*
 * A diagnostic screen for one device. Buttons subscribe it to or unsubscribe it from cloud events,
 * and each step is echoed into an on-screen log. It also shows current and latest firmware
 * versions and offers take and disclaim ownership actions. onCreate binds the views, wires the
 * buttons and fills the firmware views; if the firmware is not yet available, it polls for it
 * through the handler's message 1. onResume registers this activity as a status listener and
 * subscribes; onPause unregisters and unsubscribes. Every callback funnels its text through
 * appendLog, which posts to the handler so that TextView updates run on the handler's thread.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.api.CompletionHandler;
import com.lanvirel.api.DeviceManager;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.firmware.MiotFirmware;
import com.lanvirel.common.exception.MiotException;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.models.FirmwareInfo;
import com.drasanex.yeelib.device.models.MiotFirmwareInfo;
import com.drasanex.yeelib.device.xiaomi.MonoService;
import com.drasanex.yeelib.device.xiaomi.DrasanexMonoDevice;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.utils.Logger;

/**
 * Implements DeviceStatusListener so that onResume can register the activity itself with the
 * inherited mDevice.
 */
public class RemoteControllerActivity extends WifiDeviceBaseActivity implements DeviceStatusListener {
    private static String logTag = RemoteControllerActivity.class.getSimpleName();
    /**
     * Holds the running log written by appendLog, trimmed once it passes 500 characters.
     */
    @Bind(R.id.remote_ctrl_textViewLog) TextView textViewLog;
    @Bind(R.id.remote_ctrl_connect_to_cloud) Button mConnToCloudButton;
    @Bind(R.id.remote_ctrl_subscribe) Button mSubscribeButton;
    @Bind(R.id.remote_ctrl_unsubscribe) Button mUnsubscribeButton;
    @Bind(R.id.remote_ctrl_firmware_upgrade) Button mUpgradeButton;

    @Bind(R.id.remote_button_1) ImageView  mRemoteButton1;
    @Bind(R.id.remote_button_2) ImageView  mRemoteButton2;
    @Bind(R.id.remote_button_3) ImageView  mRemoteButton3;
    @Bind(R.id.remote_button_4) ImageView  mRemoteButton4;
    @Bind(R.id.remote_button_5) ImageView  mRemoteButton5;
    @Bind(R.id.remote_button_clicked_1) ImageView  mRemoteButton1Clicked;
    @Bind(R.id.remote_button_clicked_2) ImageView  mRemoteButton2Clicked;
    @Bind(R.id.remote_button_clicked_3) ImageView  mRemoteButton3Clicked;
    @Bind(R.id.remote_button_clicked_4) ImageView  mRemoteButton4Clicked;
    @Bind(R.id.remote_button_clicked_5) ImageView  mRemoteButton5Clicked;

    @Bind(R.id.remote_ctrl_firmware_current) TextView mCurVersionView;
    @Bind(R.id.remote_ctrl_firmware_latest) TextView mLatestVersionView;



    /**
     * The no-argument Handler attaches to the looper of the thread that constructs the activity.
     * Only message 1 is handled; any other what value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Retry reading the firmware until the device reports it
                    MiotFirmware firmware = mDevice.getMiotDevice().getMiotFirmware();
                    // Once the firmware appears, it is stored on mDevice only. The version
                    // TextViews are filled from firmware info just once, in onCreate.
                    if (firmware != null) {
                        MiotFirmwareInfo firmwareInfo = new MiotFirmwareInfo(firmware);
                        mDevice.setFirmwareInfo(firmwareInfo);
                    } else {
                        // Re-polls every 3 s (3 * 1000 ms) until the firmware is non-null, or
                        // until onDestroy clears the queue. For example, if the first check comes
                        // 6 s after onCreate and two more attempts are needed, the firmware is
                        // read at about 12 s.
                        handler.sendEmptyMessageDelayed(1, 3 * 1000);
                    }
                    break;
            }
        }
    };


    /**
     * Callers such as SDK callbacks may run off the handler's thread. Posting lets them hand over
     * text without touching the TextView themselves.
     */
    final void appendLog(final String tag, final String log) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once the log has grown past 500 characters, it is wiped, and the new entry
                // becomes the whole text with no leading blank lines. Otherwise a blank line
                // separates entries. For example, at 520 characters the next call leaves just
                // "tag: log".
                if (textViewLog.length() > 500) {
                    textViewLog.setText("");
                } else {
                    textViewLog.append("\n\n");
                }
                // With an empty log string the entry reads "tag: ", as several button handlers
                // produce.
                textViewLog.append(tag + ": " + log);

            }
        });
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_remote_ctrl);
        ButterKnife.bind(this);

        // A device of the wrong type is only logged here; setup still continues against it.
        if (!(mAbstractDevice instanceof DrasanexMonoDevice)) {
            Logger.log(logTag, "Invalid abstract device!");
        }

        // The connect button is enabled here only for an unowned device. Nothing in this class
        // disables it, so its other starting state comes from the layout.
        if (mDevice.getOwnership() == Device.Ownership.NOONES) {
            mConnToCloudButton.setEnabled(true);
        }

        // Despite its label, this button subscribes exactly as the subscribe button does. The
        // difference is that it reports through cloudCallback. "Done" is logged as soon as
        // subscribe returns or throws. The callback's own entry is logged separately.
        mConnToCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    appendLog("XiaomiService.connectToCloud", "");
                    mDevice.subscribe(cloudCallback, deviceListener);
                } catch (Exception exception) {
                    appendLog("XiaomiService.connectToCloud", "Exception " + exception.getMessage());
                    exception.printStackTrace();
                }
                appendLog("XiaomiService.connectToCloud", "Done");
            }
        });

        mSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    appendLog("XiaomiService.subscribe", "");
                    mDevice.subscribe(subscribeCallback, deviceListener);
                } catch (Exception exception) {
                    appendLog("XiaomiService.subscribe", "Exception " + exception.getMessage());
                    exception.printStackTrace();
                }
                appendLog("XiaomiService.subscribe", "Done");
            }
        });

        // There is no try block here, so an exception from unsubscribe propagates out of the
        // click. Results arrive through cloudCallback.
        mUnsubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendLog("XiaomiService.unsubscribe", "");
                mDevice.unsubscribe(cloudCallback);
                appendLog("XiaomiService.unsubscribe", "Done");
            }
        });

        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendLog("XiaomiService.upgradeFirmware", "");
                appendLog("XiaomiService.upgradeFirmware", "Done");
            }
        });

        // Cached firmware info is preferred. Otherwise the code tries to build it from the
        // device's firmware at once. If that is also null, it falls back to polling, starting
        // after 6 s; the handler retries every 3 s after that.
        FirmwareInfo firmware = mDevice.getFirmwareInfo();
        if (firmware != null) {
            mCurVersionView.setText(firmware.getCurrentVersion());
            mLatestVersionView.setText(firmware.getLatestVersion());
        } else {
            MiotFirmware miotFirmware = mDevice.getMiotDevice().getMiotFirmware();
            if (miotFirmware != null) {
                MiotFirmwareInfo newFirmware = new MiotFirmwareInfo(miotFirmware);
                mDevice.setFirmwareInfo(newFirmware);
            } else {
                handler.sendEmptyMessageDelayed(1, 6000L);
            }
        }

        mRemoteButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * A null token removes every pending message and posted runnable. This stops the firmware
     * polling and any queued log updates before the activity is torn down.
     */
    @Override protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        removeActivity(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes onResume while the activity is paused. The null check matches the one in onResume.
     */
    @Override public void onPause() {
        super.onPause();

        if (mDevice != null) {
            mDevice.unregisterStatusListener(this);
            // Uses cloudCallback, so the result of this unsubscribe is logged under
            // "cloudCallback".
            mDevice.unsubscribe(cloudCallback);
        }
    }

    /**
     * Runs on each resume. It registers for status changes, subscribes again with
     * subscribeCallback and asks for a fresh status, which is delivered to onStatusChange.
     */
    @Override public void onResume() {
        super.onResume();

        if (mDevice != null) {
            mDevice.registerStatusListener((DeviceStatusListener) this);
            mDevice.subscribe(subscribeCallback, deviceListener);
            mDevice.requestStatus();
        }
    }

    /**
     * Only the status code is logged, through the handler. deviceSettings is not read.
     */
    @Override public void onStatusChange(final int status, DeviceSettings deviceSettings) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.log(logTag, "onStatusChange: " + status);
            }
        });
    }

    /**
     * Shared by the connect button, the unsubscribe button and onPause, so their outcomes are
     * indistinguishable in the on-screen log.
     */
    CompletionHandler cloudCallback = new CompletionHandler() {
        @Override
        public void onSucceed() {
            Logger.log(logTag, "On cloud connected.");
            appendLog("cloudCallback", "onSuccess");

        }

        @Override
        public void onFailed(int errCode, String description) {
            Logger.log(logTag, "On cloud connected failed.");
            appendLog("cloudCallback", "onFailure");

        }
    };

    /**
     * Passed with both subscribe calls. It mirrors every device message into the on-screen log and
     * the Logger.
     */
    MonoService.DeviceListener deviceListener = new MonoService.DeviceListener() {
        @Override
        public void onMessage(String msg) {
            appendLog("MonoService.deviceListener", "onMessage " + msg);
            Logger.log(logTag, "DeviceListener: " + msg);
        }
    };

    /**
     * Used by the subscribe button and by onResume.
     */
    CompletionHandler subscribeCallback = new CompletionHandler() {
        @Override
        public void onSucceed() {
            Logger.log(logTag, "Subscribe success.");
            appendLog("subscribeCallback", "onSuccess");
        }

        @Override
        public void onFailed(int errCode, String description) {
            Logger.log(logTag, "Subscribe failed.");
            appendLog("subscribeCallback", "onFailure");
        }
    };

    /**
     * Takes a View so that it matches the click-handler signature; nothing in this class calls it.
     * Success is appended to the on-screen log with the fixed result "OK".
     */
    public void takeOwnership(View v) {
        Log.d(logTag, "takeOwnership");

        try {
            DeviceManager deviceManager = MiotManager.getDeviceManager();
            deviceManager.takeOwnership(mAbstractDevice, new CompletionHandler() {
                @Override public void onSucceed() {
                    final String info = "OK";
                    Log.d(logTag, "takeOwnership end. Result[" + info + "]");
                    appendLog("takeOwnership", "Change ownership success: " + info);
                }

                @Override public void onFailed(int errCode, String description) {
                    Log.d(logTag, "takeOwnership failed.");
                    // A failure is only logged.
                    Log.d(logTag, "takeOwnership failed. errMsg[" + description + "]");
                }
            });
        } catch (MiotException e) {
            // A MiotException from getDeviceManager or takeOwnership is only printed; nothing is
            // shown on screen.
            e.printStackTrace();
        }
    }

    /**
     * Mirrors takeOwnership for releasing ownership. Success goes to the on-screen log, and
     * failure only to Log.d.
     */
    public void disclaimOwnership(View v) {
        Log.d(logTag, "disclaimOwnership");

        try {
            DeviceManager deviceManager = MiotManager.getDeviceManager();
            deviceManager.disclaimOwnership(mAbstractDevice, new CompletionHandler() {
                @Override public void onSucceed() {
                    final String info = "OK";
                    Log.d(logTag, "disclaimOwnership end. Result[" + info + "]");
                    appendLog("disclaimOwnership", "Release ownership success: " + info);
                }

                @Override public void onFailed(int errCode, String description) {
                    Log.d(logTag, "disclaimOwnership failed.");
                    Log.d(logTag, "disclaimOwnership failed. errMsg[" + description + "]");
                }
            });
        } catch (MiotException e) {
            e.printStackTrace();
        }
    }
}
