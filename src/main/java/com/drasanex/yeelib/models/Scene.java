/*
 * A Scene holds fixed light values and turns them into what devices use. getSettings gives the
 * parameter list for the action, getColors gives opaque preview colours, and applyTo writes
 * brightness, mode and colours into DeviceSettings. A non-empty flows array makes a scene a colour
 * flow in getSettings and getColors whatever its action, while applyTo goes by the action alone.
 */
package com.drasanex.yeelib.models;

import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.flow.model.DeviceColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A light scene: the action ("bright", "color", "ct", "cf" for a colour flow, "nightlight") with its brightness
 * value, colour temperature and colour (-1 when unused), and the flow steps.
 */
public class Scene {
    /** One step of a colour-flow scene: duration (ms), mode (1 colour, 2 colour temperature), value, brightness. */
    public static class FlowExpression {
        final int interval;
        final int mode;
        final int color;
        final int bright;

        public FlowExpression(int interval, int mode, int color, int bright) {
            this.interval = interval;
            this.mode = mode;
            this.color = color;
            this.bright = bright;
        }
    }

    final String name;
    final String action;
    final int value;
    final int ct;
    final int color;
    final FlowExpression[] flows;

    public Scene(String name, String action, int value, int ct, int color, FlowExpression[] flows) {
        this.name = name;
        this.action = action;
        this.value = value;
        this.ct = ct;
        this.color = color;
        this.flows = flows;
    }

    public String getName() {
        return name;
    }

    /** The action a lamp applies the scene with. */
    public String getParams() {
        return action;
    }

    /** The values of the action: the colour, or the colour temperature, then the brightness; a flow's steps. */
    public List<Object> getSettings() {
        if (flows == null || flows.length == 0) {
            // Without flow steps the list is [colour or temperature, brightness]. Action "color"
            // with color 0xFF0000 and value 80 gives [0xFF0000, 80]; any other action uses ct, so
            // "bright" with ct 4000 gives [4000, 80].
            return Arrays.<Object>asList("color".equals(action) ? color : ct, value);
        }
        StringBuilder steps = new StringBuilder();
        for (FlowExpression flow : flows) {
            // Each step adds interval,mode,colour,brightness, and steps are joined by commas.
            // Steps (500,1,255,100) and (500,2,2700,50) give "500,1,255,100,500,2,2700,50".
            steps.append(steps.length() == 0 ? "" : ",").append(flow.interval).append(',').append(flow.mode)
                    .append(',').append(flow.color).append(',').append(flow.bright);
        }
        // The first two entries are fixed at 0, ahead of the step string.
        return Arrays.<Object>asList(0, 0, steps.toString());
    }

    /** Scenes with a prompt are confirmed before they apply; the app's scenes have none. */
    public String getPromptTitle() {
        return null;
    }

    public String getPromptMessage() {
        return null;
    }

    /** The colours the scene shows on a device of this type: each flow step, else its one colour. */
    public int[] getColors(int deviceType) {
        if (flows != null && flows.length > 0) {
            int[] colors = new int[flows.length];
            for (int i = 0; i < colors.length; i++) {
                // Setting the top byte to 0xFF turns each RGB value into an opaque colour:
                // 0x00FF00 becomes 0xFF00FF00.
                colors[i] = 0xFF000000 | flows[i].color;
            }
            return colors;
        }
        if (color != -1) {
            return new int[]{0xFF000000 | color};
        }
        // White light: warmer for a lower colour temperature.
        return new int[]{ct != -1 && ct < 4000 ? 0xFFFFC98E : 0xFFFFF4E5};
    }

    /** Writes the scene's light state into the settings. */
    public void applyTo(DeviceSettings settings) {
        // Brightness is written for every action, so an unknown action changes brightness only.
        settings.setBrightness(value);
        // action must not be null: a switch on a null String throws NullPointerException.
        switch (action) {
            case "color":
                settings.setMode(DeviceMode.DEVICE_MODE_COLOR);
                settings.setColor(color);
                break;
            case "cf":
                List<DeviceColor> steps = new ArrayList<>();
                // Each step becomes a DeviceColor of colour and duration, dropping its mode and
                // brightness. A null flows array throws here.
                for (FlowExpression flow : flows) {
                    steps.add(new DeviceColor(flow.color, flow.interval));
                }
                settings.setMode(DeviceMode.DEVICE_MODE_FLOW);
                settings.setFlowColors(steps);
                break;
            case "nightlight":
                settings.setMode(DeviceMode.DEVICE_MODE_NIGHT_LIGHT);
                settings.setColorTemperature(ct);
                break;
            case "ct":
                settings.setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
                settings.setColorTemperature(ct);
                break;
            default:
                break;
        }
    }
}
