/*
 * Drives the device service end to end against the CloudServer, which setUp starts and tearDown
 * stops for every test. Tasks are run directly on the test thread, so most answers are already in
 * the Answer when run() returns. The device list must be fetched first, because the device manager
 * holds the Device objects that later steps look up by did. Reads, writes and actions go through a
 * codec that builds the request and a channel that carries it; the same codec then applies the
 * reply to the Property objects in place.
 */
package miot.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanvirel.api.CompletionHandler;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Callback;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.firmware.MiotFirmware;
import com.lanvirel.common.exception.MiotException;
import com.lanvirel.common.people.People;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import miot.aidl.IDeviceHandler;
import miot.service.common.manager.ServiceManager;
import miot.service.common.miotcloud.common.MiotJsonResponse;
import miot.service.manager.discovery.QueryWanDevicesTask;
import miot.service.manager.modification.ModifyDeviceTask;
import miot.service.manipulator.invoke.channel.Channel;
import miot.service.manipulator.invoke.channel.ChannelHelper;
import miot.service.manipulator.invoke.codec.CodecHelper;
import miot.service.manipulator.invoke.codec.get.GetCodec;
import miot.service.manipulator.invoke.codec.invoke.InvokeCodec;
import miot.service.manipulator.subscribe.NotificationInfo;
import miot.service.manipulator.subscribe.PropertySubscriber;
import miot.typedef.device.DeviceDefinition;
import miot.typedef.device.invocation.ActionInfo;
import miot.typedef.device.invocation.InvokeInfo;
import miot.typedef.device.invocation.PropertyInfo;
import miot.typedef.field.FieldList;
import miot.typedef.property.DataType;
import miot.typedef.property.Property;
import miot.typedef.property.PropertyDefinition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.CloudServer;

