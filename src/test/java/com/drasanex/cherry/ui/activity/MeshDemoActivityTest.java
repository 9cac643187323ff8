package com.drasanex.cherry.ui.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.service.MeshService;
import com.telink.a.b.l;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeshDemoActivityTest {
    @Test
    public void scanGivesEachFoundLampAnAddressInTheMeshAndTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.appContext = app;
        Intent bind = new Intent(app, MeshService.class);
        MeshService.MeshServiceBinder binder = (MeshService.MeshServiceBinder) Robolectric.buildService(MeshService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MeshService.class), binder);

        MeshDemoActivity demo = Robolectric.buildActivity(MeshDemoActivity.class).setup().get();
        demo.findViewById(R.id.btn_start_scan).performClick();
        ShadowLooper.idleMainLooper();

        List<String> lamps = new ArrayList<>();
        for (l.Lamp lamp : l.lamps) lamps.add(lamp.meshName + " " + lamp.address);
        assertEquals("[drasanex_mesh 1, drasanex_mesh 2]", lamps.toString());
        List<String> stored = new ArrayList<>();
        try (Cursor cursor = DeviceDataProvider.queryDevices()) {
            while (cursor.moveToNext()) stored.add(cursor.getString(cursor.getColumnIndex(DeviceContract.Devices.Columns.DEVICE_ID)));
        }
        assertEquals("[mesh-1, mesh-2]", stored.toString());

        binder.sendCommandNoResponse(l.OPCODE_POWER, 2, new byte[]{0});
        assertFalse(l.lamps.get(1).on);
        assertEquals(true, l.lamps.get(0).on);
    }
}
