package com.drasanex.start;

import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.ConnectionManager;
import com.lanvirel.common.people.People;

import miot.service.common.manager.ServiceManager;

import org.robolectric.RuntimeEnvironment;

/**
 * A start hook (after standin.CloudServer): signs the device service in with the account the run gives
 * (-Dstart.user, -Dstart.token; else the sample data's 1001/token-1001) and waits until the Wi-Fi lamps of
 * the account are listed.
 */
public class SignIn implements Runnable {
    @Override
    public void run() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        ServiceManager.init(AppManager.appContext);
        ServiceManager.getAccountManager().saveAccount(new People(System.getProperty("start.user", "1001"),
                System.getProperty("start.token", "token-1001")));
        ConnectionManager.getInstance().refresh();
        try {
            for (int i = 0; i < 100 && !ConnectionManager.getInstance().isConnected(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
