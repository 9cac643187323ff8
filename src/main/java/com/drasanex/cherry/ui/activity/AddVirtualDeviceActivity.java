/*
 * Offers five buttons that each create one virtual device of a fixed kind through
 * DrasanexDevice.add. Each click shows a toast naming the new device and sets the screen's result
 * to RESULT_OK, so the caller can tell a device was added. onCreate sets up the window and status
 * bar, then inflates and binds the layout. It then gives each button a listener subclass whose
 * only job is to fix the kind index. The title bar's back action just finishes the screen.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class AddVirtualDeviceActivity extends BaseActivity {

    private static final String TAG = AddVirtualDeviceActivity.class.getSimpleName();

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.btn_add_virtual_cherry)
    Button mBtnVirtualCherry;

    @Bind(R.id.btn_add_virtual_dolphin)
    Button mBtnVirtualDolphin;

    @Bind(R.id.btn_add_virtual_wonder)
    Button mBtnVirtualWonder;

    @Bind(R.id.btn_add_virtual_mango)
    Button mBtnVirtualMango;

    @Bind(R.id.btn_add_virtual_strip)
    Button mBtnVirtualStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();
        DisplayUtils.setStatusBarStyle(true, AddVirtualDeviceActivity.this);
        setContentView(R.layout.activity_add_virtual_device);

        // Bind the view with the injector
        ButterKnife.bind(this);

        mTitleBar.init("Add Virtual Device", new VirtualDeviceBackClickListener(this), null);
        mTitleBar.setTitleTextSize(16);

        // The button listeners differ only in the kind index they pass up: cherry 0, dolphin 1,
        // wonder 2, mango 3 and strip 4.
        mBtnVirtualCherry.setOnClickListener(new VirtualCherryClickListener(AddVirtualDeviceActivity.this));
        mBtnVirtualDolphin.setOnClickListener(new VirtualDolphinClickListener(AddVirtualDeviceActivity.this));
        mBtnVirtualWonder.setOnClickListener(new VirtualWonderClickListener(AddVirtualDeviceActivity.this));
        mBtnVirtualMango.setOnClickListener(new VirtualMangoClickListener(AddVirtualDeviceActivity.this));
        mBtnVirtualStrip.setOnClickListener(new VirtualStripClickListener(AddVirtualDeviceActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.removeActivity(AddVirtualDeviceActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    static class VirtualDeviceBackClickListener implements View.OnClickListener {
        private final Activity activity;

        VirtualDeviceBackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Adds the virtual device of one catalogue kind (DrasanexDevice.MODELS), says so and has the screen report RESULT_OK. */
    static class VirtualAddClickListener implements View.OnClickListener {
        /**
         * Typed as BaseActivity rather than Activity because showToast comes from BaseActivity.
         */
        private final BaseActivity activity;
        /**
         * Set at construction, so a given listener always adds the same kind.
         */
        private final int kind;

        VirtualAddClickListener(BaseActivity activity, int kind) {
            this.activity = activity;
            this.kind = kind;
        }

        @Override
        public void onClick(View v) {
            // The result is set on every click, so once any device is added the screen finishes
            // with RESULT_OK. Repeated clicks add another device each time.
            activity.setResult(RESULT_OK);
            // The device is created inside the toast call: add returns the new device, and its
            // name fills the string resource. For example, tapping the mango button runs
            // DrasanexDevice.add(3) and shows that device's name.
            activity.showToast(activity.getString(R.string.virtual_device_added,
                    DrasanexDevice.add(kind).getName()));
        }
    }

    static class VirtualCherryClickListener extends VirtualAddClickListener {
        VirtualCherryClickListener(BaseActivity activity) {
            super(activity, 0);
        }
    }

    static class VirtualDolphinClickListener extends VirtualAddClickListener {
        VirtualDolphinClickListener(BaseActivity activity) {
            super(activity, 1);
        }
    }

    static class VirtualWonderClickListener extends VirtualAddClickListener {
        VirtualWonderClickListener(BaseActivity activity) {
            super(activity, 2);
        }
    }

    static class VirtualMangoClickListener extends VirtualAddClickListener {
        VirtualMangoClickListener(BaseActivity activity) {
            super(activity, 3);
        }
    }

    static class VirtualStripClickListener extends VirtualAddClickListener {
        VirtualStripClickListener(BaseActivity activity) {
            super(activity, 4);
        }
    }
}
