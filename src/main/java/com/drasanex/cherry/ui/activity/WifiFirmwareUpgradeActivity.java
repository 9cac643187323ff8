/*
 * Shows a Wi-Fi device's current and latest firmware versions and offers an upgrade when a newer
 * one exists. onCreate looks the device up by the id in the launching intent and closes at once if
 * none comes back. Otherwise it fills the version rows and uses the device's firmware info to
 * choose between the confirm button with release note and the already-latest message. The title
 * bar, the confirm button and the handler each get a listener object constructed with this
 * activity. queryUpgradeInfo asks the device manager for upgrade info, to be answered through
 * UpgradeInfoCallback, and onDestroy drops anything still queued on the handler.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.api.MiotManager;
import com.lanvirel.common.exception.MiotException;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CircleProgressView;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class WifiFirmwareUpgradeActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.layout_upgrade_progress)
    FrameLayout mLayoutUpgrade;

    @Bind(R.id.image_view_upgrade)
    ImageView mImageViewUpgrade;

    @Bind(R.id.progress_bar_upgrade)
    CircleProgressView mProgressBar;

    @Bind(R.id.tv_already_latest_version)
    TextView mAlreadyLatestVersion;

    @Bind(R.id.tv_current_version)
    TextView mCurrentVersion;

    @Bind(R.id.layout_latest_version)
    LinearLayout mLayoutLatestVersion;

    @Bind(R.id.tv_latest_version)
    TextView mLatestVersion;

    @Bind(R.id.layout_release_note)
    LinearLayout mLayoutReleaseNote;

    @Bind(R.id.tv_release_note)
    TextView mTvReleaseNote;    // 更新日志

    @Bind(R.id.button_confirm)
    Button mBtnConfirm;

    WifiDevice device;

    private static final String TAG = WifiFirmwareUpgradeActivity.class.getSimpleName();

    int upgradeStep = 0;
    Handler handler = new UpgradeHandler(this);

    /**
     * A MiotException thrown while sending the query is only printed to the stack trace; the
     * caller is not told.
     */
    final void queryUpgradeInfo() {
        try{
            MiotManager.getDeviceManager().queryFirmwareUpgradeInfo(
                            device.getMiotDevice(), new UpgradeInfoCallback(this)
            );
        } catch (MiotException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // Keeps the display on while this window is visible, so the screen does not sleep while
        // the page is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_firmware_upgrade);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // A missing extra is only logged. getStringExtra then returns null, that id is passed on
        // to getDevice, and the null check below closes the screen if no device comes back.
        if(!intent.hasExtra("com.drasanex.cherry.device_id")){
            Logger.log(TAG, "Activity has no device id", false);
        }

        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");

        device = DeviceManager.getDevice(deviceId);
        if(device == null){
            Log.d(TAG, "device is null");
            // Returning right after finish keeps the rest of onCreate from reading firmware info
            // off a null device.
            finish();
            return;
        } else {
            mTitleBar.init(getResources().getString(R.string.feature_fw_upgrade), new WifiFirmwareTitleBarListener(this), null);
            mTitleBar.setTitleTextSize(16);

            //填充当前版本和最新版本一栏的信息
            mCurrentVersion.setText(device.getFirmwareInfo().getCurrentVersion());
            mLatestVersion.setText(device.getFirmwareInfo().getLatestVersion());
            // The progress area is shown at zero in both branches below; only the rows around it
            // differ.
            mLayoutUpgrade.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            // With a newer version, the confirm button and release note are shown. Otherwise the
            // latest-version row is set to GONE and gives up its space, while the release-note
            // layout is set to INVISIBLE and keeps its space.
            if(device.getFirmwareInfo().hasNewVersion()){

                //最新版本比当前版本高
                mBtnConfirm.setVisibility(View.VISIBLE);
                mTvReleaseNote.setText(device.getFirmwareInfo().getReleaseNote());
            } else {

                //显示已经是最新的
                mAlreadyLatestVersion.setVisibility(View.VISIBLE);
                mLayoutLatestVersion.setVisibility(View.GONE);
                mLayoutReleaseNote.setVisibility(View.INVISIBLE);
            }

            // The click listener is attached in both branches, but in the already-latest branch
            // the button's visibility stays as the layout sets it.
            mBtnConfirm.setOnClickListener(new UpgradeConfirmListener(this));
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so nothing queued reaches the
        // activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        removeActivity(this);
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
