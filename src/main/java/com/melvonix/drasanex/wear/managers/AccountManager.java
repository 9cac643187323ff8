package com.melvonix.drasanex.wear.managers;

public class AccountManager {

    private static AccountManager sInstance = null;
    private boolean bLogin;

    private userLoginListener loginListener;

    public static AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    public boolean isUserLogin() {
        return bLogin;
    }

    /**
     * Calls the listener before storing the flag, so isUserLogin() inside onLogin or onLogout
     * still returns the old value. With no listener registered only the flag is stored.
     */
    public void setUserLogin(boolean isLogin) {
        if(isLogin == true){
            if (loginListener != null) loginListener.onLogin();
        }else{
            if (loginListener != null) loginListener.onLogout();
        }
        bLogin = isLogin;
    }

    /**
     * Register the login listener.
     * @param listener set a reactor to react for user login
     */
    public void registerLoginListener(userLoginListener listener) {
        loginListener = listener;
        // A listener added after login still gets onLogin at once.
        if (isUserLogin()) {
            loginListener.onLogin();
        }
    }

    /**
     * Unregister interface.
     */
    public void unregisterLoginListener() {
        loginListener = null;
    }


    /**
     * Listener to override
     */
    public interface userLoginListener {
        void onLogin();
        void onLogout();
    }

}
