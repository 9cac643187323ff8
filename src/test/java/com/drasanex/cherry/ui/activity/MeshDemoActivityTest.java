/*
 * Runs MeshDemoActivity's scan against l.lamps with a MeshService binder wired in for bindService,
 * and checks which lamps take the new mesh name and an address, which rows reach the store, and
 * that turning one stored lamp off or on reaches only that lamp. Before each test every lamp is
 * given the same name, password and address 0 and a new MeshNetwork is set, so addresses are
 * allocated from the start again.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.mesh.model.MeshNetwork;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.MeshManager;
import com.drasanex.yeelib.service.MeshService;
import com.telink.a.b.l;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeshDemoActivityTest {
    private MeshService.MeshServiceBinder binder;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.appContext = app;
        Intent bind = new Intent(app, MeshService.class);
        // The service is created and bound by hand; Robolectric then hands this binder to any
        // bindService call made with the same intent.
        binder = (MeshService.MeshServiceBinder) Robolectric.buildService(MeshService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MeshService.class), binder);
        // A new network per test, so the first scan hands out address 1 again.
        MeshManager.meshNetwork = new MeshNetwork();
        for (l.Lamp lamp : l.lamps) {
            lamp.meshName = "mesh_factory";
            lamp.password = "123";
            lamp.address = 0;
        }
    }

    /** Opens the demo, scans, and closes it; the lamps' mesh name and address after. */
    private static List<String> scan(boolean[] finished) {
        // The finishing state is read before the activity is destroyed; the result lists each lamp
        // as "name address" in list order.
        ActivityController<MeshDemoActivity> demo = Robolectric.buildActivity(MeshDemoActivity.class).setup();
        demo.get().findViewById(R.id.btn_start_scan).performClick();
        ShadowLooper.idleMainLooper();
        finished[0] = demo.get().isFinishing();
        demo.pause().stop().destroy();
        List<String> lamps = new ArrayList<>();
        for (l.Lamp lamp : l.lamps) lamps.add(lamp.meshName + " " + lamp.address);
        return lamps;
    }

    private static List<String> stored() {
        List<String> stored = new ArrayList<>();
        try (Cursor cursor = DeviceDataProvider.queryDevices()) {
            // Only the mesh's lamps: a LAN call of an earlier test may still land in this run's store.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(DeviceContract.Devices.Columns.DEVICE_ID));
                // Only ids starting with "mesh-" are kept.
                if (id.startsWith("mesh-")) stored.add(id);
            }
        }
        return stored;
    }

    @Test
    public void scanGivesEachFoundLampAnAddressInTheMeshAndTheStore() {
        // Both lamps must take the mesh name and addresses 1 and 2, and be stored as mesh-1 and
        // mesh-2.
        assertEquals("[drasanex_mesh 1, drasanex_mesh 2]", scan(new boolean[1]).toString());
        assertEquals("[mesh-1, mesh-2]", stored().toString());

        // mesh-2 is the second lamp, so turning it off must leave the first one on.
        Device2 lamp = DeviceManager.getDevice("mesh-2");
        lamp.turnOff();
        assertFalse(l.lamps.get(1).on);
        assertTrue(l.lamps.get(0).on);
        lamp.turnOn();
        assertTrue(l.lamps.get(1).on);
    }

    @Test
    public void aLampWithAnotherPasswordStaysOutAndNoAddressLeftClosesTheDemo() {
        // The first lamp's password no longer matches, so it must keep the factory name and
        // address 0 while the second gets address 2.
        l.lamps.get(0).password = "654";
        assertEquals("[mesh_factory 0, drasanex_mesh 2]", scan(new boolean[1]).toString());
        assertEquals("[mesh-2]", stored().toString());
        // After that scan the network's next address must be 1, the one the first lamp did not
        // take.
        assertEquals(1, MeshManager.meshNetwork.allocateMeshAddress());

        // Allocates until -1, when no address is left; the next scan must change no lamp and
        // finish the demo.
        while (MeshManager.meshNetwork.allocateMeshAddress() != -1) {
        }
        boolean[] finished = new boolean[1];
        assertEquals("[mesh_factory 0, drasanex_mesh 2]", scan(finished).toString());
        assertTrue(finished[0]);
    }
}
