/*
 * Forwards account logout to session listeners as onSessionExpired. The manager registers itself
 * with AccountManager each time a listener is added, and does nothing on login, failed login or
 * info updates. isLoggedIn asks AccountManager directly.
 */
package com.drasanex.yeelib.managers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The signed-in session for the cloud's devices: it ends when the account logs out. */
public class SessionManager implements AccountManager.AccountStateListener {
    public interface SessionListener {
        void onSessionExpired();
    }

    private static final SessionManager instance = new SessionManager();

    private final List<SessionListener> listeners = new CopyOnWriteArrayList<>();

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return AccountManager.isLoggedIn();
    }

    public void addListener(SessionListener listener) {
        AccountManager.getInstance().registerListener(this);
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAccountLogout() {
        // Every current listener hears each logout. CopyOnWriteArrayList lets a listener remove
        // itself during the loop.
        for (SessionListener listener : listeners) {
            listener.onSessionExpired();
        }
    }

    @Override
    public void onAccountLogin() {
    }

    @Override
    public void onAccountLoginFailed() {
    }

    @Override
    public void onAccountInfoUpdated() {
    }
}
