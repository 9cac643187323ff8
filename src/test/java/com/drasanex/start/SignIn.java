package com.drasanex.start;

import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.ConnectionManager;
import com.lanvirel.common.people.People;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import miot.service.common.manager.ServiceManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * A start hook (after standin.CloudServer): signs the device service in with the account of the run's cloud
 * data (-Dcloud.data, else the sample) and waits until the account's Wi-Fi lamps are listed.
 */
public class SignIn implements Runnable {
    @Override
    public void run() {
        try {
            String file = System.getProperty("cloud.data");
            JSONObject world = new JSONObject(file != null
                    ? new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
                    : new Scanner(getClass().getResourceAsStream("/standin/cloud.json"), "UTF-8").useDelimiter("\\A").next());
            AppManager.appContext = RuntimeEnvironment.getApplication();
            ServiceManager.init(AppManager.appContext);
            ServiceManager.getAccountManager().saveAccount(new People(world.getString("user"), world.getString("token")));
            ConnectionManager.getInstance().refresh();
            for (int i = 0; i < 100 && !ConnectionManager.getInstance().isConnected(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(500);
        } catch (Exception e) {
            throw new IllegalStateException("sign-in: " + e, e);
        }
    }
}
