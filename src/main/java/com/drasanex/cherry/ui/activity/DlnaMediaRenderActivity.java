/*
 * Lets the user play or stop a fixed media URL on a DLNA renderer chosen by its position in
 * DlnaDeviceManager's device list. onCreate reads that position from the launching intent, takes
 * the entry at it, creates a DlnaController, fills the two labels from the device, and gives each
 * button a listener built around this activity. onPause finishes the activity, so the page closes
 * whenever it leaves the foreground.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.dlna.DlnaController;
import com.drasanex.yeelib.managers.DlnaDeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.utils.Logger;

import org.cybergarage.d.f_2;

public class DlnaMediaRenderActivity extends BaseActivity {

    private static String TAG = DlnaMediaRenderActivity.class.getSimpleName();

    @Bind(R.id.dlna_device_friendly_name) TextView mTvRenderName;
    @Bind(R.id.dlna_device_type) TextView mTvDeviceType;
    @Bind(R.id.btn_dlna_render_play) Button mBtnRenderPlay;
    @Bind(R.id.btn_dlna_render_stop) Button mBtnRenderStop;

    /**
     * A new controller is made on each onCreate and is not shared with other pages.
     */
    DlnaController player;
    f_2 device;
    String mediaUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_media_render);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        if (!intent.hasExtra("com.drasanex.cherry.device.dlna")) {
            Logger.error(TAG, "No dlna device in extra!");
        }

        // The extra is a position in the DlnaDeviceManager device list, with -1 when it is absent.
        // Both problems are reported, and an invalid position closes the page.
        int idx = intent.getIntExtra("com.drasanex.cherry.device.dlna", -1);

        if (idx < 0) {
            Logger.error(TAG, "Invalid position!");
            finish();
            return;
        }

        // The list entry is cast to f_2; a list element of another type would throw
        // ClassCastException here.
        device = (f_2) DlnaDeviceManager.getInstance().getDevices().get(idx);
        player = new DlnaController();
        mediaUrl = "http://video19.ifeng.com/video07/2013/11/11/281708-102-007-1138.mp4";

        // Both labels are filled from the chosen device before the buttons receive their
        // listeners.
        mTvRenderName.setText(device.r());
        mTvDeviceType.setText(device.q());

        mBtnRenderPlay.setOnClickListener(new DlnaRenderPlayListener(this));

        mBtnRenderStop.setOnClickListener(new DlnaRenderStopListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the page never resumes; returning to it needs a new launch with
        // the position extra.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
