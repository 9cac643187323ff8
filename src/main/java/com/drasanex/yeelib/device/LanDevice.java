/*
 * Drives a lamp on the local network by writing one JSON call per command over a fresh TCP
 * connection. The command's state is applied locally only after a reply without an error. Each
 * command method hands send a method name, its parameters and a Runnable that changes the
 * settings. send queues the exchange on a worker thread shared by all LAN lamps, so commands run
 * one at a time in the order given. A failed exchange marks the lamp disconnected; connect asks
 * LanDeviceManager to discover lamps again, which reaches setAddress.
 */
package com.drasanex.yeelib.device;

import android.graphics.Color;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.models.ColorBulbDevice;
import com.drasanex.yeelib.device.models.ColorFlowDevice;
import com.drasanex.yeelib.managers.LanDeviceManager;
import com.drasanex.yeelib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A lamp on the local network, found by LanDeviceManager's discovery. Each command goes to the lamp as one
 * JSON line over TCP, in order on one worker thread; once the lamp answers "ok" the command's state is
 * applied here, stored and told to the status listeners.
 */
public class LanDevice extends Device2
        implements ColorBulbDevice, ColorFlowDevice {
    private static final String TAG = "LAN_DEVICE";
    /** Flow step modes: 1 colour, 2 colour temperature. */
    private static final int FLOW_COLOR = 1;
    private static final int[] FLOW_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Static, so this single thread serves every LanDevice: a lamp that runs into the timeouts
     * delays the other lamps' commands as well.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final long id;
    private String host;
    private int port;
    /**
     * Only read and incremented inside send's task on the one worker thread, so the ids rise by
     * one per command without locking.
     */
    private int nextCallId = 1;

    public LanDevice(long id, String name, String model, String host, int port) {
        super(String.valueOf(id), name, model, 0);
        this.id = id;
        setAddress(host, port);
    }

    public long getId() {
        return id;
    }

    /** Where the lamp answers commands; discovery updates it. */
    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
        // Any address given counts as a live link before anything has been sent to it.
        setConnectionState(STATE_CONNECTED);
    }

    /** LAN lamps report no firmware news, so the more button carries no red spot. */
    public boolean hasRedSpotTip() {
        return false;
    }

    /** A lamp that stopped answering is looked for again; its answer gives its address and connects it. */
    @Override
    public void connect() {
        LanDeviceManager.getInstance().discoverDevices();
    }

    public void turnOn() {
        send("set_power", new JSONArray().put("on"), () -> setOn(true));
    }

    public void turnOff() {
        send("set_power", new JSONArray().put("off"), () -> setOn(false));
    }

    public void toggle() {
        // The flip is computed when the reply arrives, from the state held then, not from the
        // state at the time toggle was called.
        send("toggle", new JSONArray(), () -> setOn(!isOn()));
    }

    public void setBrightness(long bright) {
        send("set_bright", new JSONArray().put(bright), () -> getSettings().setBrightness((int) bright));
    }

    public void setColor(int color) {
        // The mask drops the alpha byte that Android colours carry: Color.RED, 0xFFFF0000, goes
        // out as 0xFF0000, which is 16711680.
        send("set_rgb", new JSONArray().put(color & 0xFFFFFF), () -> {
            getSettings().setColor(color & 0xFFFFFF);
            getSettings().setMode(DeviceMode.DEVICE_MODE_COLOR);
        });
    }

    public void setColorTemperature(int ct) {
        send("set_ct_abx", new JSONArray().put(ct), () -> {
            getSettings().setColorTemperature(ct);
            getSettings().setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
        });
    }

    /** The control view's power switch: the hue starts as the lamp comes on. */
    public void startHueChange() {
        turnOn();
    }

    /** Starts a colour flow through red, green and blue, two seconds a colour. */
    public void startColorFlow() {
        startFlow(FLOW_COLORS, 2000, getSettings().getBrightness());
    }

    @Override
    public void setColor(long color) {
        // The long is narrowed to int and then masked by setColor(int), so only its low 24 bits
        // reach the lamp.
        setColor((int) color);
    }

    @Override
    public void startColorFlow(int interval, int[] colors, int bright) {
        startFlow(colors, interval, bright);
    }

    @Override
    public boolean isFlowing() {
        return getSettings().getMode() == DeviceMode.DEVICE_MODE_FLOW;
    }

    @Override
    public void stopFlow() {
        stopColorFlow();
    }

    public void stopColorFlow() {
        send("stop_cf", new JSONArray(), () -> getSettings().setMode(DeviceMode.DEVICE_MODE_COLOR));
    }

    /** A flow repeating the colours. */
    private void startFlow(int[] colors, int interval, int bright) {
        StringBuilder expression = new StringBuilder();
        for (int i = 0; i < colors.length; i++) {
            // Each step is "interval,1,colour,brightness", and the steps are joined with commas:
            // red and blue at 2000 ms and brightness 50 give "2000,1,16711680,50,2000,1,255,50".
            expression.append(i == 0 ? "" : ",").append(interval).append(',').append(FLOW_COLOR).append(',')
                    .append(colors[i] & 0xFFFFFF).append(',').append(bright);
        }
        send("start_cf", new JSONArray().put(0).put(0).put(expression.toString()),
                () -> getSettings().setMode(DeviceMode.DEVICE_MODE_FLOW));
    }

    /**
     * Exchanges one call with the lamp on the worker thread. Any reply without an "error" key
     * counts as success; then onOk runs, the status listeners hear STATUS_SETTINGS and the device
     * is written to the store, in that order.
     */
    private void send(String method, JSONArray params, Runnable onOk) {
        worker.execute(() -> {
            try (Socket socket = new Socket()) {
                // Connecting and reading each time out after 3000 ms, so a lamp that is gone ends
                // in the catch instead of holding the shared thread.
                socket.connect(new InetSocketAddress(host, port), 3000);
                socket.setSoTimeout(3000);
                JSONObject call = new JSONObject().put("id", nextCallId++).put("method", method).put("params", params);
                OutputStream out = socket.getOutputStream();
                // The call goes out as one line ended by CRLF, and only the first line of the
                // reply is read.
                out.write((call + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                JSONObject answer = new JSONObject(new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine());
                if (answer.has("error")) {
                    Logger.error(TAG, method + " refused: " + answer.getJSONObject("error").optString("message"));
                    // A refusal is logged and leaves the settings, the listeners and the
                    // connection state untouched.
                    return;
                }
                onOk.run();
                notifyStatusChange(STATUS_SETTINGS);
                DeviceDataProvider.updateDevice(this);
            } catch (IOException | JSONException | NullPointerException e) {
                Logger.error(TAG, method + " failed: " + e);
                // Any failure to reach the lamp or to parse its reply marks the lamp disconnected
                // until discovery gives it an address again.
                setConnectionState(STATE_DISCONNECTED);
            }
        });
    }
}
