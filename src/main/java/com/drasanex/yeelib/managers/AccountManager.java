package com.drasanex.yeelib.managers;

import com.lanvirel.common.people.People;

import miot.service.common.manager.ServiceManager;

/** The signed-in account of the device service. */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    /** The account's user id, or null when nobody is signed in. */
    public String getUserId() {
        People people = ServiceManager.getAccountManager() == null ? null : ServiceManager.getAccountManager().getPeople();
        return people == null ? null : people.getUserId();
    }
}
