/*
 * Reads the signed-in user's access token from the private "userData" preferences. init must run
 * first; until then the token is an empty string.
 */
package com.drasanex.cherry.utils;

import android.content.Context;

/**
 * The app's session token store: the access token that
 * the sign-in stored in the "userData" preferences, appended to every API request.
 */
public class SessionToken {

	private static Context context;

	public static void init(Context ctx) {
		// Keeping only the application context means the static field holds no activity alive.
		context = ctx.getApplicationContext();
	}

	public static String accessToken() {
		return context == null ? "" : context.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("access_token", "");
	}
}
