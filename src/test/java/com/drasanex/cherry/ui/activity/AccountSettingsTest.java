/*
 * Covers account sign-in and sign-out, the general settings rows, the Bluetooth share list, the
 * software version check and the purchase page. It runs against a local CloudServer, with the
 * app's singletons wired to the Robolectric application. setUp sets AppManager.appContext and the
 * account property that sign-in answers with, creates the AccountManager singleton and clears any
 * stored account, so each test starts signed out. tearDown stops the server and clears that
 * property and the HTTP proxy properties. signIn plays the sign-in step, and await polls like the
 * lamp tests' until but fails when its rounds run out.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.ConnectionManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BleShareActivity;
import com.drasanex.cherry.ui.FeedbackActivity;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.utils.NotificationUtils;
import com.lanvirel.common.people.People;
import com.xiaomi.account.openauth.AuthorizeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import miot.service.common.manager.ServiceManager;
import miot.service.manager.discovery.QueryWanDevicesTask;
import miot.aidl.IDeviceHandler;
import com.lanvirel.common.device.Device;
import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() {
        // Each test gets its own CloudServer, so the software test can stop it mid-test without
        // affecting the others.
        cloud = new CloudServer();
        cloud.run();
        app = RuntimeEnvironment.getApplication();
        AppManager.appContext = app;
        System.setProperty("xiaomi.account", "1001");
        AccountManager.getInstance();
        // Clearing after the manager exists means every test starts signed out, whatever an
        // earlier test saved.
        ServiceManager.getAccountManager().clearAccount();
    }

    @After
    public void tearDown() {
        cloud.stop();
        System.clearProperty("xiaomi.account");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void await(BooleanSupplier done) {
        // Each of the 500 rounds runs 10 ms of looper time and sleeps 10 ms, about 5 s in all.
        // Unlike the lamp tests' until, it asserts at the end, so a timeout fails here. An
        // interrupt becomes an AssertionError because the callers declare no checked exceptions.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The host's part: runs the sign-in screen the activity asked for and hands its answer back. */
    private static void signIn(ActivityController<? extends Activity> screen) {
        // Takes the pending for-result request and checks it targets AuthorizeActivity. It then
        // pauses the caller, as the platform does while another screen is in front.
        ShadowActivity.IntentForResult request = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(AuthorizeActivity.class.getName(), request.intent.getComponent().getClassName());
        screen.pause();
        // The sign-in screen is only created, so the result it set during create is what gets
        // handed back.
        AuthorizeActivity auth = Robolectric.buildActivity(AuthorizeActivity.class, request.intent).create().get();
        // receiveResult delivers the code and data to the caller's onActivityResult, and resume
        // then brings the caller back to the front.
        shadowOf(screen.get()).receiveResult(request.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        screen.resume();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void logsInAndOutFromTheAccountScreenAndTheSignedInAccountReachesTheCloud() throws Exception {
        ActivityController<AccountManagerActivity> screen = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        AccountManagerActivity activity = screen.get();
        assertEquals("Not logged in", text(activity, R.id.tv_account_info));

        // The label updates only after the result is handled, hence await rather than a direct
        // check.
        activity.findViewById(R.id.btn_login).performClick();
        signIn(screen);
        await(() -> text(activity, R.id.tv_account_info).equals("Logged in as 1001"));

        List<Device> devices = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // run() is called on the test thread with the signed-in People. The latch is released on
        // the last device or on failure, so a failure ends the wait and the size check fails
        // instead of hanging.
        new QueryWanDevicesTask(app, ServiceManager.getAccountManager().getPeople(), new IDeviceHandler() {
            public void onSucceed(Device device, int index, int total) {
                devices.add(device);
                if (index == total - 1) done.countDown();
            }

            public void onFailed(int code, String message) {
                done.countDown();
            }
        }).run();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(3, devices.size());
        // The queried device 60001 must also land in DeviceManager as a WifiDevice before sign-out
        // is tested.
        await(() -> DeviceManager.getDevice("60001") instanceof WifiDevice);
        // A lamp of the account that only the store holds, as after a restart.
        DeviceDataProvider.updateDevice(new Device2("60009", "Stored lamp", "melvonix.light.color1", ConnectionManager.TYPE_COLOR));

        // Sign-out must remove both the queried device and the one that only the store holds.
        activity.findViewById(R.id.btn_logout).performClick();
        assertEquals("Not logged in", text(activity, R.id.tv_account_info));
        assertFalse(AccountManager.isLoggedIn());
        await(() -> DeviceManager.getDevice("60001") == null && DeviceManager.getDevice("60009") == null);
    }

    @Test
    public void aSignInThatIsCancelledLeavesNoAccount() {
        // With the account property cleared, sign-in must fail and leave the screen signed out.
        System.clearProperty("xiaomi.account");
        ActivityController<AccountManagerActivity> screen = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        boolean[] failed = {false};
        // The listener is registered before the click, so the failure callback cannot be missed.
        // The one-element array lets the inner class set a flag that await can read, since
        // captured locals must stay effectively final.
        AccountManager.getInstance().registerListener(new AccountManager.AccountStateListener() {
            public void onAccountLogin() {}
            public void onAccountLoginFailed() { failed[0] = true; }
            public void onAccountLogout() {}
            public void onAccountInfoUpdated() {}
        });
        screen.get().findViewById(R.id.btn_login).performClick();
        signIn(screen);
        await(() -> failed[0]);
        assertFalse(AccountManager.isLoggedIn());
        assertEquals("Not logged in", text(screen.get(), R.id.tv_account_info));
    }

    @Test
    public void logsInAndOutFromTheSettings() {
        ActivityController<GeneralSettingActivity> screen = Robolectric.buildActivity(GeneralSettingActivity.class).setup();
        GeneralSettingActivity activity = screen.get();
        assertEquals("Not logged in", text(activity, R.id.general_setting_account_value));

        // The same row signs in while signed out and asks for confirmation while signed in. Its
        // positive button signs out at once, so no await is needed.
        activity.findViewById(R.id.general_setting_account).performClick();
        signIn(screen);
        await(() -> text(activity, R.id.general_setting_account_value).equals("1001"));

        activity.findViewById(R.id.general_setting_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.drasanex.yeelib.R.id.dialog_positive).performClick();
        assertEquals("Not logged in", text(activity, R.id.general_setting_account_value));
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSettingsRowsOpenTheirScreensAndKeepTheChoices() {
        GeneralSettingActivity activity = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        // Signed out, the Bluetooth share row asks for sign-in and feedback opens a chooser.
        // Signed in below, the same rows open BleShareActivity and FeedbackActivity.
        activity.findViewById(R.id.general_setting_ble_share).performClick();
        assertEquals(AuthorizeActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.general_setting_feedback).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.general_setting_about).performClick();
        assertEquals(GeneralAboutActivity.class.getName(), next(activity));

        assertEquals("Other regions", text(activity, R.id.general_setting_locale_value));
        activity.findViewById(R.id.general_setting_locale).performClick();
        Intent locale = shadowOf(activity).getNextStartedActivity();
        // The locale screen is built from the row's intent and its cn option clicked. The choice
        // is checked through Logger.getLocale and again on a new settings screen.
        Robolectric.buildActivity(LocaleSelectionActivity.class, locale).setup().get().findViewById(R.id.locale_cn).performClick();
        assertEquals("cn", Logger.getLocale());

        ((CompoundButton) activity.findViewById(R.id.general_setting_notification_switch)).setChecked(false);
        // Unchecking the switch must turn notifications off at once, and a new screen must read it
        // back unchecked.
        assertFalse(NotificationUtils.isNotificationEnabled());

        // Saving an account directly, without the sign-in screen, is enough for a new settings
        // screen to treat the user as signed in.
        ServiceManager.getAccountManager().saveAccount(new People("1001", "token-1001"));
        ActivityController<GeneralSettingActivity> again = Robolectric.buildActivity(GeneralSettingActivity.class).setup();
        assertEquals("Mainland China", text(again.get(), R.id.general_setting_locale_value));
        assertFalse(((CompoundButton) again.get().findViewById(R.id.general_setting_notification_switch)).isChecked());
        again.get().findViewById(R.id.general_setting_ble_share).performClick();
        assertEquals(BleShareActivity.class.getName(), next(again.get()));
        again.get().findViewById(R.id.general_setting_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(again.get()));
    }

    @Test
    public void theBluetoothShareListsTheStoresBluetoothLampsUnderTheAccount() {
        ServiceManager.getAccountManager().saveAccount(new People("1001", "token-1001"));
        // One Bluetooth lamp is added to DeviceManager before DrasanexDevice.add(0). The share
        // list must show exactly that lamp under account 1001.
        DeviceManager.getInstance().addDevice(new CherryDevice("C8:0F:10:01:41:C9", "XMCTD_1"));
        DrasanexDevice.add(0);
        GeneralSettingActivity settings = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        settings.findViewById(R.id.general_setting_ble_share).performClick();
        BleShareActivity share = Robolectric.buildActivity(BleShareActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(text(share, R.id.ble_share_info).endsWith("the account 1001."));
        ListView lamps = (ListView) share.findViewById(R.id.ble_share_lamps);
        assertEquals(1, lamps.getCount());
        // List items are Cursor rows from the device store, so the name is read by its
        // DeviceContract column.
        Cursor lamp = (Cursor) lamps.getItemAtPosition(0);
        assertEquals("XMCTD_1", lamp.getString(lamp.getColumnIndexOrThrow(DeviceContract.Devices.Columns.NAME)));
    }

    @Test
    public void theSoftwareRowReadsTheLatestVersionFromTheServer() {
        GeneralSettingActivity activity = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        // 1.0.0 is shown before any check. The click asks the server for the latest version and
        // reports it in a toast.
        assertEquals("1.0.0", text(activity, R.id.general_setting_sw_value));
        activity.findViewById(R.id.general_setting_sw).performClick();
        await(() -> "Version 1.1.0 is available".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the second check must end in the network toast.
        cloud.stop();
        activity.findViewById(R.id.general_setting_sw).performClick();
        await(() -> "Please check the network".equals(ShadowToast.getTextOfLatestToast()));
    }


    @Test
    public void thePurchasePageFollowsTheCountryAndBackLeavesIt() {
        // Taiwan as the default locale makes the purchase address carry lang=zh_TW. The finally
        // puts back Locale.US whether or not the asserts pass, so later tests do not inherit it.
        Locale.setDefault(Locale.TAIWAN);
        try {
            DevicePurchaseActivity activity = Robolectric.buildActivity(DevicePurchaseActivity.class).setup().get();
            // The WebView is taken as child 0 of the layout, and its last loaded address is read
            // from its shadow.
            WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.layout_webview)).getChildAt(0);
            assertEquals("http://www.lamp-shop.example/faq/app/buy/index.php?lang=zh_TW&from=common_app_android",
                    shadowOf(web).getLastLoadedUrl());
            // Back must finish the screen rather than navigate inside the page.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            Locale.setDefault(Locale.US);
        }
    }
}
