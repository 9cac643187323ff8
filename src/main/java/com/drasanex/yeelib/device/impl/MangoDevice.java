/*
 * Drives the desk lamp through the Wi-Fi base's send and call: read and computer presets go out
 * with send, and applyKindStatus relabels sunshine settings that match a preset and echoes the
 * brightness to update listeners. Every timer command runs on one shared single-thread executor,
 * so commands from all MangoDevice instances run one at a time in submit order; each write is
 * followed by a get_pdo read whose answer replaces property 11 and raises STATUS_PDO. Handlers and
 * callbacks are invoked on that worker thread.
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.feature.PdoInfo;
import com.drasanex.yeelib.listeners.DeviceUpdateListener;
import com.drasanex.yeelib.listeners.PomodoroCallback;
import com.lanvirel.api.CompletionHandler;
import com.lanvirel.common.abstractdevice.AbstractDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * The desk lamp: a Wi-Fi lamp with the read (100% at 4000 K) and computer (30% at 2700 K) modes and the
 * work/rest (PDO, pomodoro) timer, whose state is property 11 of its settings.
 */
public class MangoDevice extends WifiDevice {
    /**
     * TYPE and PROPERTY_PDO share the value 11 but serve different uses: one is the device type
     * for the base, the other a settings property key.
     */
    public static final int TYPE = 11;
    public static final int PROPERTY_PDO = 11;
    /**
     * Status flags for notifyStatusChange: 1 after a timer read, 2048 for any other change.
     */
    public static final int STATUS_PDO = 1;
    public static final int STATUS_ALL = 2048;
    /** Settings property 19: what the short key does, a ShortKeyProperty. */
    public static final int PROPERTY_SHORT_KEY = 19;

    /**
     * Static, so one worker thread is shared by every MangoDevice; tasks run in the order they
     * were submitted.
     */
    private static final ExecutorService pdoWorker = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write so listeners can be added or removed while applyKindStatus iterates, without
     * ConcurrentModificationException.
     */
    private final List<DeviceUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    public MangoDevice(AbstractDevice miotDevice) {
        super(miotDevice, TYPE);
    }

    public void togglePower() {
        // Decides from the locally held power state.
        if (isOn()) {
            turnOff();
        } else {
            turnOn();
        }
    }

    /** Read and computer set their presets on the lamp; sunshine keeps the lamp's white light as it is. */
    public void setMode(DeviceMode mode) {
        if (mode == DeviceMode.DEVICE_MODE_READ) {
            // The local mode is not changed here; applyKindStatus sets it once the settings show
            // 4000 K at 100 or 2700 K at 30.
            send("set_scene", "ct", 4000, 100);
        } else if (mode == DeviceMode.DEVICE_MODE_COMPUTER) {
            send("set_scene", "ct", 2700, 30);
        } else if (mode != getSettings().getMode()) {
            getSettings().setMode(mode);
            notifyStatusChange(STATUS_ALL);
        }
    }

    @Override
    protected int applyKindStatus() {
        DeviceSettings settings = getSettings();
        // Exact matches only: sunshine at 4000 K and 100 becomes read, at 2700 K and 30 becomes
        // computer; 3999 K or brightness 99 stays sunshine.
        if (settings.getMode() == DeviceMode.DEVICE_MODE_SUNSHINE && settings.getColorTemperature() == 4000
                && settings.getBrightness() == 100) {
            settings.setMode(DeviceMode.DEVICE_MODE_READ);
        } else if (settings.getMode() == DeviceMode.DEVICE_MODE_SUNSHINE && settings.getColorTemperature() == 2700
                && settings.getBrightness() == 30) {
            settings.setMode(DeviceMode.DEVICE_MODE_COMPUTER);
        }
        // Every listener gets the brightness as text, e.g. "30", after any relabelling.
        for (DeviceUpdateListener listener : updateListeners) {
            listener.onDeviceStatusUpdate(getDeviceId(), "prop", "bright", String.valueOf(settings.getBrightness()));
        }
        // Always reports STATUS_ALL, whatever changed.
        return STATUS_ALL;
    }

