/*
 * Starts a CloudServer for the Wi-Fi lamp tests before each test, signs account 1001 in, and
 * refreshes the connection. It waits until lamp 70004 has been replaced by a fresh WifiDevice that
 * has firmware info. The server is stopped after each test. Subclasses use open to launch a screen
 * for a lamp id, then await or awaitLamp to poll the main looper until the screen or the server
 * reaches the expected state.
 */
package com.drasanex.cherry.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.ConnectionManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.lanvirel.common.people.People;

import java.util.function.BooleanSupplier;

import miot.service.common.manager.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.CloudServer;

/** The Wi-Fi lamps of src/test/resources/standin/wifi-lamps.json behind the cloud stand-in, the account signed in and listed. */
public abstract class WifiLampTestBase {
    /**
     * Set fresh in startLamps for every test. Subclasses read lamp properties, reports and
     * subscriptions from it.
     */
    protected CloudServer cloud;

    @Before
    public void startLamps() throws Exception {
        // Both properties are set before the server is created and run.
        System.setProperty("cloud.data", "src/test/resources/standin/wifi-lamps.json");
        System.setProperty("miot.push.regid", "reg-1");
        cloud = new CloudServer();
        cloud.run();
        AppManager.appContext = RuntimeEnvironment.getApplication();
        ServiceManager.init(AppManager.appContext);
        ServiceManager.getAccountManager().saveAccount(new People("1001", "token-1001"));
        // Kept to tell the refreshed device apart from any object already registered under 70004.
        // Until refresh replaces it, the wait below cannot pass.
        final Device2 before = DeviceManager.getDevice("70004");
        ConnectionManager.getInstance().refresh();
        await(() -> {
            Device2 now = DeviceManager.getDevice("70004");
            return now != before && now instanceof WifiDevice && ((WifiDevice) now).getFirmwareInfo() != null;
        });
    }

    @After
    public void stopLamps() {
        // The system properties are JVM-wide, so clearing them keeps them from carrying over into
        // later tests in the same run.
        cloud.stop();
        System.clearProperty("cloud.data");
        System.clearProperty("miot.push.regid");
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void await(BooleanSupplier condition) throws Exception {
        // Makes 200 rounds of idle, check and sleep 50 ms, about 10 s in total. The condition is
        // checked after the idle, so results the looper delivers are seen right away. The final
        // assert checks the condition once more, so a change that lands during the last sleep
        // still passes.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits until the lamp's property reads as the value's text. */
    protected void awaitLamp(final String did, final String prop, final Object value) throws Exception {
        // Both sides go through String.valueOf, so an Integer 40 and the text "40" match. A
        // property the lamp lacks reads as "null".
        await(() -> String.valueOf(value).equals(String.valueOf(cloud.lamp(did).get(prop))));
    }

    /**
     * Unlike VirtualDeviceControlActivityTest.open, this does not idle the looper after setup.
     * Callers await whatever they need.
     */
    protected static <T extends Activity> T open(Class<T> screen, String did) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("com.drasanex.cherry.device_id", did);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
