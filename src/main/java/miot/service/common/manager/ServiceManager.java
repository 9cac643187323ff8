/*
 * Creates the account and device-list managers once, with one single-thread executor and one store
 * shared between them, and hands them out through static getters. The getters return null until
 * init has run, while the LAN manager exists from class load.
 */
package miot.service.common.manager;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import miot.service.common.manager.store.MiotStore;

/**
 * The device service's managers, made once by init with the application's context.
 */
public class ServiceManager {
    private static AccountManager accountManager;
    private static DeviceListManager deviceManager;
    private static final LanManager lanManager = new LanManager();

    /**
     * Returns once the stored account and device list are loaded.
     */
    public static synchronized void init(Context context) {
        // The null check makes repeated init calls do nothing, and synchronized stops two
        // concurrent calls from both creating managers.
        if (accountManager == null) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            MiotStore store = new MiotStore(context);
            accountManager = new AccountManager(context, executor, store);
            deviceManager = new DeviceListManager(context, executor, store);
            try {
                // With one thread and a FIFO queue, this empty task runs only after every task
                // queued before it, so get() waits for any work the managers queued while being
                // built.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static AccountManager getAccountManager() {
        return accountManager;
    }

    public static DeviceListManager getDeviceManager() {
        return deviceManager;
    }

    public static LanManager getLanManager() {
        return lanManager;
    }
}