    /** Reads the timer from the lamp into property 11 and tells the listeners (status 1). */
    public void queryPdoInfo() {
        pdo(null, null);
    }

    public void switchPdo() {
        PdoInfo info = (PdoInfo) getSettings().getProperty(PROPERTY_PDO);
        // Toggles from the last read: no timer read yet, or a disabled one, sends 1; an enabled
        // one sends 0.
        pdo(null, "set_pdo", info == null || !info.isEnabled() ? 1 : 0);
    }

    public void setPdoTime(int work, int rest) {
        pdo(null, "set_pdo_time", work, rest);
    }

    public void startPomodoro(CompletionHandler handler) {
        pdo(handler, "set_pdo", 1);
    }

    public void stopPomodoro(CompletionHandler handler) {
        pdo(handler, "set_pdo", 0);
    }

    public void clearPomodoroRecords(CompletionHandler handler) {
        pdo(handler, "clear_pdo_records");
    }

    public void getPomodoroStatus(final PomodoroCallback callback) {
        pdoWorker.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray pdo = call("get_pdo");
                // A null reply gives code -1 and no state; otherwise element 0 equal to 1 reads as
                // on and elements 3 and 4 are the minutes left, e.g. [1,25,5,12,5] gives on and
                // 'work 12 min, rest 5 min left'.
                callback.onResult(pdo == null ? -1 : 0, pdo == null ? null : pdo.optInt(0) == 1 ? "on" : "off", pdo,
                        pdo == null ? "no answer" : "work " + pdo.optInt(3) + " min, rest " + pdo.optInt(4) + " min left");
            }
        });
    }

    public void getPomodoroRecords(final PomodoroCallback callback) {
        pdoWorker.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray records = call("get_pdo_records");
                // String.valueOf turns a null reply into the text null, so the second argument is
                // never null.
                callback.onResult(records == null ? -1 : 0, String.valueOf(records), null, null);
            }
        });
    }

    /** Sends the call (none for a plain read), tells the handler, then reads the timer back. */
    private void pdo(final CompletionHandler handler, final String method, final Object... params) {
        pdoWorker.execute(new Runnable() {
            @Override
            public void run() {
                // A null method skips the write, which is how queryPdoInfo does a plain read.
                JSONArray result = method == null ? null : call(method, params);
                // A null handler is allowed; the read-back below runs either way.
                if (handler != null && result != null) {
                    handler.onSucceed();
                } else if (handler != null) {
                    handler.onFailed(-1, method + " failed");
                }
                // The read-back runs even when the write failed, so property 11 follows the lamp's
                // answer either way.
                JSONArray pdo = call("get_pdo");
                if (pdo != null) {
                    // Array order is enabled flag, work, break, work left, rest left; optInt gives
                    // 0 for a missing or non-numeric entry.
                    getSettings().setProperty(PROPERTY_PDO, new PdoInfo(pdo.optInt(0) == 1, pdo.optInt(1), pdo.optInt(2),
                            pdo.optInt(3), pdo.optInt(4)));
                    // When get_pdo gets no answer there is no notice and the last stored PdoInfo
                    // stays.
                    notifyStatusChange(STATUS_PDO);
                }
            }
        });
    }

    /** The short key starts focus (0) or the delay-off (1). */
    public void setShortKeyMode(int mode) {
        send("set_shortkey", mode);
    }

    /** The short key applies a scene: its action and values, with its name as Base64 text. */
    public void setShortKey(int mode, String action, List<Object> values, String name) {
        // values is wrapped into one JSON array argument; name is passed on unchanged, so the
        // caller does the encoding.
        send("set_shortkey", mode, action, new JSONArray(values), name);
    }

    public void addUpdateListener(DeviceUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeUpdateListener(DeviceUpdateListener listener) {
        updateListeners.remove(listener);
    }
}
