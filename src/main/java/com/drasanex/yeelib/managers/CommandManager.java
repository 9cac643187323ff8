/*
 * sendCommand looks the device up by id in DeviceManager and checks that a cloud-only device has
 * an account. It then toggles the device's power or asks it to connect, all on the caller's
 * thread.
 */
package com.drasanex.yeelib.managers;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.models.DeviceCommand;
import com.drasanex.yeelib.utils.Logger;

/** Runs commands from outside the screens (the home-screen widget) on the devices of the registry. */
public class CommandManager {
    private static final String TAG = "CommandManager";

    /** Told when a command needs the account's token and no account is signed in. */
    public interface OauthCallback {
        void tokenOauthFailed();
    }

    private static final CommandManager instance = new CommandManager();

    public static CommandManager getInstance() {
        return instance;
    }

    /** A device reached only through the cloud needs a signed-in account; an unknown device is left alone. */
    public void sendCommand(DeviceCommand command, OauthCallback callback) {
        Device2 device = DeviceManager.getDevice(command.getDeviceId());
        if (device == null) {
            Logger.error(TAG, "no device " + command.getDeviceId());
            return;
        }
        // Cloud-only here means not connected locally but still online. Such a device with no
        // account makes the callback fire and nothing is sent; a locally connected device needs no
        // account.
        if (!device.isConnected() && device.isOnline() && !AccountManager.isLoggedIn()) {
            callback.tokenOauthFailed();
            return;
        }
        switch (command.getType()) {
            case TOGGLE:
                // The toggle acts on isOn at this moment: a lamp that is on turns off, and one
                // that is off turns on.
                if (device.isOn()) {
                    device.turnOff();
                } else {
                    device.turnOn();
                }
                break;
            case CONNECT:
                device.connect();
                break;
        }
    }
}
