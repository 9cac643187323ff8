package com.drasanex.start;

import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.ConnectionManager;
import com.lanvirel.common.people.People;

import miot.service.common.manager.ServiceManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * A start hook (after standin.CloudServer): signs the device service in with the account of the run's cloud
 * data (-Dcloud.data, else the sample) and waits until the account's Wi-Fi lamps are listed.
 */
public class SignIn implements Runnable {
    @Override
    public void run() {
        try {
            JSONObject world = CloudServer.data();
            AppManager.appContext = RuntimeEnvironment.getApplication();
            ServiceManager.init(AppManager.appContext);
            ServiceManager.getAccountManager().saveAccount(new People(world.getString("user"), world.getString("token")));
            ConnectionManager.getInstance().refresh();
            // The poll runs every 100 ms for at most 100 tries, about 10 s; if the manager is
            // still unconnected after that, the start goes on without failing.
            for (int i = 0; i < 100 && !ConnectionManager.getInstance().isConnected(); i++) {
                Thread.sleep(100);
            }
            // A further 500 ms wait follows whether or not the connection came up.
            Thread.sleep(500);
        } catch (Exception e) {
            // Any failure stops the start with IllegalStateException, whether a missing "user" or
            // "token" key, a failing call or an interrupt.
            throw new IllegalStateException("sign-in: " + e, e);
        }
    }
}
