/*
 * Backs every virtual light: newDevice maps a stored model string to the right class, add builds
 * one catalogue kind and registers it with the manager, and each setter edits only the local
 * settings and then runs changed, which stores the device and notifies listeners. Nothing is sent
 * anywhere; the state is just what was last set. Once the settings page's remove button is
 * pressed, the removed flag turns saveState into a no-op for good.
 */
package com.drasanex.yeelib.device.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.MeshDevice;
import com.drasanex.yeelib.device.PersistentDevice;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.flow.model.DeviceColor;
import com.drasanex.yeelib.device.types.NoDelayIntroDevice;
import com.drasanex.yeelib.device.models.ColorFlowDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * A virtual device: a lamp simulated inside the app, drawn by the control view as a badge. It needs no host, so
 * it is always connected; it keeps its state as it is set, stores it and tells its listeners.
 */
public class DrasanexDevice extends Device2 implements PersistentDevice, NoDelayIntroDevice, ColorFlowDevice {
    /**
     * Flags passed to notifyStatusChange to say what changed; each is a single bit (4, 8, 16, 32,
     * 64).
     */
    private static final int STATUS_BRIGHT = 4;
    private static final int STATUS_OFF = 8;
    private static final int STATUS_COLOR = 16;
    private static final int STATUS_CT = 32;
    private static final int STATUS_FLOW = 64;

    /** The virtual kinds, in the catalogue's order: cherry, mono (dolphin), color (wonder), lamp (mango), strip, ceiling. */
    public static final String[] MODELS = {"melvonix.light.ble1.virtual", "melvonix.light.mono1.virtual",
            "melvonix.light.color1.virtual", "melvonix.light.lamp1.virtual", "melvonix.light.strip1.virtual",
            "melvonix.light.ceiling1.virtual"};
    /**
     * String resources indexed like MODELS: NAMES[k] names the kind whose model is MODELS[k], so
     * the two arrays must keep the same length and order.
     */
    private static final int[] NAMES = {R.string.drasanex_device_name_cherry, R.string.drasanex_device_name_mono,
            R.string.drasanex_device_name_color, R.string.drasanex_device_name_lamp, R.string.drasanex_device_name_strip,
            R.string.drasanex_device_name_ceiling};

    /**
     * Set once by the remove button and never cleared; while true, saveState writes nothing.
     */
    private boolean removed;
    /**
     * Holds the last view built by createSettingView until releaseSettingView drops it.
     */
    private View settingView;

