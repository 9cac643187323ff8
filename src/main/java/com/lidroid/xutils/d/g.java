package com.lidroid.xutils.d;

import android.content.Context;

/**
 * The app's session token store (the app's own helper under this name): the access token that
 * the sign-in stored in the "userData" preferences, appended to every API request.
 */
public class g {

	private static Context context;

	public static void a(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static String b() {
		return context == null ? "" : context.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("access_token", "");
	}
}
