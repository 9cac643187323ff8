/*
 * Checks four things. A Scene's effect on DeviceSettings, the colours it shows as a preview, how
 * the native helper scales a picked colour, and how SceneManager keeps saved scenes by device
 * type. The first three tests build their own objects. The last uses the SceneManager singleton,
 * so it sets AppManager.appContext before asking for it.
 */
package com.drasanex.yeelib.models;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.nativelib.NativeLightMix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules scenes and colours follow. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /**
     * Shared by several tests. The flow assertions show that the first argument becomes the flow
     * interval (500) and the third argument becomes each step's colour: red, then blue.
     */
    private static final Scene.FlowExpression[] FLOW = {new Scene.FlowExpression(500, 1, 0xFF0000, 80),
            new Scene.FlowExpression(500, 1, 0x0000FF, 80)};

    @Test
    public void eachActionSetsItsModeAndValues() {
        DeviceSettings settings = new DeviceSettings();
        // One settings object runs through every step, so each scene acts on whatever the scene
        // before it left behind.
        new Scene("c", "color", 40, -1, 0x00FF00, null).applyTo(settings);
        assertEquals(DeviceMode.DEVICE_MODE_COLOR, settings.getMode());
        assertEquals(0x00FF00, settings.getColor());
        // A "bright" scene changes only the brightness: the colour mode set by the previous scene
        // stays.
        new Scene("b", "bright", 10, -1, -1, null).applyTo(settings);
        assertEquals(DeviceMode.DEVICE_MODE_COLOR, settings.getMode());
        assertEquals(10, settings.getBrightness());
        new Scene("n", "nightlight", 1, 2700, -1, null).applyTo(settings);
        assertEquals(DeviceMode.DEVICE_MODE_NIGHT_LIGHT, settings.getMode());
        // Only the temperature is asserted here; the mode this leaves is not checked.
        new Scene("t", "ct", 100, 5000, -1, null).applyTo(settings);
        assertEquals(5000, settings.getColorTemperature());
        new Scene("f", "cf", 80, -1, -1, FLOW).applyTo(settings);
        assertEquals(DeviceMode.DEVICE_MODE_FLOW, settings.getMode());
        assertEquals(500, settings.getFlowInterval());
        assertArrayEquals(new int[]{0xFF0000, 0x0000FF}, settings.getColors());
    }

    @Test
    public void aSceneShowsItsFlowItsColourOrAWhiteByTemperature() {
        // getColors gives each RGB value full alpha: 0xFF0000 becomes 0xFFFF0000. A flow scene
        // gives one entry per step, in order.
        assertArrayEquals(new int[]{0xFFFF0000, 0xFF0000FF}, new Scene("f", "cf", 80, -1, -1, FLOW).getColors(0));
        assertArrayEquals(new int[]{0xFF00FF00}, new Scene("c", "color", 40, -1, 0x00FF00, null).getColors(0));
        // A "ct" scene ignores its colour argument and maps the temperature to one white. 2700
        // gives 0xFFFFC98E and 6000 gives 0xFFFFF4E5, so the blue channel rises from 0x8E to 0xE5
        // as the temperature rises.
        assertArrayEquals(new int[]{0xFFFFC98E}, new Scene("w", "ct", 100, 2700, -1, null).getColors(0));
        assertArrayEquals(new int[]{0xFFFFF4E5}, new Scene("w", "ct", 100, 6000, -1, null).getColors(0));
    }

    @Test
    public void pickedColoursKeepTheirHueAtFullChannel() {
        // The colour is scaled until its largest channel reaches 255. (100, 50, 0) becomes (255,
        // 127, 0): 50 × 255 / 100 = 127.5, which drops to 127, giving 0xFF7F00 and not 0xFF8000.
        assertEquals(0xFF8000, NativeLightMix.color_rgb_trans((char) 255, (char) 128, (char) 0));
        assertEquals(0xFF7F00, NativeLightMix.color_rgb_trans((char) 100, (char) 50, (char) 0));
        // All channels zero has no largest channel to scale, and the result is white.
        assertEquals(0xFFFFFF, NativeLightMix.color_rgb_trans((char) 0, (char) 0, (char) 0));
    }

    @Test
    public void savedScenesAreKeptByTypeAndTheFirstIsTheFavourite() {
        // SceneManager reads through this context, so it must be set before getInstance.
        AppManager.appContext = RuntimeEnvironment.getApplication();
        SceneManager scenes = SceneManager.getInstance();
        Device2 lamp = new Device2("scene-lamp", "Lamp", "m", 41);
        // No scene is saved for type 41 yet, so apply falls back to a scene that leaves the colour
        // temperature at 2700. The callback is empty because only the settings are checked.
        scenes.apply(lamp, null, () -> { });
        assertEquals(2700, lamp.getSettings().getColorTemperature());

        // Scenes are filed under the type passed here and not under the item's own fields, so the
        // type-42 scene never shows up in the type-41 list.
        scenes.addScene(41, new SceneItem("Flow", "scene-lamp", "cf", 80, -1, -1, FLOW), null);
        scenes.addScene(42, new SceneItem("Other", "x", "color", 5, -1, 0x00FF00, null), null);
        List<SceneItem> saved = scenes.getScenes(41);
        assertEquals(1, saved.size());
        assertArrayEquals(new int[]{0xFFFF0000, 0xFF0000FF}, saved.get(0).getColors(41));
        // With a scene saved, apply uses the first saved one (the flow at 80) and no longer uses
        // the fallback.
        scenes.apply(lamp, null, () -> { });
        assertEquals(DeviceMode.DEVICE_MODE_FLOW, lamp.getSettings().getMode());
        assertEquals(80, lamp.getSettings().getBrightness());
    }
}
