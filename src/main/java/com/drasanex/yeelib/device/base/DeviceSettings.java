/*
 * Holds one device's mutable light state, plus a map of other numbered feature states. No range
 * checks are made, so callers must keep brightness and colour within the stated ranges. getColors
 * and getFlowInterval derive, from the stored steps, the values needed to send a flow again.
 */
package com.drasanex.yeelib.device.base;

import android.graphics.Color;

import com.drasanex.yeelib.device.flow.model.DeviceColor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The light state of one device: its mode, brightness (1..100), colour temperature (kelvin), colour and flow. */
public class DeviceSettings {
    public enum DeviceMode {
        DEVICE_MODE_OFF,
        DEVICE_MODE_COLOR,
        DEVICE_MODE_COLOR_HSV,
        DEVICE_MODE_SUNSHINE,
        DEVICE_MODE_FLOW,
        DEVICE_MODE_NIGHT_LIGHT,
        DEVICE_MODE_READ,
        DEVICE_MODE_COMPUTER
    }

    private static final int DEFAULT_FLOW_INTERVAL = 2000;

    /**
     * A fresh device starts in colour-temperature mode, at full brightness and 4000 K.
     */
    private DeviceMode mode = DeviceMode.DEVICE_MODE_SUNSHINE;
    private int brightness = 100;
    private int colorTemperature = 4000;
    /** A saturated colour, so that a device with no colour of its own shows colours as its hue moves. */
    private int color = 0xFF0000;
    private List<DeviceColor> flowColors = new ArrayList<>();
    /** Feature states a kind reports beside the light, by number (11: the PDO timer). */
    private final Map<Integer, Object> properties = new ConcurrentHashMap<>();

    public DeviceMode getMode() {
        return mode;
    }

    public void setMode(DeviceMode mode) {
        this.mode = mode;
    }

    /** Kid mode limits the colours; no kind has it yet. */
    public boolean isKidMode() {
        return false;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(int colorTemperature) {
        this.colorTemperature = colorTemperature;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The hue of the colour, 0..360. */
    public int getHue() {
        float[] hsv = new float[3];
        // colorToHSV reads only the RGB bytes, so the missing alpha byte does not matter: 0xFF0000
        // gives hue 0 and 0x00FF00 gives 120. The cast then truncates, so 359.7 reports 359.
        Color.colorToHSV(color, hsv);
        return (int) hsv[0];
    }

    public List<DeviceColor> getFlowColors() {
        return flowColors;
    }

    public void setFlowColors(List<DeviceColor> flowColors) {
        this.flowColors = flowColors;
    }

    public int getFlowInterval() {
        // The whole flow is taken to use its first step's interval; with no steps the interval is
        // 2000 ms.
        return flowColors.isEmpty() ? DEFAULT_FLOW_INTERVAL : flowColors.get(0).getInterval();
    }

    /** The colours the device shows: each flow step in flow mode, else its one colour. */
    public int[] getColors() {
        // Stored flow steps are ignored outside flow mode, and flow mode with no steps falls back
        // to the single colour.
        if (mode != DeviceMode.DEVICE_MODE_FLOW || flowColors.isEmpty()) {
            return new int[]{color};
        }
        int[] colors = new int[flowColors.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = flowColors.get(i).getColor();
        }
        return colors;
    }

    public Object getProperty(int key) {
        return properties.get(key);
    }

    public void setProperty(int key, Object value) {
        // ConcurrentHashMap refuses null keys and values with NullPointerException, so a property
        // cannot be cleared by setting it to null.
        properties.put(key, value);
    }
}
