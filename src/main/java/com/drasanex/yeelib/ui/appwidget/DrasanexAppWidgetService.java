/*
 * Runs the work for the home-screen widgets and keeps every placed DrasanexAppWidgetProvider
 * instance redrawn. Widget intents arrive through enqueue and are handled in onHandleWork on the
 * JobIntentService worker thread. Click actions are sent on to device selection, toggle, connect,
 * launch, skin and refresh methods, and each of these ends in a redraw through updateWidgets.
 * updateWidgets throttles redraws that are not forced, using the shared updatePending flag and
 * delayed handler messages. Device connection and status listeners are registered in onCreate and
 * removed in onDestroy, and their callbacks also request throttled redraws.
 */
package com.drasanex.yeelib.ui.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.yeelib.R;
import com.drasanex.yeelib.enums.CommandType;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.listeners.DeviceDiscoveryListener;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.managers.WidgetDeviceManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.CommandManager;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.Reminder;
import com.drasanex.yeelib.models.DeviceCommand;
import com.drasanex.yeelib.utils.AppExceptions;
import com.drasanex.yeelib.ui.activity.BaseActivity;

import java.util.List;

/**
 * Serves as the widget command handler and as a listener for device discovery, scenes and device
 * status, so device events can trigger redraws without a widget click.
 */
public class DrasanexAppWidgetService extends JobIntentService implements SceneCallback, DeviceDiscoveryListener, DeviceStatusListener
{
    private final static String TAG = "DrasanexAppWidgetService";

