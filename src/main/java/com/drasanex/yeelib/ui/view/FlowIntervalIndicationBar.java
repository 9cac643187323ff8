/*
 * Shows a flow-interval bar with a pointer and turns horizontal drags in flow mode into an
 * interval clamped to 1000 to 6000, starting at 2000 or at the device's stored value. setDeviceId
 * looks the device up in DeviceManager and copies its interval, applyMode changes it by the drag
 * times pixelScale, and updatePointer places the pointer so that longer intervals sit further
 * left.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.managers.DeviceManager;

public class FlowIntervalIndicationBar extends LinearLayout {
    private LinearLayout flowBar;
    private View seekBar;
    private ImageView pointer;

    private int flowInterval = 2000;
    private float pixelScale = 0.0f;

    private String deviceId;

    public FlowIntervalIndicationBar(Context context) {
        super(context);
        initViews(context);
    }

    public FlowIntervalIndicationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowIntervalIndicationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void computeScale() {
        // Called from initViews before layout, when the width is 0, so 1080 is assumed; integer
        // division then gives 4 interval units per pixel.
        int barWidth = (seekBar.getWidth() == 0) ? 1080 : seekBar.getWidth();
        pixelScale = 5000 / barWidth;
    }

    private void updatePointer(int interval) {
        int pointerSize = (int) (seekBar.getWidth() * 0.04);

        // 6000 sits at the left edge and 1000 at the right; with width 1000, an interval of 2000
        // puts the pointer centre 800 pixels in.
        int distance = (int)(((6000 - interval) / 5000.0f) * seekBar.getWidth());
        int leftMargin = distance + seekBar.getLeft() - pointerSize / 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointerSize, pointerSize);
        params.setMargins(leftMargin, 0, 0, 0);
        pointer.setLayoutParams(params);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.widget_flow_interval_indicate, this, true);
        pointer = (ImageView) v.findViewById(R.id.control_top_flow_pointer);
        seekBar = v.findViewById(R.id.control_top_flow_seekbar);
        flowBar = (LinearLayout) v.findViewById(R.id.control_top_flow);

        computeScale();
    }

    private void setFlowInterval(int interval) {
        // An interval of 0 keeps the current value but still repositions the pointer.
        if (interval != 0) {
            flowInterval = interval;
        }
        updatePointer(flowInterval);
    }

    public void applyMode(DeviceMode showDeviceMode, float distance) {
        switch (showDeviceMode) {
            case DEVICE_MODE_FLOW:
                // Dragging right shortens the interval; 100 pixels at scale 4 subtracts 400.
                flowInterval = (int)(flowInterval - distance * pixelScale);
                if (flowInterval > 6000) {flowInterval = 6000;}
                if (flowInterval < 1000) {flowInterval = 1000;}
                updatePointer(flowInterval);
                break;
            default:
                break;
        }
    }

    public int getFlowInterval() {
        return flowInterval;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;

        Device2 device = DeviceManager.getDevice(this.deviceId);
        if (device != null) {
            Log.d("ROWAN_FLOW_INTERVAL", "FlowIndicationBar interval = " + device.getSettings().getFlowInterval());
            setFlowInterval(device.getSettings().getFlowInterval());
        }
    }
}
