/*
 * Drives a Wi-Fi lamp of the account through the miot SDK. send queues, on a worker thread shared
 * by all Wi-Fi lamps, the command call followed by a get_prop of every name in PROPS. applyStatus
 * turns that answer into the settings, the power flag and the listener messages. The app's state
 * therefore follows what the lamp reports, not what was asked. Subscriptions, the firmware upgrade
 * and status reads run on the same thread, so they stay in call order with the commands.
 */
package com.drasanex.yeelib.device.base;

import com.drasanex.yeelib.device.models.FirmwareInfo;
import com.drasanex.yeelib.device.property.DelayState;
import com.drasanex.yeelib.device.xiaomi.MonoService;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.models.Scene;
import com.lanvirel.api.CompletionHandler;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Callback;
import com.lanvirel.common.device.Device;

import com.drasanex.yeelib.device.flow.model.DeviceColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import miot.service.common.manager.ServiceManager;
import miot.service.common.miotcloud.common.MiotHttpResponse;
import miot.service.common.miotcloud.common.MiotJsonResponse;
import miot.service.manipulator.ExecuteResult;
import miot.service.manipulator.invoke.channel.ChannelHelper;
import miot.service.manipulator.subscribe.NotificationInfo;
import miot.service.manipulator.subscribe.PropertySubscriber;
import miot.typedef.device.invocation.InvokeInfo;
import miot.typedef.device.invocation.PropertyInfo;
import miot.typedef.property.DataType;
import miot.typedef.property.Property;
import miot.typedef.property.PropertyDefinition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Wi-Fi lamp of the account. Each command is one RPC to the lamp through the SDK's channel (the cloud, or
 * the LAN when the phone is on the lamp's Wi-Fi), sent in order on one worker thread; the lamp's state is
 * then read back with get_prop into the settings and the status listeners are told.
 */
public class WifiDevice extends Device2 {
    /**
     * The order is fixed because applyStatus reads the answer by position: 0 power, 1 bright, 2
     * ct, 3 rgb, 4 color_mode, 5 flowing, 6 flow_params, 7 nl, 8 delayoff. A new name may only go
     * at the end.
     */
    static final String[] PROPS = {"power", "bright", "ct", "rgb", "color_mode", "flowing", "flow_params", "nl", "delayoff"};

    /**
     * Static and single-threaded, so calls to every Wi-Fi lamp run one at a time; while a firmware
     * upgrade is being followed, it holds this thread and all other commands wait behind it.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final AbstractDevice miotDevice;
    private FirmwareInfo firmwareInfo;
    /**
     * Typed Object because it holds both MonoService.PropertyListener and
     * MonoService.DeviceListener; applyStatus tells them apart with instanceof.
     */
    private final List<Object> propertyListeners = new CopyOnWriteArrayList<>();
    /**
     * Built once, on the worker thread, by the first subscribe, and kept after unsubscribe, so
     * later subscriptions reuse it.
     */
    private NotificationInfo subscription;
    /** The properties as last read, so device listeners hear of changes only. */
    private JSONArray lastValues;

    public WifiDevice(AbstractDevice miotDevice, int deviceType) {
        super(miotDevice.getDeviceId(), miotDevice.getName(), miotDevice.getDevice().getDeviceModel(), deviceType);
        this.miotDevice = miotDevice;
        online = true;
        setConnectionState(STATE_CONNECTED);
    }

    public AbstractDevice getMiotDevice() {
        return miotDevice;
    }

    @Override
    public String getName() {
        return miotDevice.getName();
    }

    public Device getDeviceInfo() {
        return miotDevice.getDevice();
    }

    public String getDisplayName() {
        return getName();
    }

    public Device.Ownership getOwnership() {
        return miotDevice.getDevice().getOwnership();
    }

