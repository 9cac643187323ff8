/*
 * Checks SceneBundleManager with a handler that appends "ok " or "failed " to one buffer, so a
 * single string records every call's outcome in order. One test saves a remote bundle twice with a
 * local one between, then updates an unknown id. The other launches a bundle after one of its
 * devices was removed.
 */
package com.drasanex.yeelib.managers;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.models.SceneBundle;
import com.lanvirel.api.CompletionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SceneBundleManagerTest {
    private final StringBuilder results = new StringBuilder();
    private final CompletionHandler handler = new CompletionHandler() {
        @Override public void onSucceed() { results.append("ok "); }
        @Override public void onFailed(int code, String message) { results.append("failed "); }
    };

    @Before
    public void setUp() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aRemoteBundleSavedAgainReplacesItselfAndAnUnknownOneIsNotUpdated() {
        DrasanexDevice lamp = DrasanexDevice.add(0);
        List<Device2> devices = Collections.<Device2>singletonList(lamp);
        SceneBundleManager manager = SceneBundleManager.getInstance();
        manager.saveSceneBundle(SceneBundle.create(devices, "Cloud", "remote-1"), handler);
        manager.saveSceneBundle(SceneBundle.create(devices, "Local", ""), handler);
        // Saving remote-1 again replaces the first save rather than adding one, so two bundles
        // remain, with Cloud now after Local.
        manager.saveSceneBundle(SceneBundle.create(devices, "Cloud", "remote-1"), handler);
        // An id the manager never saved makes updateSceneBundle report failure.
        manager.updateSceneBundle(SceneBundle.createFromId(devices, "bundle.none"), handler);

        // The three saves succeed and the unknown update fails, each outcome appended in call
        // order.
        assertEquals("ok ok ok failed ", results.toString());
        assertEquals(Arrays.asList("Local", "Cloud"), Arrays.asList(manager.getSceneBundles().get(0).getName(),
                manager.getSceneBundles().get(1).getName()));
    }

    @Test
    public void launchingSkipsADeviceThatIsGone() {
        DrasanexDevice kept = DrasanexDevice.add(1), gone = DrasanexDevice.add(2);
        // The bundle captures 2700; the later change to 6000 must be undone by the launch, as the
        // final assertion checks.
        kept.setCt(2700);
        SceneBundle bundle = SceneBundle.create(Arrays.<Device2>asList(kept, gone), "Night", "");
        // Launching with the removed device still in the bundle must not stop kept from getting
        // its value.
        DeviceManager.getInstance().removeDevice(gone);
        kept.setCt(6000);
        SceneBundleManager.getInstance().launchSceneBundle(bundle);
        assertEquals(2700, kept.getSettings().getColorTemperature());
    }
}
