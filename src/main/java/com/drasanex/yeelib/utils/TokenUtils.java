/*
 * Reads the token from the AccountManager singleton on every call, so it follows sign-in and
 * sign-out without keeping its own copy.
 */
package com.drasanex.yeelib.utils;

import com.drasanex.yeelib.managers.AccountManager;

/** The token the app's own server takes (as ?token=): the signed-in account's, or "". */
public class TokenUtils {
    public static String getToken() {
        return AccountManager.getInstance().getToken();
    }
}
