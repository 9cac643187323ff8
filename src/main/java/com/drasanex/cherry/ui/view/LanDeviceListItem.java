/*
 * A LinearLayout, built from layout XML through its two-argument constructor, that keeps a device
 * id assigned by setDeviceId.
 */
package com.drasanex.cherry.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LanDeviceListItem extends LinearLayout {
    private String deviceId;
    public LanDeviceListItem(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }
}
