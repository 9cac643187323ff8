/*
 * The host asks onGetViewFactory for a factory, then calls onDataSetChanged on each refresh,
 * followed by getCount and getViewAt for each row. onDataSetChanged reads the device list from
 * WidgetDeviceManager and moves the shown device to the front. getViewAt builds each row and
 * attaches fill-in intents carrying the action name, device id and model. The static extraName is
 * the only state this code shares.
 */
package com.drasanex.yeelib.ui.appwidget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.WidgetDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the widget's list: one row a device, with its state and its toggle or connect button. The shown device
 * (the one just toggled, else the one stepped to, else the first) leads the list with its previous and next arrows.
 */
public class UpdateService extends RemoteViewsService {
    /** The device just toggled; the provider sets it (action 3) and clears it (action 0). */
    static String extraName;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Returns a new factory for each request, using the application context.
        return new DeviceRows(getApplicationContext());
    }

    static class DeviceRows implements RemoteViewsFactory {
        private final Context context;
        private List<Device2> devices = new ArrayList<>();

        DeviceRows(Context context) {
            this.context = context;
        }

        @Override
        public void onDataSetChanged() {
            devices = WidgetDeviceManager.getInstance().getDevices();
            // When set, extraName takes precedence over the manager's current device.
            String shown = extraName != null ? extraName : WidgetDeviceManager.getInstance().getCurrentDevice();
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getDeviceId().equals(shown)) {
                    // This moves rather than swaps: [A, B, C] with C shown becomes [C, A, B]; if
                    // no id matches, the order is left as read.
                    devices.add(0, devices.remove(i));
                    break;
                }
            }
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Device2 device = devices.get(position);
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.app_widget_item);
            row.setTextViewText(R.id.widget_item_name, device.getName());
            // Disconnected takes precedence over on and off.
            row.setTextViewText(R.id.widget_item_state, context.getString(!device.isConnected() ? R.string.widget_device_disconnected
                    : device.isOn() ? R.string.widget_device_on : R.string.widget_device_off));
            // Only the first row, the shown device, gets the arrows.
            int arrows = position == 0 ? View.VISIBLE : View.GONE;
            row.setViewVisibility(R.id.widget_item_prev, arrows);
            row.setViewVisibility(R.id.widget_item_next, arrows);
            // Exactly one of toggle and connect is visible.
            row.setViewVisibility(R.id.widget_item_toggle, device.isConnected() ? View.VISIBLE : View.GONE);
            row.setViewVisibility(R.id.widget_item_connect, device.isConnected() ? View.GONE : View.VISIBLE);
            // Fill-in intents only add extras; they fire only through a pending-intent template
            // set on the list view.
            row.setOnClickFillInIntent(R.id.widget_item_prev, click("prev_on_click", device));
            row.setOnClickFillInIntent(R.id.widget_item_next, click("next_on_click", device));
            row.setOnClickFillInIntent(R.id.widget_item_toggle, click("toggle_on_click", device));
            row.setOnClickFillInIntent(R.id.widget_item_connect, click("connect_on_click", device));
            return row;
        }

        /**
         * All four buttons share the "widget_on_click" action; the "extra_name_widget_action"
         * extra tells them apart.
         */
        private static Intent click(String action, Device2 device) {
            return new Intent("widget_on_click").putExtra("extra_name_widget_action", action)
                    .putExtra("com.drasanex.cherry.device_id", device.getDeviceId())
                    .putExtra("com.drasanex.cherry.type", device.getModel());
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions and the order changes on each refresh, so they are not stable.
            return false;
        }
    }
}
