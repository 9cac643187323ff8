// Stand-in for the account sign-in SDK's sign-in screen (not served). With the system property
// "xiaomi.account" set it signs that account in at once; without it the sign-in is cancelled.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {

	public static final int RESULT_SUCCESS = -1;
	public static final int RESULT_FAIL = 1;

	static String tokenOf(String account) {
		return Integer.toHexString(account.hashCode());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String account = System.getProperty("xiaomi.account");
		if (account == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_SUCCESS, new Intent().putExtra("access_token", tokenOf(account)).putExtra("expires_in", "7776000")
					.putExtra("scope", getIntent().getStringExtra("extra_scope")).putExtra("token_type", "mac")
					.putExtra("mac_key", tokenOf(account + "key")).putExtra("mac_algorithm", "HmacSha1"));
		}
		finish();
	}
}
