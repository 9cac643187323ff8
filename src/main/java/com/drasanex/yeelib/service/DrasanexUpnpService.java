/*
 * On create, registers a local device that offers ShareDevice in the service's own registry. It
 * then walks the registry's entries and hands each one offering UpnpDevice.LIGHT_SERVICE to
 * DeviceManager as an UpnpDevice. Binding returns a binder whose getRegistry gives that same
 * registry.
 */
package com.drasanex.yeelib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.drasanex.yeelib.device.impl.UpnpDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.UpnpDeviceInfo;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.c.d.g;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.Registry;

/**
 * The app's UPnP service: it hosts this phone's device with the ShareDevice service, searches the network, and
 * registers each UPnP light it finds with DeviceManager. Clients bind it and get its registry.
 */
public class DrasanexUpnpService extends Service {
    /**
     * One registry per service instance, shared with every bound client.
     */
    private final Registry registry = new Registry();

    private final IBinder binder = new UpnpBinder();

    private class UpnpBinder extends Binder implements AndroidUpnpService {
        @Override
        public Registry getRegistry() {
            return registry;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The local device is registered first, under the fixed UpnpDeviceInfo.UDN, with
        // ShareDevice as service type version 1.
        registry.a(new g(UpnpDeviceInfo.UDN, "Drasanex phone",
                new LocalService<>(new UDAServiceType("ShareDevice", 1), new ShareDevice())));
        registry.d();
        for (g device : registry.c()) {
            RemoteService light = device.c(UpnpDevice.LIGHT_SERVICE);
            // Entries without the light service are skipped.
            if (light != null) {
                DeviceManager.getInstance().addDevice(new UpnpDevice(device.a().getIdentifierString(), device.d(), light));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
