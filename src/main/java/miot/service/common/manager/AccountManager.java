/*
 * Holds the current account in memory and mirrors it to a MiotStore through tasks run on the
 * supplied thread pool. The constructor queues a load, saveAccount sets the in-memory account and
 * then queues a save, and clearAccount nulls it and then queues a clear. getPeople returns
 * whatever is in memory, which is null until the first load task has finished.
 */
package miot.service.common.manager;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

import miot.service.common.manager.store.MiotStore;
import miot.service.connection.wifi.WifiAccount;
import com.lanvirel.common.people.People;

public class AccountManager {

    MiotStore store;
    People people;
    private ThreadPoolExecutor executor;
    private Context context;
    private WifiAccount wifiAccount;

    /**
     * Each task object is created once per manager and reused on every call that queues it.
     */
    public Runnable loadAccountTask = new LoadAccountTask(this);

    public Runnable saveAccountTask = new SaveAccountTask(this);

    public Runnable clearAccountTask = new ClearAccountTask(this);

    public AccountManager(Context context, ThreadPoolExecutor executor, MiotStore store) {
        this.context = context;
        this.executor = executor;
        this.wifiAccount = new WifiAccount(this.context);
        this.store = store;
        this.executor.execute(loadAccountTask);
    }

    public WifiAccount getWifiAccount() {
        return this.wifiAccount;
    }

    public void saveAccount(People account) {
        // The save task reads the field when it runs, not when it is queued, so a later
        // saveAccount or clearAccount made before it runs changes what gets saved.
        this.people = account;
        this.executor.execute(saveAccountTask);
    }

    public People getPeople() {
        return this.people;
    }

    public void clearAccount() {
        this.people = null;
        this.executor.execute(clearAccountTask);
    }

    static class LoadAccountTask implements Runnable {

        final AccountManager manager;

        LoadAccountTask(AccountManager manager) {
            this.manager = manager;
        }

        public void run() {
            this.manager.people = this.manager.store.loadPeople();
        }
    }

    static class SaveAccountTask implements Runnable {

        final AccountManager manager;

        SaveAccountTask(AccountManager manager) {
            this.manager = manager;
        }

        public void run() {
            this.manager.store.savePeople(this.manager.people);
        }
    }

    static class ClearAccountTask implements Runnable {

        final AccountManager manager;

        ClearAccountTask(AccountManager manager) {
            this.manager = manager;
        }

        public void run() {
            this.manager.store.clearPeople();
        }
    }
}
