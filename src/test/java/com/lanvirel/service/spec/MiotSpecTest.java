/*
 * Runs the spec manager against a CloudServer started before each test and stopped after it. It
 * checks the value ranges and value lists read from the lamp's spec, property writes and reads
 * through DeviceController, an action, pushed values, and the failure reported when the server
 * holds no spec. The manager is a singleton shared by all tests, so setUp calls init again each
 * time and waits for the lamp's spec instance to load.
 */
package com.lanvirel.service.spec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.lanvirel.common.device.AsyncCallback;
import com.lanvirel.common.device.Callback;
import com.lanvirel.service.spec.operation.PropertyListener;
import com.lanvirel.service.spec.operation.PropertyParam;
import com.lanvirel.service.spec.operation.controller.DeviceController;
import com.xiaomi.iot.spec.instance.Device;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import miot.service.MiotServiceTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudServer;

/**
 * The spec SDK against the cloud and spec stand-ins: the spec of the account's device, its
 * ranges and value lists, and property writes, reads, pushes and actions through the controllers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiotSpecTest {
    /**
     * The device id every test uses, both with the manager and with the server's lamp state.
     */
    private static final String LAMP = "60001";
    private CloudServer cloud;
    private final MiotSpecManagerImpl spec = MiotSpecManagerImpl.getInstance();

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        cloud.run();
        spec.init(MiotServiceTest.PEOPLE);
        // Polls up to 100 times at 100 ms, about 10 seconds, because the spec loads off the test
        // thread. The assertion then fails setUp if it never arrived.
        for (int i = 0; i < 100 && spec.hasLoadSpecInstance(LAMP) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("spec instance loaded", spec.hasLoadSpecInstance(LAMP));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The last answer of a spec call. */
    static class Result<T> implements Callback<T> {
        final AtomicReference<Object> got = new AtomicReference<>();

        public void onSuccess(T result) {
            got.set(result);
        }

        public void onFailure(int errorCode, String message) {
            got.set(errorCode + " " + message);
        }
    }

    static class Async<T> extends Result<T> implements AsyncCallback<T, Error> {
        /**
         * Stores the Error object itself, which is what the instanceof Error checks rely on.
         */
        public void onFailure(Error error) {
            got.set(error);
        }
    }

    @Test
    public void readsTheRangeAndValueListOfTheDevicesSpec() {
        assertEquals("light", spec.getSpecCategoryName(LAMP));
        // The brightness range reads back as the array 1, 100, 1. A property that has a value list
        // instead gives all zeros, and a property missing from the spec gives an empty list.
        assertArrayEquals(new double[] {1, 100, 1}, spec.getSpecValueRange(LAMP, "p:light:brightness"), 0);
        List<Pair<Integer, String>> modes = spec.getSpecValueListMap(LAMP, "p:light:mode");
        assertEquals(2, modes.size());
        // The list keeps the spec's order: its second entry pairs value 1 with "Night".
        assertEquals(Integer.valueOf(1), modes.get(1).first);
        assertEquals("Night", modes.get(1).second);
        assertArrayEquals(new double[] {0, 0, 0}, spec.getSpecValueRange(LAMP, "p:light:mode"), 0);
        assertEquals(0, spec.getSpecValueListMap(LAMP, "p:fan:mode").size());
    }

    @Test
    public void setsReadsAndInvokesThroughTheControllers() throws Exception {
        Async<JSONObject> set = new Async<>();
        spec.setDeviceProp(MiotServiceTest.PEOPLE, LAMP, "p:light:brightness", 60, set);
        assertEquals(0, ((JSONObject) set.got.get()).getInt("code"));
        DeviceController lamp = DeviceController.getDeviceController(LAMP);
        // The write reaches both the controller's cached value at (2, 2) and the server's "bright"
        // field, so both must read 60.
        assertEquals(60, lamp.getPropertyValue(2, 2));
        assertEquals(60, cloud.lamp(LAMP).get("bright"));

        spec.setDeviceProp(MiotServiceTest.PEOPLE, LAMP, "p:light:brightness", 150, set);
        // 150 is above the range's maximum of 100. The same callback is reused, now holding an
        // Error, and the cached value stays 60.
        assertTrue(set.got.get() instanceof Error);
        assertEquals(60, lamp.getPropertyValue(2, 2));

        Result<List<PropertyParam>> read = new Result<>();
        lamp.getSpecProperties(MiotServiceTest.PEOPLE, asList(lamp.newPropertyParam(2, 1), lamp.newPropertyParam(2, 2)), read);
        @SuppressWarnings("unchecked") List<PropertyParam> values = (List<PropertyParam>) read.got.get();
        assertEquals(true, values.get(0).getValue());
        assertEquals(60, values.get(1).getValue());

        Async<JSONObject> toggled = new Async<>();
        spec.setDeviceAction(MiotServiceTest.PEOPLE, LAMP, "a:light:toggle", toggled);
        // The toggle's first output is false and the server's power reads "off", so the lamp must
        // have been on before.
        assertEquals(false, ((JSONObject) toggled.got.get()).getJSONArray("out").get(0));
        assertEquals("off", cloud.lamp(LAMP).get("power"));
    }

    @Test
    public void aSpecTheServerDoesNotHoldIsReportedAsAFailure() throws Exception {
        JSONObject data = CloudServer.data().put("specs", new JSONObject());
        Path file = Files.createTempFile("cloud", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        cloud.stop();
        // The server reads its data from the file named by this property. The property is cleared
        // and the file deleted after run() in a finally block, so later tests start from the
        // default data even if the server fails to start.
        System.setProperty("cloud.data", file.toString());
        try {
            cloud = new CloudServer();
            cloud.run();
        } finally {
            System.clearProperty("cloud.data");
            Files.delete(file);
        }
        spec.init(MiotServiceTest.PEOPLE);
        // With no spec on the server, the spec instance never loads, so this waits on the device's
        // URN instead, again for at most about 10 seconds.
        for (int i = 0; i < 100 && spec.getSpecDeviceUrn(LAMP) == null; i++) {
            Thread.sleep(100);
        }
        Async<Device> got = new Async<>();
        spec.getSpecInstanceWithCallback(LAMP, got);
        for (int i = 0; i < 100 && got.got.get() == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(got.got.get() instanceof Error);
    }

    @Test
    public void aPushedValueReachesThePropertyListener() throws Exception {
        DeviceController lamp = DeviceController.getDeviceController(LAMP);
        final AtomicReference<Object> pushed = new AtomicReference<>();
        lamp.setPropertyListener(2, 1, new PropertyListener() {
            @Override
            public void onDataChanged(Object value) {
                pushed.set(value);
            }
        });
        // Only (2, 1) has a listener. The push also sends 0 for (2, 2).
        lamp.onSubscribeData("[{\"key\":\"prop.2.1\",\"value\":[true]},{\"key\":\"prop.2.2\",\"value\":[0]}]");
        assertEquals(true, pushed.get());
        assertEquals(true, lamp.getPropertyValue(2, 1));
        // 0 lies outside the 1 to 100 range read earlier, so the cached value for (2, 2) must not
        // become 0.
        assertTrue("0 is outside 1..100", !Integer.valueOf(0).equals(lamp.getPropertyValue(2, 2)));
        // Removes the listeners so this one does not remain on the controller that later tests get
        // back for LAMP.
        lamp.removeAllListener();
    }
}
