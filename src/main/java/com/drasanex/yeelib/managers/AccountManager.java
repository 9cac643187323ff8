/*
 * Signs the account in and out and notifies listeners. login opens the sign-in screen, and
 * onActivityResult turns its answer into a token and fetches the profile on a new thread. Then, on
 * the main thread, it saves the People, re-inits the spec service and asks ConnectionManager to
 * refresh before notifying. logout runs the same steps with no account. The constructor reads
 * AppManager.appContext, so that field must be set before the first getInstance.
 */
package com.drasanex.yeelib.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drasanex.yeelib.R;
import com.lanvirel.common.people.People;
import com.lanvirel.service.spec.MiotSpecManagerImpl;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import miot.service.common.manager.ServiceManager;

/**
 * The NEW family's account. Login goes through the account service's sign-in screen; the signed-in
 * account (its user id and token) is handed to the device service, which keeps it, and to the spec
 * service; the cloud connection then lists that account's devices (none once logged out). The device service is
 * started with the first use.
 */
public class AccountManager {
    public interface AccountStateListener {
        void onAccountLogin();

        void onAccountLoginFailed();

        void onAccountLogout();

        void onAccountInfoUpdated();
    }

    public static final int REQUEST_LOGIN = 10001;
    // The app's registration with the sign-in service (none is given here).
    private static final long APP_ID = 0L;
    private static final String REDIRECT_URI = "";

    private static AccountManager instance;

    /**
     * Copy-on-write, so a listener may register or unregister while a notification loop walks the
     * list.
     */
    private final List<AccountStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AccountManager() {
        ServiceManager.init(AppManager.appContext);
        // Passes the saved account, or null when there is none, so the spec service matches the
        // stored state from the start.
        MiotSpecManagerImpl.getInstance().init(getPeople());
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Goes through getInstance, so the first call constructs the manager.
     */
    public static boolean isLoggedIn() {
        return getInstance().getPeople() != null;
    }

    private People getPeople() {
        return ServiceManager.getAccountManager().getPeople();
    }

    public String getUserId() {
        People people = getPeople();
        // When signed out this gives an empty string, never null; getToken does the same.
        return people == null ? "" : people.getUserId();
    }

    /** The service token the app's own server and the cloud take, or "" when no account is signed in. */
    public String getToken() {
        People people = getPeople();
        return people == null ? "" : people.getServiceToken();
    }

    public String getAccountName() {
        // Signed in, the user id itself serves as the name; otherwise the not-logged-in text from
        // resources is used.
        return isLoggedIn() ? getUserId() : AppManager.appContext.getString(R.string.account_not_logged_in);
    }

    public String getAccountInfo() {
        return isLoggedIn() ? AppManager.appContext.getString(R.string.account_info, getUserId())
                : AppManager.appContext.getString(R.string.account_not_logged_in);
    }

    /** Opens the sign-in screen; its answer comes back through onActivityResult of the activity. */
    public void login(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_scope", "1");
        // The result comes back under REQUEST_LOGIN, which onActivityResult checks for.
        XiaomiOAuthorize.startGetAccessToken(activity, APP_ID, REDIRECT_URI, bundle, REQUEST_LOGIN);
    }

    /**
     * The sign-in screen's answer. The account's profile is fetched off the main thread; the
     * listeners hear the result on the main thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        // Only a successful result that carries data gives a token. Any other outcome leaves it
        // null and ends in onAccountLoginFailed.
        final String token = resultCode == AuthorizeActivity.RESULT_SUCCESS && data != null
                ? data.getStringExtra("access_token") : null;
        new Thread(() -> {
            String userId = null;
            try {
                // A null token skips the fetch and leaves userId null.
                String profile = token == null ? null : XiaomiOAuthorize.getProfile(token);
                // The user id is read from the profile's data object. A missing field or malformed
                // JSON throws JSONException, which the catch below turns into a failed login.
                userId = profile == null ? null : new JSONObject(profile).getJSONObject("data").getString("miliaoNick");
            } catch (JSONException e) {
                userId = null;
            }
            final String id = userId;
            handler.post(() -> {
                if (id == null) {
                    for (AccountStateListener listener : listeners) listener.onAccountLoginFailed();
                    return;
                }
                // The new People pairs the profile's id with the access token. It is saved first
                // because ConnectionManager.refresh reads the account back from the same account
                // manager.
                People people = new People(id, token);
                ServiceManager.getAccountManager().saveAccount(people);
                MiotSpecManagerImpl.getInstance().init(people);
                ConnectionManager.getInstance().refresh();
                // Every listener hears onAccountLogin before any listener hears
                // onAccountInfoUpdated.
                for (AccountStateListener listener : listeners) listener.onAccountLogin();
                for (AccountStateListener listener : listeners) listener.onAccountInfoUpdated();
            });
        }).start();
    }

    /**
     * Unlike login, this runs wholly on the caller's thread and notifies there. The refresh then
     * finds no account and drops the cloud devices.
     */
    public void logout() {
        ServiceManager.getAccountManager().clearAccount();
        MiotSpecManagerImpl.getInstance().init(null);
        ConnectionManager.getInstance().refresh();
        for (AccountStateListener listener : listeners) listener.onAccountLogout();
        for (AccountStateListener listener : listeners) listener.onAccountInfoUpdated();
    }

    public void registerListener(AccountStateListener listener) {
        // A listener that is already registered is not added twice, so it is notified once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AccountStateListener listener) {
        listeners.remove(listener);
    }
}
