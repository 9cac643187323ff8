// Stand-in for the account sign-in SDK (not served; a sign-in service is not rebuilt). It grants
// no account by itself: AuthorizeActivity answers with the account the run gives in the system
// property "xiaomi.account" (the user's nick name), and the profile is that account's.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiOAuthorize {

	/** Opens the sign-in screen; its answer comes to the activity's onActivityResult. */
	public static void startGetAccessToken(Activity activity, long appId, String redirectUri, Bundle options, int requestCode) {
		activity.startActivityForResult(new Intent(activity, AuthorizeActivity.class).putExtras(options), requestCode);
	}

	/** The signed-in user's profile, {"data":{"miliaoNick":...}}, or null for a token it did not grant. */
	public static String getProfile(String accessToken) {
		String account = System.getProperty("xiaomi.account");
		if (account == null || !AuthorizeActivity.tokenOf(account).equals(accessToken)) {
			return null;
		}
		try {
			return new JSONObject().put("data", new JSONObject().put("miliaoNick", account)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
