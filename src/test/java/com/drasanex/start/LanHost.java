package com.drasanex.start;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.drasanex.yeelib.dlna.DrasanexDlnaService;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.LanDeviceManager;
import com.drasanex.yeelib.service.DrasanexUpnpService;
import com.drasanex.yeelib.service.MeshService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start hook for the LAN, DLNA, UPnP and mesh screens (after standin.LanLamps): the host's part for their
 * services (MeshService and DrasanexUpnpService answer the app's bindService; DrasanexDlnaService runs as its
 * start button would start it) and one pull of the LAN browser's list.
 */
public class LanHost implements Runnable {
    @Override
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.appContext = app;
        for (Class<? extends Service> type : Arrays.asList(MeshService.class, DrasanexUpnpService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            // Robolectric matches bindService by an equal intent, so the app's intent must name
            // the same class; onBind is called once here and that binder answers every bind.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        }
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        Robolectric.buildService(DrasanexDlnaService.class).create().startCommand(0, 1);
        LanDeviceManager.getInstance().discoverDevices();
        // A real 1.5 s sleep gives discovery replies time to arrive; an interrupt sets the flag
        // again and lets the start go on.
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
