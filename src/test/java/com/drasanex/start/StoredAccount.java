/*
 * Stores a userinfo JSON string holding only the nickname in the app's "userData" preferences.
 */
package com.drasanex.start;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/**
 * Start hook (START_BEFORE): the phone app has an account stored, as after a sign-in: the profile
 * of the account named by the system property "xiaomi.account" (default "Alice").
 */
public class StoredAccount implements Runnable {

	@Override
	public void run() {
		String nick = System.getProperty("xiaomi.account", "Alice");
		// commit writes before returning, so the value is there when the app first reads it; for
		// example the nick Alice gives {"data":{"miliaoNick":"Alice"}}.
		RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit()
				.putString("userinfo", "{\"data\":{\"miliaoNick\":\"" + nick + "\"}}").commit();
	}
}
