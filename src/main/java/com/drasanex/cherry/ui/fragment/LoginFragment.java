/*
 * Handles sign-in through the Xiaomi OAuth library: login starts the authorisation activity with
 * request code 10001, onActivityResult reads the token fields from the result, and LoginTask
 * fetches the profile off the main thread. When a profile comes back it is saved with the access
 * token in the userData preferences and the search screen opens; a failed result or a null profile
 * shows a toast and saves nothing. The other click handlers skip login, open registration or show
 * the privacy page, and most of them count the press in statistics.
 */
package com.drasanex.cherry.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.ContainerActivity;
import com.drasanex.cherry.ui.RegeistActivity;

public class LoginFragment extends BaseFragment {

	String macAlgorithm;

	// Xiaomi OAuth app id placeholder
	long appId = 0L;
	private String redirectUri = "http://www.mi.com";
	private String state;
	private String scope;
	private String tokenType;
	private String expiresIn;
	String accessToken, macKey;

	/**
	 * Static, so every instance shares it; onActivityResult compares the incoming code with it
	 * before reading any extras.
	 */
	private static int requestCode = 10001;

	ProgressDialog progressDialog;

	SharedPreferences userPrefs = null;

	static String PROFILE_PATH = "/user/profile";

	private View rootView;
	private TextView underlineText;

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null result Intent is ignored entirely, even for a failed login, and result codes
		// other than success and fail are ignored too.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (LoginFragment.requestCode == requestCode) {
				if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
					accessToken = bundle.getString("access_token");
					expiresIn = bundle.getString("expires_in");
					scope = bundle.getString("scope");
					state = bundle.getString("state");
					tokenType = bundle.getString("token_type");
					macKey = bundle.getString("mac_key");
					macAlgorithm = bundle.getString("mac_algorithm");

					String debugLog = "accessToken=" + accessToken
							+ ",expiresIn=" + expiresIn + ",scope=" + scope
							+ ",state=" + state + ",tokenType=" + tokenType
							+ ",macKey=" + macKey + ",macAlogorithm="
							+ macAlgorithm;

					// The dialog made in onCreateView stays up until LoginTask's onPostExecute
					// dismisses it.
					progressDialog.show();

					new LoginTask(this)
							.execute();

				} else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
					Toast.makeText(activity, "auth failed",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void jump(final View view) {

		MiStatInterface.recordCountEvent("loginScreen", "jump_btn");

		// While the screen is hidden the press is still counted but does not navigate.
		if (hidden) {
			return;
		}

		activity.showSearchFragment();

	}

	public void login(final View v) {

		MiStatInterface.recordCountEvent("loginScreen", "login_btn");

		Bundle bundle = new Bundle();

		bundle.putString("extra_scope", "1");

		XiaomiOAuthorize.startGetAccessToken(activity, appId, redirectUri,
				bundle, requestCode);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		activity = (ContainerActivity) getActivity();
		userPrefs = getActivity().getSharedPreferences("userData",
				Context.MODE_PRIVATE);
		String debugLog = "mode = " + Build.MODEL;

		rootView = inflater.inflate(R.layout.activity_login, container, false);

		progressDialog = new ProgressDialog(activity, 3);

		progressDialog.setMessage("login...");

		underlineText = (TextView) rootView.findViewById(R.id.underline_text);
		underlineText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		// Dismissed before the view goes so the dialog does not stay on screen after it;
		// onCreateView made it, so it exists here.
		progressDialog.dismiss();
		super.onDestroyView();
	}

	public void reg(final View view) {

		MiStatInterface.recordCountEvent("loginScreen", "reg_btn");

		startActivity(new Intent(activity, RegeistActivity.class));
	}

	public void secret(final View view) {

		startActivity(new Intent("android.intent.action.VIEW", Uri
				.parse("http://www.miui.com/res/doc/privacy/cn.html")));
	}

	/** Fetches the signed-in user's profile, stores it with the token, then opens the search. */
	static class LoginTask extends AsyncTask<Void, Void, String> {
		private final LoginFragment fragment;

		LoginTask(LoginFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread; a null return is treated as failure in onPostExecute.
			return XiaomiOAuthorize.getProfile(fragment.accessToken);
		}

		@Override
		protected void onPostExecute(String profile) {
			fragment.progressDialog.dismiss();
			if (profile == null) {
				Toast.makeText(fragment.activity, "login failed", Toast.LENGTH_SHORT).show();
				return;
			}
			// Profile and token are written in one editor and committed synchronously before the
			// search screen is shown.
			fragment.userPrefs.edit().putString("userinfo", profile).putString("access_token", fragment.accessToken).commit();
			fragment.activity.showSearchFragment();
		}
	}
}
