/*
 * Reuses the group adapter but decides membership by whether a scene bundle holds the row's device
 * id.
 */
package com.drasanex.yeelib.ui.adapter;

import android.content.Context;
import android.database.Cursor;

import com.drasanex.yeelib.data.DeviceContract.Devices;
import com.drasanex.yeelib.managers.SceneBundleManager;
import com.drasanex.yeelib.models.SceneBundle;

/** The devices for a scene bundle, each with a check box; a row starts checked when the bundle holds the device. */
public class SceneBundleDeviceAdapter extends GroupDeviceAdapter {
    private final String bundleId;

    public SceneBundleDeviceAdapter(Context context, int layout, Cursor cursor, String bundleId) {
        super(context, layout, cursor, null);
        this.bundleId = bundleId;
    }

    @Override
    protected boolean isMember(Cursor cursor) {
        // The bundle is looked up for each row; an unknown bundle id leaves the row unchecked.
        SceneBundle bundle = SceneBundleManager.getInstance().getSceneBundle(bundleId);
        return bundle != null && bundle.containsDevice(cursor.getString(cursor.getColumnIndexOrThrow(Devices.Columns.DEVICE_ID)));
    }
}