    /** The flow a virtual lamp comes with: red, green, blue and yellow, two seconds each. */
    private static final int[] FLOW_COLORS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};

    public DrasanexDevice(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
        // There is no link to wait for, so a virtual device starts connected.
        setConnectionState(STATE_CONNECTED);
        // Adds four 2000 ms steps to whatever flow list the settings already hold; the list is not
        // emptied first.
        for (int color : FLOW_COLORS) {
            getSettings().getFlowColors().add(new DeviceColor(color, 2000));
        }
    }

    /** Adds the virtual device of this catalogue kind (its index in MODELS), or replaces it with a new one. */
    public static DrasanexDevice add(int kind) {
        Context context = AppManager.appContext;
        // E.g. kind 4 gives the strip name, a space, then the virtual-device label; a kind outside
        // 0..5 throws ArrayIndexOutOfBoundsException before anything is built.
        String name = context.getString(NAMES[kind]) + " " + context.getString(R.string.virtual_device);
        // The model string also serves as the device id, so each kind has one fixed id, and the
        // kind index becomes deviceType; the cast holds because newDevice maps every MODELS entry
        // to a DrasanexDevice subclass.
        DrasanexDevice device = (DrasanexDevice) newDevice(MODELS[kind], name, MODELS[kind], kind);
        // setOn alone skips changed, so this step neither stores nor announces anything.
        device.setOn(true);
        DeviceManager.getInstance().addDevice(device);
        return device;
    }

    /** A device of the kind its model names: a group, a virtual kind for the virtual models, a Cherry or mesh lamp, else a plain Device2. */
    public static Device2 newDevice(String deviceId, String name, String model, int deviceType) {
        // Order matters: the exact virtual models are tested before the general .virtual suffix,
        // which would otherwise catch them all as plain DrasanexDevice; cherry (MODELS[0]) and
        // color (MODELS[2]) share VirtualBulbDevice.
        if (DeviceGroup.MODEL.equals(model)) {
            return new DeviceGroup(deviceId, name, model, deviceType);
        } else if (MODELS[0].equals(model) || MODELS[2].equals(model)) {
            return new VirtualBulbDevice(deviceId, name, model, deviceType);
        } else if (MODELS[1].equals(model)) {
            return new VirtualMonoDevice(deviceId, name, model, deviceType);
        } else if (MODELS[5].equals(model)) {
            return new VirtualCeilingDevice(deviceId, name, model, deviceType);
        } else if (MODELS[3].equals(model)) {
            return new VirtualMangoDevice(deviceId, name, model, deviceType);
        } else if (MODELS[4].equals(model)) {
            return new StripeDevice(deviceId, name, model, deviceType);
        } else if (model != null && model.endsWith(".virtual")) {
            return new DrasanexDevice(deviceId, name, model, deviceType);
        } else if (CherryDevice.MODEL.equals(model)) {
            return new CherryDevice(deviceId, name);
        } else if (MeshDevice.MODEL.equals(model)) {
            return new MeshDevice(deviceId, name);
        }
        return new Device2(deviceId, name, model, deviceType);
    }

    /**
     * Common tail of every setter: store first, then tell listeners which part changed.
     */
    private void changed(int type) {
        saveState(getSettings());
        notifyStatusChange(type);
    }

    @Override
    public void saveState(DeviceSettings settings) {
        // Writes the whole device, not just the settings passed in, and only while it has not been
        // removed.
        if (!removed) {
            DeviceDataProvider.updateDevice(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public void turnOn() {
        setOn(true);
        changed(-1); // everything may differ once the light is back on
    }

    public void turnOff() {
        setOn(false);
        changed(STATUS_OFF);
    }

    public void setRgb(int color) {
        getSettings().setMode(DeviceMode.DEVICE_MODE_COLOR);
        // Only the low 24 bits are kept, so 0xFF00FF00 is stored as 0x00FF00.
        getSettings().setColor(color & 0xFFFFFF);
        changed(STATUS_COLOR);
    }

    public void setCt(int ct) {
        // Colour temperature belongs to sunshine mode, so setting it switches the mode there
        // first.
        getSettings().setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
        getSettings().setColorTemperature(ct);
        changed(STATUS_CT);
    }

    public void setBrightness(long bright) {
        // Narrowed from long to int with no range check.
        getSettings().setBrightness((int) bright);
        changed(STATUS_BRIGHT);
    }

    @Override
    public void setColor(long color) {
        // The cast drops the upper 32 bits, then setRgb masks the rest to 24.
        setRgb((int) color);
    }

    @Override
    public void setColorTemperature(int ct) {
        setCt(ct);
    }

    @Override
    public void startColorFlow(int interval, int[] colors, int bright) {
        startFlow(interval, colors, bright);
    }

    @Override
    public boolean isFlowing() {
        // Flowing is read from the mode alone.
        return getSettings().getMode() == DeviceMode.DEVICE_MODE_FLOW;
    }

    /** Holds the colour the flow had reached: the first step's. */
    @Override
    public void stopFlow() {
        // Uses element 0 of getColors(), so that array must hold at least one entry; setRgb then
        // leaves flow mode for colour mode.
        setRgb(getSettings().getColors()[0]);
    }

    /** The control view's power switch: the hue starts as the light comes on. */
    public void hueStart() {
        turnOn();
    }

    /** Flows through the colours, each shown for interval ms, at this brightness. */
    public void startFlow(int interval, int[] colors, int bright) {
        // Each colour gets the same interval and is masked to 24 bits; e.g. interval 500 with
        // {0xFFFF0000, 0x00FF00} gives steps (0xFF0000, 500) and (0x00FF00, 500), and this new
        // list replaces the old flow, unlike the constructor's adds.
        List<DeviceColor> steps = new ArrayList<>();
        for (int color : colors) {
            steps.add(new DeviceColor(color & 0xFFFFFF, interval));
        }
        getSettings().setFlowColors(steps);
        // All three settings change before changed runs, so one save and one STATUS_FLOW notice
        // cover them.
        getSettings().setBrightness(bright);
        getSettings().setMode(DeviceMode.DEVICE_MODE_FLOW);
        changed(STATUS_FLOW);
    }

    /** The control view's power switch: the animation starts as the light goes off. */
    public void animationStart() {
        turnOff();
    }

    @Override
    public void applyScene(Scene scene) {
        // The base applies the scene; this override adds only the save.
        super.applyScene(scene);
        saveState(getSettings());
    }

    /** The settings page's content: the device's name and model, and a button that removes the device. */
    public View createSettingView(final Context context) {
        // Built in code rather than from a layout resource.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(context);
        info.setText(getName() + "\n" + getModel());
        info.setTextColor(0xFFFFFFFF);
        info.setPadding(32, 32, 32, 32);
        layout.addView(info);
        Button remove = new Button(context);
        remove.setText(R.string.virtual_device_remove);
        // The click handler casts the given context to Activity to close the page, so callers must
        // pass an Activity.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked removed before the manager drops it, so saveState is already off from
                // this point on.
                removed = true;
                DeviceManager.getInstance().removeDevice(DrasanexDevice.this);
                setConnectionState(STATE_DISCONNECTED);
                ((Activity) context).finish();
            }
        });
        layout.addView(remove);
        // Each call builds a fresh view and replaces the kept reference.
        settingView = layout;
        return settingView;
    }

    public void releaseSettingView() {
        settingView = null;
    }
}
