/*
 * Runs the watch app under DrasanexWearApplication with PhonePeer answering for the phone. launch
 * starts the peer with a JSON device list, builds WearLaunchActivity and advances the main looper
 * so login and the list exchange complete. Each device is a JSON object whose keys all start with
 * K. The tests read the pager's pages, feed parseDeviceList directly, tap the switch, leave logins
 * unanswered and crash a thread to see the report the phone keeps. The watch's singletons and
 * crash handler survive between tests in the sandbox, so dropWatchState clears them after each
 * one.
 */
package com.melvonix.drasanex.wear.ui.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.google.android.gms.wearable.PhonePeer;
import com.melvonix.drasanex.wear.managers.AccountManager;
import com.melvonix.drasanex.wear.managers.DrasanexGoogleApiManager;
import com.melvonix.drasanex.wear.managers.WearDeviceManager;
import com.melvonix.drasanex.wear.ui.DrasanexWearApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The watch app's jobs, from its launch screen with the phone peer at the other end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DrasanexWearApplication.class)
public class WearLaunchActivityTest {

    /**
     * Prefix shared by every key of a device entry, for example K + "power".
     */
    private static final String K = "com.drasanex.cherry.device_";

    /** The watch's singletons and its crash handler outlive a test in Robolectric's sandbox: each test drops them. */
    @After
    public void dropWatchState() throws Exception {
        // Each manager keeps its instance in a static sInstance field; nulling it by reflection
        // keeps one test's state out of the next.
        for (Class<?> c : new Class<?>[] {AccountManager.class, WearDeviceManager.class, DrasanexGoogleApiManager.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        DrasanexGoogleApiManager.mContext = null;
        // Clears the default uncaught-exception handler so it does not carry into later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static JSONObject device(String id, String model, boolean power, boolean online, boolean connect,
            boolean connecting) throws Exception {
        // A device entry named "Lamp " + id; the model goes under the mode key, beside the four
        // state flags.
        return new JSONObject().put(K + "id", id).put(K + "name", "Lamp " + id).put(K + "mode", model)
                .put(K + "power", power).put(K + "online", online).put(K + "connect", connect)
                .put(K + "connecting", connecting);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock so delayed posts run, for example idle(9) for the
        // unanswered logins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static WearLaunchActivity launch(String devices) throws Exception {
        // The peer starts before the activity so it is there for the launch's login; in the retry
        // test, launch(null) leaves it silent until answering is set.
        PhonePeer.start(devices);
        WearLaunchActivity activity = Robolectric.buildActivity(WearLaunchActivity.class).setup().get();
        idle(1);
        return activity;
    }

    /**
     * Text of one page: name and status joined by a space, for example "Lamp a On".
     */
    private static String page(ViewGroup pager, int row) {
        View page = pager.getChildAt(row);
        return ((TextView) page.findViewById(R.id.wear_device_name)).getText() + " "
                + ((TextView) page.findViewById(R.id.wear_device_status)).getText();
    }

    @Test
    public void logsInToThePhoneAndShowsThePager() throws Exception {
        WearLaunchActivity activity = launch("[]");
        assertEquals(View.GONE, activity.findViewById(R.id.login_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.device_list).getVisibility());
    }

    @Test
    public void showsOnePagePerDeviceWithBadgeNameAndStatus() throws Exception {
        JSONArray devices = new JSONArray()
                .put(device("a", "melvonix.light.ble1", true, true, true, false))
                .put(device("b", "melvonix.light.color1", false, true, false, true))
                .put(device("c", "other.light", false, true, false, false))
                .put(device("d", "melvonix.light.mono1", true, false, false, false));
        ViewGroup pager = launch(devices.toString()).findViewById(R.id.device_list);
        // One page per device, in list order. a is powered and connected, so it reads On; b is
        // connecting, so Connecting; c is online but unpowered, so Online; d is powered but not
        // online, so Offline.
        assertEquals(4, pager.getChildCount());
        assertEquals("Lamp a On", page(pager, 0));
        assertEquals("Lamp b Connecting", page(pager, 1));
        assertEquals("Lamp c Online", page(pager, 2));
        assertEquals("Lamp d Offline", page(pager, 3));
        // Only the melvonix model gets a badge drawable; other.light gets none.
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.wear_device_badge)).getDrawable());
        assertNull(((ImageView) pager.getChildAt(2).findViewById(R.id.wear_device_badge)).getDrawable());
    }

    @Test
    public void parseSkipsEntriesMissingAKeyAndGivesNullForNoArray() throws Exception {
        DrasanexGoogleApiManager manager = DrasanexGoogleApiManager.getInstance();
        JSONObject noPower = device("b", "melvonix.light.lamp1", true, true, true, false);
        noPower.remove(K + "power");
        String list = new JSONArray().put(device("a", "melvonix.light.lamp1", true, true, true, false))
                .put(noPower).put(7).toString();
        // Of the three entries only the first counts: the one without power and the bare number 7
        // are both skipped.
        assertEquals(1, manager.parseDeviceList(list.getBytes()).size());
        // Text that is not a JSON array gives null, not an empty list.
        assertNull(manager.parseDeviceList("{not an array".getBytes()));
        WearDeviceManager.getInstance().setDeviceList(manager.parseDeviceList(list.getBytes()));
        // Setting a null list keeps the earlier one, so the count stays 1.
        WearDeviceManager.getInstance().setDeviceList(null);
        assertEquals(1, WearDeviceManager.getInstance().getDeviceCount());
    }

    @Test
    public void switchTogglesTheDeviceOnThePhone() throws Exception {
        ViewGroup pager = launch(new JSONArray().put(device("a", "melvonix.light.ble1", true, true, true, false))
                .toString()).findViewById(R.id.device_list);
        // Tapping the switch of a lamp that is on toggles it through the phone; after a second the
        // page reads Off.
        pager.getChildAt(0).findViewById(R.id.wear_device_switch_control).performClick();
        idle(1);
        assertEquals("Lamp a Off", page(pager, 0));
    }

    @Test
    public void showsRetryAfterThreeUnansweredLoginsAndRetriesOnTap() throws Exception {
        WearLaunchActivity activity = launch(null);
        // Nine seconds of unanswered logins leave the login text offering a retry.
        idle(9);
        TextView text = activity.findViewById(R.id.wear_login_text_info);
        assertEquals(activity.getString(R.string.wear_not_connected_retry), text.getText().toString());
        // With the peer now answering, a tap on the login view retries and the pager appears.
        PhonePeer.answering = true;
        activity.findViewById(R.id.login_view).performClick();
        idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.device_list).getVisibility());
    }

    @Test
    public void uncaughtExceptionReachesThePhone() throws Exception {
        PhonePeer.start("[]");
        // checkPermission allows everything, so this manager can be installed and removed again;
        // checkExit turns any System.exit into a SecurityException, so the JVM running the tests
        // keeps going.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("watch crashed");
            });
            crash.start();
            crash.join();
        } finally {
            // Removed in finally so the manager cannot outlast the test, even if join is
            // interrupted.
            System.setSecurityManager(null);
        }
        // The phone keeps the report on path /wear_exception, whose wear_exception field holds the
        // exception's toString.
        assertEquals("java.lang.IllegalStateException: watch crashed",
                PhonePeer.kept("/wear_exception").getString("wear_exception"));
    }
}
