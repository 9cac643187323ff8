/*
 * One end-to-end test of the DLNA screens. It starts DrasanexDlnaService from DlnaServiceActivity,
 * lists the devices found, browses a media server and drives a renderer, then checks that the
 * service stops only when the search screen finishes. The service is built from the start intent
 * the application recorded, because Robolectric records service starts without running them. The
 * await helper comes from LanDeviceActivityTest.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.dlna.DrasanexDlnaService;
import com.drasanex.yeelib.managers.DlnaDeviceManager;

import org.cybergarage.d.f_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static com.drasanex.cherry.ui.activity.LanDeviceActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DlnaServiceActivityTest {
    /**
     * Lays the list out so its rows exist, then reads the text of the given view in each row.
     * Every row must have that view.
     */
    private static List<String> rows(ListView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return rows;
    }

    @Test
    public void searchListsTheServersWhichAreBrowsedAndTheRendererPlays() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DlnaServiceActivity> screen = Robolectric.buildActivity(DlnaServiceActivity.class).setup();
        screen.get().findViewById(R.id.btn_start_dlna).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DrasanexDlnaService.class.getName(), start.getComponent().getClassName());
        // Creates the service and delivers the recorded intent with flags 0 and start id 1.
        ServiceController<DrasanexDlnaService> service = Robolectric.buildService(DrasanexDlnaService.class, start).create().startCommand(0, 1);
        ListView devices = (ListView) screen.get().findViewById(R.id.dlna_device_list);
        // Discovery fills the list after the service starts. The test waits for two rows, expected
        // in the order server then renderer.
        await(() -> rows(devices, R.id.dlna_device_type).size() == 2);
        assertEquals("[Media server, Media renderer]", rows(devices, R.id.dlna_device_type).toString());

        // Row 0, the server, opens DlnaMediaServerActivity. The search screen is then paused and
        // stopped while not finishing, and the service must keep running.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        screen.pause().stop();
        assertNull(shadowOf(app).getNextStoppedService());
        DlnaMediaServerActivity server = Robolectric.buildActivity(DlnaMediaServerActivity.class, open).setup().get();
        ListView nodes = (ListView) server.findViewById(R.id.dlna_media_server_browser);
        server.findViewById(R.id.btn_dlna_server_browse).performClick();
        // Browsing lists the top nodes "1" and "2". Opening the node at position 1 shows its only
        // child, and up returns to the top level.
        assertEquals("[1, 2]", rows(nodes, R.id.dlna_node_name).toString());
        nodes.performItemClick(nodes.getChildAt(1), 1, 1);
        assertEquals("[Evening song]", rows(nodes, R.id.dlna_node_name).toString());
        server.findViewById(R.id.btn_dlna_server_up_level).performClick();
        assertEquals("[1, 2]", rows(nodes, R.id.dlna_node_name).toString());
        server.findViewById(R.id.btn_dlna_server_up_level).performClick(); // already at the top
        assertEquals("[1, 2]", rows(nodes, R.id.dlna_node_name).toString());

        // The renderer at index 1 of DlnaDeviceManager is the one the render screen opens with
        // extra 1, so its transport fields show what the buttons sent.
        f_2 renderer = DlnaDeviceManager.getInstance().getDevices().get(1);
        DlnaMediaRenderActivity render = Robolectric.buildActivity(DlnaMediaRenderActivity.class,
                new Intent().putExtra("com.drasanex.cherry.device.dlna", 1)).setup().get();
        render.findViewById(R.id.btn_dlna_render_play).performClick();
        assertEquals("PLAYING", renderer.transportState);
        // The renderer must be playing the screen's own mediaUrl.
        assertEquals(render.mediaUrl, renderer.transportUri);
        render.findViewById(R.id.btn_dlna_render_stop).performClick();
        assertEquals("STOPPED", renderer.transportState);

        // The search screen is resumed again and then finished. Stopping it while it is finishing
        // is what stops the service, unlike the earlier stop. Destroying the service then empties
        // DlnaDeviceManager.
        screen.restart().resume();
        screen.get().finish();
        screen.pause().stop();
        assertEquals(DrasanexDlnaService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, DlnaDeviceManager.getInstance().getDevices().size());
    }
}