/**
 * The device service against the cloud stand-in: device list, rename, property read/write and
 * action through the codecs, subscriptions, the channel choice, and the façade's ownership and
 * firmware calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiotServiceTest {
    /**
     * The account every test acts for; the cloud refuses a different token for the same id, as the
     * refusal test shows.
     */
    public static final People PEOPLE = new People("1001", "token-1001");
    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        cloud.run();
        app = RuntimeEnvironment.getApplication();
        // The cloud is running before the service manager starts, and the account is saved before
        // any task runs, since tasks and the façade act for the saved account.
        ServiceManager.init(app);
        ServiceManager.getAccountManager().saveAccount(PEOPLE);
    }

    @After
    public void tearDown() {
        cloud.stop();
        // Cleared so a registration id set by the subscription test doesn't carry into later
        // tests; subscribing fails only while it is absent.
        System.clearProperty("miot.push.regid");
    }

    /** What a handler was told; await() waits for the answer. */
    static class Answer implements IDeviceHandler, CompletionHandler, Callback<MiotFirmware> {
        final List<Device> devices = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays 0 unless onFailed runs, so tests read 0 as success.
         */
        int code;
        String message;
        MiotFirmware firmware;

        public void onSucceed(Device device, int index, int total) {
            devices.add(device);
        }

        public void onSucceed() {
            done.countDown();
        }

        public void onSuccess(MiotFirmware result) {
            firmware = result;
            done.countDown();
        }

        public void onFailed(int errCode, String description) {
            code = errCode;
            message = description;
            done.countDown();
        }

        /**
         * The firmware callback's failure takes the same path as the device handler's.
         */
        public void onFailure(int errorCode, String msg) {
            onFailed(errorCode, msg);
        }

        Answer await() throws InterruptedException {
            // Fails the test instead of hanging when no answer arrives within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private Device list(String did) {
        Answer answer = new Answer();
        // Runs on this thread. The account has three devices, which the task stores in the device
        // manager, so getDevice then finds them by did.
        new QueryWanDevicesTask(app, PEOPLE, answer).run();
        assertEquals(3, answer.devices.size());
        return ServiceManager.getDeviceManager().getDevice(did);
    }

    private static Property property(String name, DataType type) {
        // A bare property with only a name and a type, which the codecs fill from a reply.
        return new Property(new PropertyDefinition(name, type));
    }

    @Test
    public void listsAndRenamesTheAccountsDevices() {
        Device lamp = list("60001");
        assertEquals("Desk lamp", lamp.getName());
        // Ownership comes from the cloud's list: the lamp belongs to the account, and device 60003
        // to someone else.
        assertEquals(Device.Ownership.MINE, lamp.getOwnership());
        assertEquals(Device.Ownership.OTHERS, ServiceManager.getDeviceManager().getDevice("60003").getOwnership());

        FieldList fields = new FieldList();
        fields.setValue(DeviceDefinition.Name, "Reading lamp");
        Answer answer = new Answer();
        // The count is already 0 right after run(), so the rename finished on this thread; the new
        // name is on the local Device and, as the fresh list shows, on the cloud.
        new ModifyDeviceTask(PEOPLE, lamp, fields, answer).run();
        assertEquals(0, answer.done.getCount());
        assertEquals(0, answer.code);
        assertEquals("Reading lamp", lamp.getName());
        assertEquals("Reading lamp", list("60001").getName());
    }

    @Test
    public void aCloudRefusalReachesTheFailurePathWithItsCode() {
        Answer refused = new Answer();
        // Same user id with a token the cloud refuses: the cloud's code and message reach onFailed
        // unchanged.
        new QueryWanDevicesTask(app, new People("1001", "stolen"), refused).run();
        assertEquals(-6, refused.code);
        assertEquals("auth err", refused.message);

        FieldList fields = new FieldList();
        fields.setValue(DeviceDefinition.Name, "x");
        // The cloud doesn't know this device, so the failure code comes back and the local name
        // stays empty: the local copy changes only on success.
        Device ghost = new Device("99999", "", "m", "", "", "", "", Device.Ownership.MINE);
        Answer unknown = new Answer();
        new ModifyDeviceTask(PEOPLE, ghost, fields, unknown).run();
        assertEquals(-2, unknown.code);
        assertEquals("", ghost.getName());
    }

    @Test
    public void readsAndSetsPropertiesThroughTheCodecsOverTheCloud() {
        InvokeInfo lamp = new InvokeInfo(list("60001"));
        // No Wi-Fi connection is shadowed here, so the choice falls to the WAN channel.
        Channel channel = ChannelHelper.chooseChannel(app, lamp);
        assertSame(ChannelHelper.wanChannel, channel);

        Property power = property("power", DataType.STRING);
        Property bright = property("bright", DataType.INTEGER);
        PropertyInfo read = new PropertyInfo(lamp, asList(power, bright));
        GetCodec get = CodecHelper.createGetCodec(read);
        // The codec's request travels over the channel; applyResponse's true result and the values
        // written into power and bright show that the reply was parsed.
        assertTrue(get.applyResponse(read, new MiotJsonResponse(channel.invoke(PEOPLE, lamp, get.buildGetRequest(read)).getBody())));
        assertEquals("on", power.getValue());
        assertEquals(50, bright.getValue());

        Property level = property("bright", DataType.INTEGER);
        level.setValue(80);
        Property result = property("result", DataType.STRING);
        // An action with one input, level at 80, and one output, result, which decodeResponse
        // fills from the reply.
        ActionInfo set = new ActionInfo(lamp, "set_bright", asList(level), asList(result));
        InvokeCodec invoke = CodecHelper.createInvokeCodec(set);
        assertTrue(invoke.decodeResponse(set, new MiotJsonResponse(channel.invoke(PEOPLE, lamp, invoke.encode(set)).getBody())));
        assertEquals("ok", result.getValue());
        // Reading with the same PropertyInfo now gives 80, so the action changed the cloud's state
        // and the codec overwrote the earlier 50.
        get.applyResponse(read, new MiotJsonResponse(channel.invoke(PEOPLE, lamp, get.buildGetRequest(read)).getBody()));
        assertEquals(80, bright.getValue());

        ActionInfo unknown = new ActionInfo(lamp, "set_colour", asList(level), asList(result));
        // An action name the cloud doesn't know gives code -5 in the reply body, not an exception.
        MiotJsonResponse refused = new MiotJsonResponse(channel.invoke(PEOPLE, lamp, invoke.encode(unknown)).getBody());
        assertEquals(-5, refused.getCode());
    }

    @Test
    public void subscribesOnceWithPushStartedAndUnsubscribes() {
        Device lamp = list("60001");
        NotificationInfo info = new NotificationInfo(lamp,
                new PropertyInfo(new InvokeInfo(lamp), asList(property("power", DataType.STRING))));
        // Without the registration id system property, subscribe is refused with a description
        // instead of code 0.
        assertEquals("XiaomiPush not started", PropertySubscriber.subscribe(PEOPLE, info).getDescription());

        System.setProperty("miot.push.regid", "reg-1");
        // With the id set, the cloud stores it under the device's did. Subscribing again while
        // subscribed gives 2007, and unsubscribing removes the entry.
        assertEquals(0, PropertySubscriber.subscribe(PEOPLE, info).getCode());
        assertEquals("reg-1", cloud.subscriptions.get("60001"));
        assertEquals(2007, PropertySubscriber.subscribe(PEOPLE, info).getCode());
        assertEquals(0, PropertySubscriber.unsubscribe(PEOPLE, info).getCode());
        assertFalse(cloud.subscriptions.containsKey("60001"));
    }

    @Test
    public void callsGoOverTheLanOnlyOnTheDevicesWifi() {
        InvokeInfo lamp = new InvokeInfo(list("60001"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The lamp gets the LAN channel while the phone's BSSID ends in 01. Changing the same
        // shadowed WifiInfo to 02 brings back WAN, so the channel is chosen again on every call.
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:01");
        shadowOf(wifi).setConnectionInfo(info);
        assertSame(ChannelHelper.lanChannel, ChannelHelper.chooseChannel(app, lamp));
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:02");
        assertSame(ChannelHelper.wanChannel, ChannelHelper.chooseChannel(app, lamp));
    }

    @Test
    public void takesAndDisclaimsOwnershipAndQueriesFirmwareThroughMiotManager() throws Exception {
        // Taking device 60002 makes it MINE and disclaiming it makes it NOONES; each answer
        // updates the Device held inside the AbstractDevice.
        AbstractDevice hall = new AbstractDevice(list("60002"));
        assertEquals(0, takeOwnership(hall).code);
        assertEquals(Device.Ownership.MINE, hall.getDevice().getOwnership());
        Answer disclaimed = new Answer();
        MiotManager.getDeviceManager().disclaimOwnership(hall, disclaimed);
        assertEquals(0, disclaimed.await().code);
        assertEquals(Device.Ownership.NOONES, hall.getDevice().getOwnership());

        AbstractDevice neighbours = new AbstractDevice(ServiceManager.getDeviceManager().getDevice("60003"));
        // Device 60003 belongs to another account: the cloud refuses with -7 and its ownership
        // stays OTHERS.
        assertEquals(-7, takeOwnership(neighbours).code);
        assertEquals(Device.Ownership.OTHERS, neighbours.getDevice().getOwnership());

        AbstractDevice lamp = new AbstractDevice(ServiceManager.getDeviceManager().getDevice("60001"));
        Answer firmware = new Answer();
        // The firmware answer arrives through onSuccess, and the same object is also kept on the
        // AbstractDevice.
        MiotManager.getDeviceManager().queryFirmwareUpgradeInfo(lamp, firmware);
        MiotFirmware found = firmware.await().firmware;
        assertEquals("1.0.6", found.getLatestVersion());
        assertFalse(found.isLatestVersion());
        assertSame(found, lamp.getMiotFirmware());

        // With the account cleared, the call throws before any callback, so await() is never
        // reached; the message names the missing login.
        ServiceManager.getAccountManager().clearAccount();
        try {
            takeOwnership(lamp);
            throw new AssertionError("no account, yet the call was made");
        } catch (MiotException expected) {
            assertEquals("XiaomiAccount not login", expected.getMessage());
        }
    }

    /**
     * Starts the call through the façade and waits for its single answer.
     */
    private static Answer takeOwnership(AbstractDevice device) throws Exception {
        Answer answer = new Answer();
        MiotManager.getDeviceManager().takeOwnership(device, answer);
        return answer.await();
    }
}
