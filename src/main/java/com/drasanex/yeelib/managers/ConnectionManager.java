/*
 * Refreshes run one after another on a single worker thread. Each one reads the signed-in People
 * and runs the cloud device query synchronously, turning every listed Device into a WifiDevice
 * through create. It then prunes the registry with dropCloudDevices and publishes the state
 * through setConnected. startScan just refreshes, and stopScan does nothing.
 */
package com.drasanex.yeelib.managers;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.impl.CeilingDevice;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.device.impl.MangoDevice;
import com.drasanex.yeelib.device.models.MiotFirmwareInfo;
import com.drasanex.yeelib.device.xiaomi.DrasanexColorDevice;
import com.drasanex.yeelib.device.xiaomi.DrasanexLampDevice;
import com.drasanex.yeelib.device.xiaomi.DrasanexMonoDevice;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Callback;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.firmware.MiotFirmware;
import com.lanvirel.common.exception.MiotException;
import com.lanvirel.common.people.People;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miot.aidl.IDeviceHandler;
import miot.service.common.manager.ServiceManager;
import miot.service.manager.discovery.QueryWanDevicesTask;

/**
 * The app's connection to the device cloud, and the scanner of the Wi-Fi kind: a refresh lists the signed-in
 * account's devices, adds each as its kind to the registry and the store, and asks for its firmware. Connected
 * once a list has come; a refused list, or no account, disconnects. The cloud devices that the list does not hold
 * (none is held then) leave the registry and the store.
 */
public class ConnectionManager implements DeviceManager.DeviceScanner {
    /**
     * Device types for plain mono and colour bulbs; together with MangoDevice.TYPE and
     * CeilingDevice.TYPE they make up CLOUD_TYPES.
     */
    public static final int TYPE_MONO = 1;
    public static final int TYPE_COLOR = 2;

    public interface ConnectionListener {
        void onConnectionStateChanged(int state);

        void onDisconnected();
    }

    private static final ConnectionManager instance = new ConnectionManager();

    /**
     * A single thread, so a second refresh waits for the first and their prunes never interleave.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because it is written on the worker and read from any thread by isConnected.
     */
    private volatile boolean connected;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void startScan(int millis) {
        // The duration is ignored; a scan is just one refresh.
        refresh();
    }

    @Override
    public void stopScan() {
    }

    @Override
    public void refresh() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Either a missing account manager or no signed-in People counts as signed out.
                People people = ServiceManager.getAccountManager() == null ? null
                        : ServiceManager.getAccountManager().getPeople();
                if (people == null) {
                    // An empty list makes every cloud device eligible for removal.
                    dropCloudDevices(new ArrayList<String>());
                    setConnected(false);
                    return;
                }
                // A one-element array because the anonymous handler can only capture final locals.
                // The worker reads it after run() returns.
                final boolean[] refused = {false};
                final List<String> listed = new ArrayList<>();
                // Called with run() rather than started on a thread of its own, so the prune below
                // follows the query on the worker.
                new QueryWanDevicesTask(AppManager.appContext, people, new IDeviceHandler() {
                    @Override
                    public void onSucceed(Device device, int index, int total) {
                        if (device == null) {
                            return; // the list is empty
                        }
                        WifiDevice wifiDevice = create(device);
                        // The id is recorded so that the prune below keeps this device.
                        listed.add(wifiDevice.getDeviceId());
                        DeviceManager.getInstance().addDevice(wifiDevice);
                        queryFirmware(wifiDevice);
                        wifiDevice.requestStatus();
                    }

                    @Override
                    public void onFailed(int errCode, String description) {
                        refused[0] = true;
                    }
                }).run();
                // After a failure an empty list is passed, so even devices added earlier in this
                // run are pruned unless they are DrasanexDevice instances.
                dropCloudDevices(refused[0] ? new ArrayList<String>() : listed);
                // Notifies on every refresh, whether or not the state changed.
                setConnected(!refused[0]);
            }
        });
    }

    /** The kind of the listed device, by its model: desk lamp, ceiling light, colour or mono bulb. */
    static WifiDevice create(Device device) {
        String model = device.getDeviceModel();
        // Checks run in this order. A model holding both ".ceiling" and ".color" becomes a
        // CeilingDevice, and one matching none becomes a mono WifiDevice. For example,
        // "abc.color2" gives a WifiDevice of TYPE_COLOR.
        if (model.contains(".lamp")) {
            return new MangoDevice(new DrasanexLampDevice(device));
        }
        if (model.contains(".ceiling")) {
            return new CeilingDevice(new DrasanexColorDevice(device));
        }
        if (model.contains(".color")) {
            return new WifiDevice(new DrasanexColorDevice(device), TYPE_COLOR);
        }
        return new WifiDevice(new DrasanexMonoDevice(device), TYPE_MONO);
    }

    /** The types that create gives the cloud's devices, as the store records them; a virtual kind may share one. */
    private static final List<Integer> CLOUD_TYPES = Arrays.asList(TYPE_MONO, TYPE_COLOR, MangoDevice.TYPE, CeilingDevice.TYPE);

    /**
     * Drops the cloud devices that the list does not hold: a former account's, another account's, also those
     * that only the store holds yet (read back as plain devices of a cloud type).
     */
    private static void dropCloudDevices(List<String> listed) {
        // DrasanexDevice instances are kept even when they have a cloud type, which is how a
        // virtual kind sharing a type survives. Any other device of a cloud type whose id is not
        // listed is removed.
        for (Device2 device : DeviceManager.getInstance().getDevices()) {
            if (!(device instanceof DrasanexDevice) && CLOUD_TYPES.contains(device.getDeviceType())
                    && !listed.contains(device.getDeviceId())) {
                DeviceManager.getInstance().removeDevice(device);
            }
        }
    }

    private static void queryFirmware(final WifiDevice device) {
        try {
            // The answer comes later: onSuccess sets the firmware info, and a failure leaves the
            // device's info as it was. A MiotException thrown by the call itself is only printed.
            MiotManager.getDeviceManager().queryFirmwareUpgradeInfo(device.getMiotDevice(), new Callback<MiotFirmware>() {
                @Override
                public void onSuccess(MiotFirmware firmware) {
                    device.setFirmwareInfo(new MiotFirmwareInfo(firmware));
                }

                @Override
                public void onFailure(int errorCode, String message) {
                }
            });
        } catch (MiotException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the refresh task, so listeners are invoked on the worker thread, not the
     * main thread.
     */
    private void setConnected(boolean now) {
        connected = now;
        for (ConnectionListener listener : listeners) {
            if (now) {
                listener.onConnectionStateChanged(Device2.STATE_CONNECTED);
            } else {
                listener.onDisconnected();
            }
        }
    }
}