    public boolean isRedSpotNeeded() {
        return firmwareInfo != null && firmwareInfo.hasNewVersion();
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    public void setFirmwareInfo(FirmwareInfo firmwareInfo) {
        this.firmwareInfo = firmwareInfo;
    }

    public void turnOn() {
        send("set_power", "on");
    }

    public void turnOff() {
        send("set_power", "off");
    }

    public void setBrightness(long brightness) {
        // Clamped to 1..100 before sending: 150 goes out as 100, and 0 or any negative value as 1.
        send("set_bright", (int) Math.max(1, Math.min(100, brightness)));
    }

    public void setColorTemperature(int colorTemperature) {
        send("set_ct_abx", colorTemperature);
    }

    public void setColor(long color) {
        send("set_rgb", (int) (color & 0xFFFFFF));
    }

    /** Flows through the colours, each held for interval ms at the given brightness, until stopped. */
    public void startColorFlow(int interval, int[] colors, int bright) {
        StringBuilder expression = new StringBuilder();
        for (int color : colors) {
            expression.append(expression.length() == 0 ? "" : ",").append(interval).append(",1,")
                    .append(color & 0xFFFFFF).append(',').append(bright);
        }
        send("start_cf", 0, 0, expression.toString());
    }

    /** Applies the scene to the app's copy of the state, then sends it to the lamp as its mode implies. */
    @Override
    public void applyScene(Scene scene) {
        super.applyScene(scene);
        DeviceSettings settings = getSettings();
        // turnOn is queued first, so the lamp is on before the mode call. Each call gets its own
        // get_prop, so the settings that super just wrote are overwritten by the lamp's answers as
        // they arrive.
        turnOn();
        switch (settings.getMode()) {
            case DEVICE_MODE_FLOW:
                startColorFlow(settings.getFlowInterval(), settings.getColors(), settings.getBrightness());
                return;
            case DEVICE_MODE_SUNSHINE:
                setColorTemperature(settings.getColorTemperature());
                break;
            case DEVICE_MODE_NIGHT_LIGHT:
                setNightLightMode(true);
                break;
            default:
                // Every other mode, colour and HSV included, is sent as the stored RGB colour.
                setColor(settings.getColor());
                break;
        }
        setBrightness(settings.getBrightness());
    }

    /** Night light on also switches a lamp that is off on. */
    public void setNightLightMode(boolean on) {
        // Uses the app's last-read power; the turnOn is queued before set_nl, so the worker sends
        // them in that order.
        if (on && !isOn()) {
            turnOn();
        }
        send("set_nl", on ? "on" : "off");
    }

    /**
     * Starts the lamp's upgrade to its latest firmware and follows it: the callback gets each progress
     * percent up to 100, or the failure.
     */
    public void upgradeFirmware(final Callback<Integer> progress) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray answer = call("miIO.ota");
                // optInt(0, -1) makes a missing or non-numeric first element count as failure.
                // Trace: miIO.ota answers [0]; a poll answers [40] and onSuccess(40) runs; the
                // next poll answers [100], onSuccess(100) runs and the loop ends with no failure.
                while (answer != null && answer.optInt(0, -1) >= 0 && answer.optInt(0) < 100) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    answer = call("miIO.get_ota_progress");
                    if (answer != null && answer.optInt(0, -1) >= 0) {
                        progress.onSuccess(answer.optInt(0));
                    }
                }
                // A first answer of 100 or more reports nothing at all. A null or negative answer
                // reports -1 with the answer's second element as the message, so [-1, "busy"]
                // gives "busy".
                if (answer == null || answer.optInt(0, -1) < 0) {
                    progress.onFailure(-1, answer == null ? "no answer" : answer.optString(1, "upgrade failed"));
                }
            }
        });
    }

    /** Reads the lamp's state into the settings and tells the listeners. */
    public void requestStatus() {
        send(null);
    }

    /**
     * Subscribes to the lamp's property pushes. A property listener is told the lamp's power each time its state
     * is read, a device listener each property that changed as a "name=value" message.
     */
    public void subscribe(final CompletionHandler handler, Object listener) {
        // The same listener is added only once, but a subscribe request is sent to the SDK on
        // every call.
        if (listener != null && !propertyListeners.contains(listener)) {
            propertyListeners.add(listener);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (subscription == null) {
                    subscription = new NotificationInfo(miotDevice.getDevice(), new PropertyInfo(
                            new InvokeInfo(miotDevice.getDevice()), properties()));
                }
                answer(handler, PropertySubscriber.subscribe(ServiceManager.getAccountManager().getPeople(), subscription));
            }
        });
    }

    /** Ends the subscription; the handler, when it is one, is told how it went. */
    public void unsubscribe(final Object handler) {
        // Listeners are cleared at once, on the caller's thread, so a read already queued tells
        // nobody; the SDK unsubscribe runs later on the worker.
        propertyListeners.clear();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // If no subscription was ever made, nothing is sent and the handler is never
                // called.
                if (subscription != null) {
                    answer(handler, PropertySubscriber.unsubscribe(ServiceManager.getAccountManager().getPeople(), subscription));
                }
            }
        });
    }

    private static List<Property> properties() {
        Property[] properties = new Property[PROPS.length];
        for (int i = 0; i < PROPS.length; i++) {
            properties[i] = new Property(new PropertyDefinition(PROPS[i], DataType.STRING));
        }
        return Arrays.asList(properties);
    }

    private static void answer(Object handler, ExecuteResult result) {
        if (!(handler instanceof CompletionHandler)) {
            return;
        }
        // Code 0 is success; any other code goes to onFailed together with the result's
        // description.
        if (result.getCode() == 0) {
            ((CompletionHandler) handler).onSucceed();
        } else {
            ((CompletionHandler) handler).onFailed(result.getCode(), result.getDescription());
        }
    }

    /** Sends one call (none for a plain read) and then reads the lamp's state back. */
    protected void send(final String method, final Object... params) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (method != null) {
                    // The call's result is ignored, and get_prop follows even when the call
                    // failed, so a refused command still refreshes the state.
                    call(method, params);
                }
                // The cast hands the nine names over as the params array itself, not as one nested
                // element.
                JSONArray values = call("get_prop", (Object[]) PROPS);
                if (values != null) {
                    applyStatus(values);
                }
            }
        });
    }

    /** One RPC to the lamp on the calling thread: its result, or null when it failed. */
    protected JSONArray call(String method, Object... params) {
        try {
            InvokeInfo info = new InvokeInfo(miotDevice.getDevice());
            JSONObject body = new JSONObject().put("id", nextId.getAndIncrement()).put("method", method)
                    .put("params", new JSONArray(Arrays.asList(params)));
            // The SDK picks the channel for this device, and the invoke blocks the calling thread
            // until it returns.
            MiotHttpResponse response = ChannelHelper.chooseChannel(AppManager.appContext, info)
                    .invoke(ServiceManager.getAccountManager().getPeople(), info, body);
            // A missing body, a JSON error or any runtime exception all give null, so callers
            // cannot tell an unreachable lamp from a refused call.
            return response.getBody() == null ? null : new MiotJsonResponse(response.getBody()).getResultArray();
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    private void applyStatus(JSONArray values) {
        DeviceSettings settings = getSettings();
        boolean on = "on".equals(values.optString(0));
        // optInt takes a number or a numeric string and otherwise keeps the current value, so a
        // missing field leaves that setting unchanged.
        settings.setBrightness(values.optInt(1, settings.getBrightness()));
        settings.setColorTemperature(values.optInt(2, settings.getColorTemperature()));
        settings.setColor(values.optInt(3, settings.getColor()));
        List<DeviceColor> flow = new ArrayList<>();
        String[] steps = values.optString(6).split(",");
        // flow_params is read in groups of four, laid out as startColorFlow writes them (interval,
        // mode, colour, brightness). "2000,1,16711680,50,2000,1,255,50" gives two steps of 2000
        // ms. A trailing partial group is dropped, an empty string gives no steps, and every kept
        // field must parse as a decimal integer.
        for (int i = 0; i + 3 < steps.length; i += 4) {
            flow.add(new DeviceColor(Integer.parseInt(steps[i + 2]), Integer.parseInt(steps[i])));
        }
        settings.setFlowColors(flow);
        int delay = values.optInt(8);
        DelayState kept = (DelayState) settings.getProperty(PROPERTY_DELAY);
        // A positive delayoff turns the delay on with that many minutes, so 20 gives (true, 20,
        // 20). A delayoff of 0 turns it off but keeps the minutes already set, so with 15 set it
        // gives (false, 15, 0).
        settings.setProperty(PROPERTY_DELAY, new DelayState(delay > 0, delay > 0 ? delay : kept.getMinutes(), delay));
        // Night light takes precedence over flowing, which takes precedence over color_mode 1;
        // anything else counts as colour temperature.
        settings.setMode("on".equals(values.optString(7)) ? DeviceSettings.DeviceMode.DEVICE_MODE_NIGHT_LIGHT
                : values.optInt(5) == 1 ? DeviceSettings.DeviceMode.DEVICE_MODE_FLOW
                : values.optInt(4) == 1 ? DeviceSettings.DeviceMode.DEVICE_MODE_COLOR
                : DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
        for (int i = 0; i < PROPS.length; i++) {
            for (Object listener : propertyListeners) {
                // PropertyListeners hear the power, entry 0, on every read. DeviceListeners hear
                // only the entries whose text differs from the last read, so the first read sends
                // all of them, and bright going from 50 to 80 sends "bright=80". A listener that
                // implements both interfaces gets only the power call for entry 0.
                if (listener instanceof MonoService.PropertyListener && i == 0) {
                    ((MonoService.PropertyListener) listener).onPropertyChanged(PROPS[i],
                            on ? MonoService.PowerState.on : MonoService.PowerState.off, this);
                } else if (listener instanceof MonoService.DeviceListener
                        && (lastValues == null || !String.valueOf(values.opt(i)).equals(String.valueOf(lastValues.opt(i))))) {
                    ((MonoService.DeviceListener) listener).onMessage(PROPS[i] + "=" + values.opt(i));
                }
            }
        }
        lastValues = values;
        setOn(on);
        // applyKindStatus runs after the common fields are set and before the listeners are told,
        // so its changes go out in the same notification.
        notifyStatusChange(applyKindStatus());
    }

    /** The delay-off is the lamp's timer (cron_add / cron_del); the state is then read back from the lamp. */
    @Override
    public void sendCommand(int command, Object value) {
        if (command == COMMAND_DELAY_ON) {
            // Only the lamp is told, and value must be a DelayState; the delay property is updated
            // from the delayoff read that follows. Commands other than these three are ignored,
            // with no notification.
            send("cron_add", 0, ((DelayState) value).getMinutes());
        } else if (command == COMMAND_DELAY_OFF) {
            send("cron_del", 0);
        } else if (command == COMMAND_STATUS) {
            requestStatus();
        }
    }

    /** The lamp keeps its current state as the one it powers on with. */
    @Override
    public void saveAsDefault() {
        send("set_default");
    }

    /** A kind with its own modes or features reads them here; answers the status type to tell. */
    protected int applyKindStatus() {
        // Called on the worker thread at the end of every state read; an override can fill more of
        // the settings and return a different status type.
        return STATUS_SETTINGS;
    }

}