    /**
     * Set to true by each redraw and cleared by handler message 0 400 ms later. While it is true,
     * redraws that are not forced are put off rather than run.
     */
    private boolean updatePending = false;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the service. Message 0 ends the throttle window, message 1 retries a deferred redraw, and
     * message 2 is the second redraw that refresh(false) schedules.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updatePending = false;
                    break;
                case 1:
                    updateWidgetsDelayed(0);
                    break;
                case 2:
                    // Forced, so this second refresh redraw runs even if a redraw happened less
                    // than 400 ms earlier.
                    updateWidgetsNow(0, true);
                default:
                    break;
            }

        }
    };

    /**
     * Passes the device id to the provider as the extra and never forces, so this redraw is
     * throttled like any other.
     */
    private void updateWidgetsWithText(int buttonId, String deviceId) {
        updateWidgets(buttonId, false, deviceId);
    }

    private void updateWidgetsNow(int buttonId, boolean forceUpdate) {
        updateWidgets(buttonId, forceUpdate, null);
    }

    /**
     * Example: a redraw at t=0 sets updatePending and posts the clear for t=400. A request at
     * t=100 queues a retry for t=900, and at t=900 the flag is clear, so the retry redraws.
     */
    private void updateWidgets(int buttonId, boolean forceUpdate, String extra) {

        try {
            Class.forName("com.drasanex.yeelib.ui.appwidget.DrasanexAppWidgetProvider");
        } catch (Exception e) {
            // a failed provider lookup does not stop the update
        }
        if (updatePending && !forceUpdate) {
            // The hasMessages check keeps at most one retry queued, so a burst of requests inside
            // the window becomes one redraw.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, 800);
            }
        } else {

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
            ComponentName provider = new ComponentName(this, DrasanexAppWidgetProvider.class);
            // Every placed instance of the provider is redrawn together with the same button id
            // and extra.
            int appWidgetIds[] = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(provider);
            DrasanexAppWidgetProvider.updateWidget(this, widgetManager, appWidgetIds, buttonId, extra);
            updatePending = true;

            // This redraw covers any queued retry, so the retry is dropped and the 400 ms window
            // restarts from now.
            handler.removeMessages(1);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 400);
        }
    }

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 20180816;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueue(Context context, Intent work) {
        Log.d(TAG, "DrasanexAppWidgetService, enqueueWork, intent: " + work);
        // JobIntentService requires one job ID for all work sent to the same service class, so
        // every caller uses JOB_ID.
        enqueueWork(context, DrasanexAppWidgetService.class, JOB_ID, work);
    }

    /**
     * Despite its name, this asks for a redraw that is not forced. The redraw runs at once unless
     * a throttle window is open, in which case it is retried 800 ms later.
     */
    private void updateWidgetsDelayed(int buttonId) {
        updateWidgetsNow(buttonId, false);
    }

    /**
     * Registers this service as connection and status listener on every known device.
     */
    private void registerDeviceListeners() {
        // Only devices in the list at this moment get listeners. A device added later is not
        // watched until the service is created again.
        List<Device2> devices = DeviceManager.getInstance().getDevices();
        Log.d(TAG, "registerDeviceListener, device list size: " + devices.size());
        for (Device2 device : devices) {
            device.registerConnectionListener(this);
            device.registerStatusListener(this);
        }
    }

    private void unregisterDeviceListeners() {
        List<Device2> devices = DeviceManager.getInstance().getDevices();
        Log.d(TAG, "unregisterDeviceListener, device list size: " + devices.size());
        for (Device2 device : devices) {
            device.unregisterConnectionListener(this);
            device.unregisterStatusListener(this);
        }
    }

    @Override
    public void onReminderAdded(final Reminder reminder) {


    }

    /**
     * A null deviceID matches no device. If no device matches, nothing is
     * updated.
     */
    public void selectNextDevice(String deviceID) {
        // 找到当前设备在可用列表中的位置
        List<Device2> devices = DeviceManager.getInstance().getDevices();
        // The match is by device id. The search stops at the first match, so if ids repeat, only
        // the first one counts.
        final int count = devices.size();
        for (int i = 0; i < count; i++) {
            Device2 device = devices.get(i);
            if (deviceID != null && deviceID.equals(device.getDeviceId())) {
                // 找到后,选择下一个设备
                i++;
                // Example: with three devices and the match at index 2, i becomes 3, which equals
                // count, so the widget wraps to index 0.
                if (i >= count) {    // 已经是可用设备列表中最后一个啦，换成列表中第一个
                    i = 0;
                }
                // 更新Widget
                WidgetDeviceManager.getInstance().setCurrentDevice(devices.get(i).getDeviceId());
                updateWidgetsDelayed(0);
                break;
            }
        }
    }

    public void toggleDevice(String deviceID, String product) {
        Log.d(TAG, "command toggle, device id = " + deviceID);
            CommandManager.getInstance().sendCommand(
                    new DeviceCommand(product, deviceID, CommandType.TOGGLE, ""), new CommandManager.OauthCallback() {
                        @Override
                        public void tokenOauthFailed() {
                            // A Toast needs a thread with a looper. The new thread only posts the
                            // toast to the main looper, and the main looper shows it.
                            new Thread(){
                                @Override
                                public void run() {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DrasanexAppWidgetService.this, getText(R.string.account_login_ouath_failed_info), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                   
                                }
                            }.start();

                            // This runs straight after the thread starts. It does not wait for the
                            // toast to appear.
                            BaseActivity.handleOauthFailed(DrasanexAppWidgetService.this);
                        }
                    });
        // The redraw is requested once sendCommand returns. Nothing checks whether the toggle
        // succeeded, and button id 3 and the device id go to the provider.
        updateWidgetsWithText(3, deviceID);
    }

    public void refresh(boolean silent) {
        if(!silent) {
            Log.d(TAG, "Start refresh!");
            // A visible refresh redraws at once with button id 2. Handler message 2 then forces a
            // plain redraw 3000 ms later.
            updateWidgetsNow(2, true);
            handler.sendEmptyMessageDelayed(2, 3000);
        } else {
            Log.d(TAG, "Start silent refresh!");
            // A silent refresh is a single forced redraw with button id 0. No follow-up redraw is
            // scheduled.
            updateWidgetsNow(0, true);
        }
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onReminderRemoved(Reminder reminder) {
        
    }

    public void selectPreviousDevice(String deviceID) {
        // 找到当前设备在可用列表中的位置
        List<Device2> devices = DeviceManager.getInstance().getDevices();
        final int count = devices.size();
        // The loop bound is re-read on each pass, but the wrap target uses count taken before the
        // loop.
        for (int i = 0; i < devices.size(); i++) {
            Device2 device = devices.get(i);
            if (deviceID != null && deviceID.equals(device.getDeviceId())) {
                // 找到后,选择前一个设备
                i--;
                // Example: when the match is at index 0, i becomes -1, so the widget wraps to the
                // last device at count - 1.
                if (i < 0) {       // 已经是可用设备列表中第一个啦，换成列表中最后一个
                    i = count - 1;
                }
                // 更新Widget
                WidgetDeviceManager.getInstance().setCurrentDevice(devices.get(i).getDeviceId());
                updateWidgetsDelayed(0);
                break;
            }
        }
    }

    public void connectDevice(String deviceID) {
        CommandManager.getInstance().sendCommand(
                new DeviceCommand("type_none", deviceID, CommandType.CONNECT, ""), new CommandManager.OauthCallback() {
                    @Override
                    public void tokenOauthFailed() {
                        new Thread(){
                            @Override
                            public void run() {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DrasanexAppWidgetService.this, getText(R.string.account_login_ouath_failed_info), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }.start();

                        BaseActivity.handleOauthFailed(DrasanexAppWidgetService.this);
                    }
                });
        // Forced, so the widget shows the connect request even inside a throttle window.
        updateWidgetsNow(0, true);
    }

    @Override
    public void onDiscoveryStarted() {

    }

    public void removeDevice(String deviceID) {
        // The device is removed from the widget's own device manager, then a throttled redraw
        // follows.
        WidgetDeviceManager.getInstance().removeDevice(deviceID);
        updateWidgetsDelayed(0);
    }

    /** The logo opens the app at its launcher screen. */
    private void launchApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The service is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK to start one
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void changeSkin() {
        // Button id 1 is forced through so the skin change is drawn at once.
        updateWidgetsNow(1, true);
    }

    @Override
    public void onLocalDiscoveryComplete() {

    }

    @Override
    public void onDeviceListChanged() {

    }

    @Override
    public void onRemoteWifiDiscoveryComplete() {
        Log.d(TAG, "onRemoteWifiDiscoveryComplete");
        updateWidgetsDelayed(0);
    }

    @Override
    public void onConnectionStateChanged(int previousState, int newState) {
        Log.d(TAG, "onConnectionStateChanged");
        // Only these states trigger a redraw; every other state is ignored.
        if (newState == 0 ||
                newState == 2 ||
                newState == 8 ||
                newState == 11) {
            // Only these four new-state values cause a throttled redraw. The previous state is not
            // used.
            updateWidgetsDelayed(0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Getting the instance creates the CommandManager singleton before any widget work needs
        // it.
        CommandManager.getInstance();
        registerDeviceListeners();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed from the device list as it stands now. That list can differ from
        // the one used at registration.
        unregisterDeviceListeners();
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Runs on the JobIntentService worker thread. The redraw calls made from here touch
        // updatePending and post to the handler from that thread.
        if (intent != null) {
            Log.d(TAG, "onHandleIntent !!! + intent = " + intent.toURI());
            String action = intent.getAction();
            Log.d(TAG, "onHandleIntent !!! + action = " + action);

            if(action == null) {
                // An intent with no action is reported to Crashlytics and dropped. No redraw
                // follows.
                Crashlytics.logException(new AppExceptions.TaggedException(TAG, "Invalid action for App Widget Service! Fix me!"));
                return;
            }

            switch (action) {
                // Widget enable, update and resize broadcasts all do a visible refresh.
                case AppWidgetManager.ACTION_APPWIDGET_ENABLED:
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                    refresh(false);
                    break;
                case "widget_on_click":
                    final String actionName = intent.getStringExtra("extra_name_widget_action");
                    final String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");
                    final String product = intent.getStringExtra("com.drasanex.cherry.type");
                    Log.d(TAG, "onHandleIntent !!! + command = " + actionName);
                    // A click with no action name is dropped before the stats event, so it is not
                    // counted.
                    if(actionName == null) { return; }

                    // Counts every named click under the widget_on_click action, whichever button
                    // was pressed.
                    MiStatInterface.recordCountEvent(TAG, action);

                    // Action names not listed below are ignored. No redraw follows for them.
                    switch (actionName) {
                        case "prev_on_click":
                            selectPreviousDevice(deviceId);
                            break;
                        case "next_on_click":
                            selectNextDevice(deviceId);
                            break;
                        case "toggle_on_click":
                            toggleDevice(deviceId, product);
                            break;
                        case "connect_on_click":
                            connectDevice(deviceId);
                            break;
                        case "launch_on_click":
                            launchApp();
                            break;
                        case "list_view_change_skin":
                            changeSkin();
                            break;
                        case "list_view_refresh":
                        case "widget_enabled":
                            refresh(false);
                            break;
                        case "list_view_refresh_silent":
                            refresh(true);
                            break;
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLocalConnected() {

    }

    @Override
    public void onLocalDisconnected() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only delegates to JobIntentService, which sends started intents into the same
        // onHandleWork queue.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStatusChange(int descriminator, DeviceSettings status) {
        Log.d(TAG, "onStatusChange");
        // Every status change requests a throttled redraw, whatever the value or settings. Rapid
        // changes collapse into one redraw per window.
        updateWidgetsDelayed(0);
    }
}
