/*
 * Has no layout: it starts a browser view intent for the registration page and finishes at once,
 * so it never stays on the back stack.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Registration: accounts are made on the account service's own site (the sign-in's redirect page), which this opens in
 * the browser.
 */
public class RegeistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mi.com")));
		finish();
	}
}
