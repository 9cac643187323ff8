/*
 * Builds the result of a Tasker/Locale plugin edit screen that binds one device to one action and
 * an optional parameter. onCreate binds the views and scrubs the incoming intent, then fills the
 * form from a prior bundle if it is valid. The device button opens a picker with request code 1,
 * and the scene button opens LightSaveActivity with request code 2. onActivityResult writes each
 * choice back into the views and sceneId. finish then reads those same views and sceneId to build
 * the result bundle and blurb, so every value must already be in the UI when the screen closes.
 */
package com.drasanex.yeelib_tasker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasanex.yeelib.action.DeviceAction;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.view.DeviceBadgeView;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib_tasker.R;
import com.drasanex.yeelib_tasker.locale.TaskerBundles;
import com.drasanex.yeelib_tasker.locale.TaskerIntents;

public final class TaskerEditActivity_backup extends AbstractPluginActivity {

    /**
     * These views are bound in onCreate after setContentView, and every handler and finish reads
     * them, so they are null until then.
     */
    CommonTitleBar titleBar;
    DeviceBadgeView deviceBadge;
    TextView deviceId;
    TextView deviceName;
    Button selectDeviceButton;
    Spinner actionSpinner;
    LinearLayout brightLayout;
    ProgressBar brightProgress;
    TextView brightText;
    LinearLayout sceneLayout;
    TextView sceneName;
    Button selectSceneButton;

    /**
     * Stays 0 until a scene is chosen or restored, becomes -1 if the scene picker returns no
     * "scene" extra, and is only written to the result when the action is SCENE.
     */
    private int sceneId = 0;


    /**
     * Caps the text at the resource limit, so if the limit were 60, a 75-character message returns
     * its first 60 characters and a shorter one is returned unchanged.
     */
    static String truncateBlurb(final Context context, final String message)
    {
        final int maxBlurbLength = context.getResources().getInteger(R.integer.twofortyfouram_locale_maximum_blurb_length);

        if (message.length() > maxBlurbLength)
        {
            return message.substring(0, maxBlurbLength);
        }

        return message;
    }

