/*
 * Drives one lamp as a Device2. It registers with the shared DeviceManager for link and
 * notification events, keeps only those for its own address, and moves through the connect states
 * as those events arrive. Writes go out as Command hex turned into bytes. Each status notification
 * overwrites the settings and is stored through DeviceDataProvider, so the store holds the last
 * state seen.
 */
package com.drasanex.yeelib.device;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;

import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.listener.ConnectionStateListener;
import com.drasanex.common.listener.DeviceCallback;
import com.drasanex.common.models.BluetoothLEDevice;
import com.drasanex.common.models.CherryDeviceStatus;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.enums.ConnectionState;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.models.type.ResponseType;
import com.drasanex.yeelib.device.property.DelayState;
import com.drasanex.common.utils.ByteUtils;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.flow.model.DeviceColor;
import com.drasanex.yeelib.events.DeviceEvents;
import com.drasanex.yeelib.listeners.DataEventListener;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.models.Scene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Cherry Bluetooth LE lamp, its id its Bluetooth address. It goes over the lamp link of the OLD family
 * (BluetoothLEDevice, whose notifications and connection changes common.bluetooth.core.DeviceManager hands on)
 * and speaks the same packets. connect() opens the link, has the lamp authorise this phone, reads its version
 * and its status (states 1 to 4), then it is ready (11). A command takes its value into the settings (the next
 * one is built from them) and is followed by a status query: the lamp's answer is read back into the settings.
 */
public class CherryDevice extends Device2 implements ConnectionStateListener, DeviceCallback {
    /**
     * The model string passed to Device2; the device type is given as 0.
     */
    public static final String MODEL = "melvonix.light.ble1";
    /**
     * Connect states, set in order by connect, onConnectionStateChanged and onResponseReceived;
     * each handler acts only when the current state is the one before its step.
     */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_AUTHORIZING = 2;
    public static final int STATE_CHECKING_UPDATE = 3;
    public static final int STATE_SYNCING = 4;

    /**
     * One link per device, reused across connects; its Bluetooth device is set again on each
     * connect.
     */
    private final BluetoothLEDevice link = new BluetoothLEDevice();
    /**
     * Copy-on-write, so a listener may unregister while onResponseReceived iterates.
     */
    private final List<DataEventListener> dataEventListeners = new CopyOnWriteArrayList<>();
    /**
     * Colour-flow points gathered across notifications until the end marker; only
     * onResponseReceived touches it.
     */
    private final List<DeviceColor> flowPoints = new ArrayList<>();

    public CherryDevice(String address, String name) {
        super(address, name, MODEL, 0);
    }

