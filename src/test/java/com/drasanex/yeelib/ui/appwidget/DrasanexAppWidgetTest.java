/*
 * Covers the home-screen widget: its refresh progress, paging between devices, the toggle,
 * reconnecting a lost LAN lamp, the skin switch and opening the app. Broadcasts the widget sends
 * are forwarded to DrasanexAppWidgetService by hand. Rows are rebuilt from UpdateService's row
 * factory and laid out in the widget's list, then clicked.
 */
package com.drasanex.yeelib.ui.appwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.drasanex.cherry.ui.ContainerActivity;
import com.drasanex.start.VirtualDevices;
import com.drasanex.yeelib.R;
import com.drasanex.yeelib.data.AppConfigurationProvider;
import com.drasanex.yeelib.device.LanDevice;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import standin.LanLamps;

import static com.drasanex.cherry.ui.activity.LanDeviceActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget as the launcher drives it: its broadcasts, the rows its list service gives, their clicks. */
@RunWith(RobolectricTestRunner.class)
public class DrasanexAppWidgetTest {
    /**
     * service and widget are set at the start of the test. The helpers below need both, so they
     * can only run after that.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DrasanexAppWidgetService service;
    private View widget;

    @Test
    public void theWidgetListsRefreshesStepsTogglesConnectsSwitchesSkinAndOpensTheApp() throws Exception {
        // Virtual devices and LAN lamps are in place before the widget first fills its list.
        new VirtualDevices().run();
        LanLamps lamps = new LanLamps();
        lamps.run();
        LanLamps.Lamp lamp = lamps.lamps.get(0);
        int closed;
        // Port 0 gets a free port, and try-with-resources closes it again, so nothing listens on
        // closed.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        // The lost device has the first lamp's ID but points at the closed port, so it can't
        // connect.
        final LanDevice lost = new LanDevice(lamp.id, lamp.name, lamp.model, "127.0.0.1", closed);
        DeviceManager.getInstance().addDevice(lost);
        lost.turnOn();
        // turnOn tries the dead port. The test waits until the device reports it isn't connected,
        // so its row shows the connect button.
        await(() -> !lost.isConnected());

        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        // The widget view is inflated from the layout, as a launcher would.
        widget = launcher.getViewFor(launcher.createWidget(DrasanexAppWidgetProvider.class, R.layout.app_widget_layout));
        service = Robolectric.setupService(DrasanexAppWidgetService.class);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, DrasanexAppWidgetProvider.class));
        // The update only takes effect once handed to the service, and progress shows while the
        // refresh runs.
        handleLastBroadcast();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_progress_refresh).getVisibility());
        // 3 seconds later the refresh is done and the refresh image is back.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_image_refresh).getVisibility());

        // The first row shows one device at a time. Next and prev move through the devices,
        // starting at MODELS[0]. The second row shows no prev button.
        assertEquals(DrasanexDevice.MODELS[0], shownDevice());
        click(row(0, R.id.widget_item_next));
        assertEquals(DrasanexDevice.MODELS[1], shownDevice());
        click(row(0, R.id.widget_item_prev));
        assertEquals(DrasanexDevice.MODELS[0], shownDevice());
        assertEquals(View.GONE, row(1, R.id.widget_item_prev).getVisibility());

        // The toggle turns off the device shown in the first row.
        click(row(0, R.id.widget_item_toggle));
        assertFalse(DeviceManager.getDevice(DrasanexDevice.MODELS[0]).isOn());

        int lostRow = rowOf(String.valueOf(lamp.id));
        // A row whose device isn't connected has no toggle and offers connect instead.
        assertEquals(View.GONE, row(lostRow, R.id.widget_item_toggle).getVisibility());
        click(row(lostRow, R.id.widget_item_connect));
        await(() -> DeviceManager.getDevice(String.valueOf(lamp.id)).isConnected());

        // The skin starts as translucent black (0x66000000). Clicking it clears the background to
        // 0 and saves the skin as off.
        assertEquals(0x66000000, ((ColorDrawable) widget.getBackground()).getColor());
        click(widget.findViewById(R.id.widget_change_lv_color));
        assertEquals(0, ((ColorDrawable) widget.getBackground()).getColor());
        assertFalse(AppConfigurationProvider.isWidgetSkinEnabled());

        click(widget.findViewById(R.id.widget_image_logo_view));
        assertEquals(ContainerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The launcher's click: the view's pending intent goes to the provider, which hands it to the service. */
    private void click(View view) {
        view.performClick();
        handleLastBroadcast();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void handleLastBroadcast() {
        // Only the newest broadcast is handled, so each call expects at least one new broadcast
        // since the last one.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        service.onHandleWork(sent.get(sent.size() - 1));
        ShadowLooper.idleMainLooper();
    }

    /** The widget's list filled as the launcher fills it, from the list service's rows. */
    private ListView rows() {
        // A new factory is built each time, so the rows reflect the current devices and their
        // states.
        UpdateService.DeviceRows factory = (UpdateService.DeviceRows) Robolectric.setupService(UpdateService.class).onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        ListView list = widget.findViewById(R.id.app_widget_lv);
        final List<View> views = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            ReflectionHelpers.callInstanceMethod(row, "addFlags", ClassParameter.from(int.class, 2)); // a collection item
            views.add(row.apply(app, list));
        }
        // The adapter returns the prepared views as they are and never reuses convertView.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return views.size(); }
            public Object getItem(int position) { return views.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return views.get(position); }
        });
        // 4000 pixels is tall enough for every row to be laid out. Rows that aren't laid out
        // aren't children, and row can't reach them.
        widget.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 720, 4000);
        return list;
    }

    private View row(int position, int id) {
        // position counts laid-out children, and the rows are rebuilt on every call.
        return rows().getChildAt(position).findViewById(id);
    }

    /**
     * Maps the first row's name back to a device ID. It takes the first device with that name, or
     * null when none matches.
     */
    private String shownDevice() {
        String name = ((TextView) row(0, R.id.widget_item_name)).getText().toString();
        for (Device2 device : DeviceManager.getInstance().getDevices()) {
            if (device.getName().equals(name)) return device.getDeviceId();
        }
        return null;
    }

    /**
     * Returns the row showing this device's name, or -1 when no row shows it.
     */
    private int rowOf(String deviceId) {
        ListView list = rows();
        String name = DeviceManager.getDevice(deviceId).getName();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.widget_item_name)).getText().toString())) return i;
        }
        return -1;
    }
}