    /**
     * 操作项选择界面结束，创建操作数据对象
     */
    @Override
    public void finish() {
        // A canceled edit skips building any result, so the host keeps its previous configuration.
        if (!isCanceled()) {
            String deviceIdStr = deviceId.getText().toString();
            // The spinner's display text is the action value, matched to DeviceAction names
            // ignoring case, so "Bright" and "BRIGHT" both select the brightness branch.
            String action = actionSpinner.getSelectedItem().toString();
            // Every action other than BRIGHT and SCENE stores an empty parameter.
            String param = "";
            if (DeviceAction.BRIGHT.name().equalsIgnoreCase(action)) {
                int progress = brightProgress.getProgress();
                param = String.valueOf(progress);
            } else if (DeviceAction.SCENE.name().equalsIgnoreCase(action)) {
                param = String.valueOf(sceneId);
            }
            // Without a chosen device no result is set, so the activity closes with the platform
            // default result of RESULT_CANCELED.
            if (deviceIdStr.length() > 0) {
                final Intent resultIntent = new Intent();
                /*
                 * The bundle holding the configured device, action and parameter.
                 */
                final Bundle resultBundle = TaskerBundles.generateBundle(getApplicationContext(), "", deviceIdStr, action, param);
                resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);

                /*
                 * The blurb describing the configured action; the parameter is appended after truncation.
                 */
                String blurb = truncateBlurb(getApplicationContext(), "Device: " + deviceIdStr + ", Action: " + action);
                // For BRIGHT at progress 50, the blurb becomes "Device: <id>, Action: <action>,
                // Param: 50"; other actions carry no Param part.
                if (action.equalsIgnoreCase(DeviceAction.BRIGHT.name()) || action.equalsIgnoreCase(DeviceAction.SCENE.name())) {
                    blurb += ", Param: " + param;
                }
                resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);

                setResult(RESULT_OK, resultIntent);
            }
        }

        // Runs on every path, whether or not a result was set.
        super.finish();
    }

    /**
     * 接受返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the device picker; its result must carry the same device-id extra key that the
        // scene button sends.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String deviceId = data.getStringExtra("com.drasanex.cherry.device_id");
            Log.d("DRASANEX_TASKER", "EditActivity, onActivityResult, device id: " + deviceId);
            Device2 device = DeviceManager.getDevice(deviceId);
            // An id that DeviceManager doesn't know leaves the previously shown device unchanged.
            if (device != null) {
                deviceBadge.setDevive(device);
                this.deviceId.setText(deviceId);
                deviceName.setText(device.getName());
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The scene picker is started with the device id currently shown, so the lookup below
            // uses that same device's type.
            sceneId = data.getIntExtra("scene", -1);
            // The scene name is resolved against the type of the device currently shown; without
            // one, sceneId is still updated but the label is not.
            Device2 device = DeviceManager.getDevice(String.valueOf(this.deviceId.getText()));
            if (device != null) {
                Scene scene = SceneManager.getInstance().getScene(sceneId, device.getDeviceType());
                if (scene != null) {
                    sceneName.setText(scene.getName());
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is inflated and before any view is looked up.
        initActivity();
        DisplayUtils.setStatusBarStyle(true, this);

        setContentView(R.layout.activity_tasker_edit_backup);

        titleBar = findViewById(R.id.title_bar);
        deviceBadge = findViewById(R.id.device_badge);
        deviceId = findViewById(R.id.device_id);
        deviceName = findViewById(R.id.device_name);
        selectDeviceButton = findViewById(R.id.btn_select_device);
        actionSpinner = findViewById(R.id.action);
        brightLayout = findViewById(R.id.layout_bright);
        brightProgress = findViewById(R.id.prog_bright);
        brightText = findViewById(R.id.bright);
        sceneLayout = findViewById(R.id.layout_scene);
        sceneName = findViewById(R.id.scene_name);
        selectSceneButton = findViewById(R.id.btn_select_scene);

        /*
         * Scrub the incoming intent and its bundle
         */
        TaskerIntents.scrubIntent(getIntent());

        // May be null when the host passes no bundle; isBundleValid below guards the unpacking.
        final Bundle localeBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        TaskerIntents.scrubBundle(localeBundle);

        // The back control in the title bar goes through onBackPressed, so the same finish path
        // builds the result.
        titleBar.init("Tasker", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        titleBar.setTitleTextSize(16);

        selectDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DRASANEX_TASKER", "select device button clicked!");
                Intent intent = new Intent(TaskerEditActivity_backup.this, TaskerDeviceSelectActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        /**
         * 为操作下拉列表添加监听，当点击不同操作项时，显示不同的参数区
         */
        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // SCENE shows only the scene area, BRIGHT shows only the brightness area and
                // returns early, and anything else hides both.
                String action = actionSpinner.getSelectedItem().toString();
                Log.d("DRASANEX_TASKER", "Selected action: " + action);
                if (action.toUpperCase().equals(DeviceAction.SCENE.name())) {
                    sceneLayout.setVisibility(View.VISIBLE);
                } else if (action.toUpperCase().equals(DeviceAction.BRIGHT.name())) {
                    sceneLayout.setVisibility(View.GONE);
                    brightLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    sceneLayout.setVisibility(View.GONE);
                }
                brightLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**
         * 场景按钮事件
         */
        selectSceneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DRASANEX_TASKER", "select scene button clicked!");
                Intent intent = new Intent(TaskerEditActivity_backup.this, LightSaveActivity.class);
                // Passes the displayed device id, which is empty if no device has been picked yet.
                intent.putExtra("com.drasanex.cherry.device_id", String.valueOf(deviceId.getText()));
                intent.putExtra("start_for_result", true);
                startActivityForResult(intent, 2);
            }
        });

        Log.d("DRASANEX_TASKER", "savedInstanceState is null ");
        // Restores a previously saved configuration; an invalid or absent bundle leaves the form
        // empty.
        if (TaskerBundles.isBundleValid(localeBundle)) {

            /*
             * Unpack the Bundle into the appropriate input fields
             */
            Log.d("DRASANEX_TASKER", "bundle is valid");
            String deviceId = localeBundle.getString("com.drasanex.tasker.extra.DEVICE_ID");
            Device2 device = DeviceManager.getDevice(deviceId);
            // If the stored device no longer resolves, the action and parameter are not restored
            // either.
            if (device != null) {
                deviceBadge.setDevive(device);
                this.deviceId.setText(deviceId);
                deviceName.setText(device.getName());
                // 选择操作
                String action = localeBundle.getString("com.drasanex.tasker.extra.ACTION");
                // The stored action must match a DeviceAction name or valueOf throws, and getIndex
                // must equal that action's position in the spinner.
                actionSpinner.setSelection(DeviceAction.valueOf(action.toUpperCase()).getIndex());
                // 动作参数
                String param = localeBundle.getString("com.drasanex.tasker.extra.PARAM");
                if (DeviceAction.BRIGHT.name().equalsIgnoreCase(action)) {
                    // The parameter must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException.
                    brightProgress.setProgress(Integer.valueOf(param));
                } else if (DeviceAction.SCENE.name().equalsIgnoreCase(action)) {
                    sceneId = Integer.valueOf(param);
                    // Scenes are looked up per device type, so the same id can name different
                    // scenes on different devices; an unknown id keeps sceneId but leaves the
                    // label blank.
                    Scene scene = SceneManager.getInstance().getScene(Integer.valueOf(param), device.getDeviceType());
                    if (scene != null) {
                        sceneName.setText(scene.getName());
                    }
                }
            }
        }
    }
}