    @Override
    public void connect() {
        DeviceManager manager = DeviceManager.getInstance();
        // Removing before adding keeps one registration of each kind when connect runs again; the
        // casts pick the overload for each listener type.
        manager.removeListener((ConnectionStateListener) this);
        manager.removeListener((DeviceCallback) this);
        manager.addListener((ConnectionStateListener) this);
        manager.addListener((DeviceCallback) this);
        setConnectionState(STATE_CONNECTING);
        // The device id must be a valid Bluetooth address, or getRemoteDevice throws
        // IllegalArgumentException.
        link.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getDeviceId()));
        link.connect(AppManager.appContext);
    }

    /** Told of the lamp's answers to the authorisation (its first byte: 1 waiting for the user, 2 granted, else refused). */
    public void registerDataEventListener(DataEventListener listener) {
        dataEventListeners.add(listener);
    }

    public void unregisterDataEventListener(DataEventListener listener) {
        dataEventListeners.remove(listener);
    }

    /** A link change of any lamp: this one's link up starts the authorisation, its link gone disconnects it. */
    @Override
    public void onConnectionStateChanged() {
        // Reads this device's own link, so other lamps' events leave its state unchanged; only a
        // CONNECTED link while connecting starts authorisation.
        if (link.getConnState() == ConnectionState.CONNECTED && getConnectionState() == STATE_CONNECTING) {
            setConnectionState(STATE_AUTHORIZING);
            // The phone's Bluetooth address without colons, 12 hex digits, is the one argument;
            // Command pads the packet to 36 digits.
            String phone = BluetoothAdapter.getDefaultAdapter().getAddress().replace(":", "");
            send(new Command(CommandType.AUTHORIZATION.code, new Object[]{phone}));
        } else if (link.getConnState() == ConnectionState.DISCONNECTED && !link.isConnecting()
                && getConnectionState() != STATE_DISCONNECTED) {
            // A link that is still connecting is not treated as gone, and repeated DISCONNECTED
            // events set the state only once.
            setConnectionState(STATE_DISCONNECTED);
        }
    }

    @Override
    public void onResponseReceived(Response response) {
        // DeviceManager hands every lamp's notifications to every listener, so other lamps'
        // notifications are dropped here.
        if (!getDeviceId().equals(response.id)) {
            return;
        }
        byte[] value = response.getBytesValue();
        if (response.type.equals(ResponseType.AUTHORIZATIONNOTIFICATION.value)) {
            // Listeners see every authorisation answer, the waiting one included, before the state
            // changes.
            for (DataEventListener listener : dataEventListeners) {
                listener.onDataEvent(new DeviceEvents.DataEvent(getDeviceId(), value));
            }
            // A 2 while authorising moves on to the version query, and a 1 leaves the state
            // waiting for the next answer; a 2 in any other state does nothing.
            if (value[0] == 2 && getConnectionState() == STATE_AUTHORIZING) {
                setConnectionState(STATE_CHECKING_UPDATE);
                send(new Command(CommandType.VERSION.code, new Object[0]));
            } else if (value[0] != 1 && value[0] != 2) {
                link.disconnect();
            }
        } else if (response.type.equals(ResponseType.VERSIONNOTIFICATION.value) && getConnectionState() == STATE_CHECKING_UPDATE) {
            // A version answer outside the checking step is ignored, so only the connect sequence
            // starts a sync from it.
            setConnectionState(STATE_SYNCING);
            readDeviceStatus();
        } else if (response.type.equals(ResponseType.STATUSNOTIFITATION.value)) {
            // Needs at least 11 bytes, passed in order to CherryDeviceStatus.
            readStatus(new CherryDeviceStatus(value[0], value[1], value[2], value[3], value[4], value[5], value[6],
                    value[7], value[8], value[9], value[10]));
        } else if (response.type.equals(ResponseType.COLORFLOWNOTIFICATION.value)) {
            // Each point comes as its own notification; a first byte of 0xff, which is -1 as a
            // signed byte, ends the list.
            if (value[0] != -1) {
                // The colour comes from bytes 4 to 6, unsigned, and bytes 11 and 12 are read as
                // one short, e.g. 0x01 and 0xF4 give 500.
                flowPoints.add(new DeviceColor(Color.rgb(value[4] & 0xff, value[5] & 0xff, value[6] & 0xff),
                        ByteUtils.toShort(value[11], value[12])));
                return;
            }
            // A copy goes to the settings, so clearing the buffer for the next query leaves the
            // settings intact.
            getSettings().setFlowColors(new ArrayList<>(flowPoints));
            flowPoints.clear();
            notifyStatusChange(-1);
        }
    }

    /** Status mode 1 is colour, 2 sunshine, 3 colour flow. */
    private void readStatus(CherryDeviceStatus status) {
        DeviceSettings settings = getSettings();
        // Any mode but 1 and 3 reads as sunshine.
        settings.setMode(status.getMode() == 1 ? DeviceMode.DEVICE_MODE_COLOR
                : status.getMode() == 3 ? DeviceMode.DEVICE_MODE_FLOW : DeviceMode.DEVICE_MODE_SUNSHINE);
        // Masking drops the top byte and keeps only the RGB part.
        settings.setColor(status.getColor() & 0xFFFFFF);
        settings.setBrightness(status.getLightness());
        settings.setColorTemperature(status.getColorTemperture());
        setOn(status.getOn_off_status());
        // Each status is stored, so readDevice later returns the last state seen.
        DeviceDataProvider.updateDevice(this);
        // The first status after syncing finishes connect; later ones only refresh the state.
        if (getConnectionState() == STATE_SYNCING) {
            setConnectionState(STATE_CONNECTED);
        }
        notifyStatusChange(-1);
    }

    private void send(Command command) {
        link.write(ByteUtils.hexToBytes(command.getValue()));
    }

    /** A command, then the status query that reads its outcome back. */
    private void command(Command command) {
        send(command);
        send(CherryUtils.statusPacket());
    }

    /** The delay-off goes to the lamp as its delay packet: on with its minutes, or off. */
    @Override
    public void sendCommand(int command, Object value) {
        if (command == COMMAND_DELAY_ON || command == COMMAND_DELAY_OFF) {
            // Minutes come from a DelayState; any other value, null included, sends 0.
            int minutes = value instanceof DelayState ? ((DelayState) value).getMinutes() : 0;
            // For example, delay on with 30 minutes sends "01" then "1e", padded like any Command.
            send(new Command(CommandType.DELAY.code,
                    new Object[] { command == COMMAND_DELAY_ON ? "01" : "00", String.format("%02x", minutes) }));
        }
        // Every command, the delay ones included, also goes through Device2's own handling.
        super.sendCommand(command, value);
    }

    public void readDeviceStatus() {
        // Asks for the status, then the colour flow; the answers come back as notifications
        // handled in onResponseReceived.
        send(CherryUtils.statusPacket());
        send(new Command(CommandType.COLORFLOWQUERY.code, new Object[0]));
    }

    @Override
    public void turnOn() {
        command(CherryUtils.powerPacket(true));
    }

    @Override
    public void turnOff() {
        command(CherryUtils.powerPacket(false));
    }

    public void setColor(int color) {
        getSettings().setColor(color & 0xFFFFFF);
        // The packet uses the stored brightness, so a brightness change must reach the settings
        // first.
        command(CherryUtils.colorPacket(color, getSettings().getBrightness()));
    }

    @Override
    public void setColor(long color) {
        // The cast keeps the low 32 bits, and setColor(int) then drops the top byte.
        setColor((int) color);
    }

    public void setColorTemperature(int ct) {
        getSettings().setColorTemperature(ct);
        command(CherryUtils.temperaturePacket(ct, getSettings().getBrightness()));
    }

    @Override
    public void setBrightness(long bright) {
        getSettings().setBrightness((int) bright);
        // The mode packet carries the colour or temperature from the settings, so the brightness
        // is resent together with the current mode's values.
        command(modeCommand(getSettings().getMode(), (int) bright));
    }

    /** Flows through up to four colours, each held for interval ms (whole seconds on the lamp), at this brightness. */
    public void startColorFlow(int interval, int[] colors, int bright) {
        // The interval goes to seconds, rounded down and at least 1: 2500 gives 2, and 500 gives
        // 1. The flow packet goes first, then the mode packet that switches to it.
        send(CherryUtils.flowPacket(colors, Math.max(1, interval / 1000)));
        send(modeCommand(DeviceMode.DEVICE_MODE_FLOW, bright));
        // Reads the flow back into the settings through the flow notifications.
        readDeviceStatus();
    }

    /** The mode the device is taken to be in, until the lamp's status says otherwise. */
    public void setDeviceMode(DeviceMode mode) {
        getSettings().setMode(mode);
    }

    /** Puts the lamp in this mode with the values the settings hold for it. */
    public void applyDeviceMode(DeviceMode mode) {
        // A mode other than flow needs only the mode packet built from the settings.
        if (mode != DeviceMode.DEVICE_MODE_FLOW) {
            command(modeCommand(mode, getSettings().getBrightness()));
            return;
        }
        List<DeviceColor> flow = getSettings().getFlowColors();
        int[] colors = new int[flow.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = flow.get(i).getColor();
        }
        // Resends the stored flow colours and interval, at one second at least.
        send(CherryUtils.flowPacket(colors, Math.max(1, getSettings().getFlowInterval() / 1000)));
        readDeviceStatus();
    }

    /** The mode packet: 3 colour, 1 sunshine, 2 colour flow (which keeps the flow and takes the brightness). */
    private Command modeCommand(DeviceMode mode, int bright) {
        DeviceSettings settings = getSettings();
        if (mode == DeviceMode.DEVICE_MODE_COLOR || mode == DeviceMode.DEVICE_MODE_COLOR_HSV) {
            // Colour and HSV colour both send the stored RGB colour.
            return CherryUtils.modePacket(3, 1, 1, settings.getColor(), 0, bright);
        } else if (mode == DeviceMode.DEVICE_MODE_FLOW) {
            return CherryUtils.modePacket(2, 1, 3, 0, 0, bright);
        }
        // Every other mode falls to sunshine with the stored colour temperature.
        return CherryUtils.modePacket(1, 1, 2, 0, settings.getColorTemperature(), bright);
    }

    /** A scene chosen for the lamp: it comes on in the scene's mode. */
    @Override
    public void applyScene(Scene scene) {
        super.applyScene(scene);
        // Switches the lamp on, then sends the mode the settings hold after super.applyScene has
        // run.
        send(CherryUtils.powerPacket(true));
        applyDeviceMode(getSettings().getMode());
    }
}
