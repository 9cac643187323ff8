/*
 * A login screen that either skips straight to the home container or signs in through the
 * XiaomiOAuthorize token flow. login starts the token request under REQUEST_CODE. onActivityResult
 * keeps the returned token fields and starts LoginTokenTask. That task fetches the profile off the
 * main thread and, on success, saves the profile and access token in the "userData" preferences
 * before calling openHome. onResume opens home straight away whenever a stored "userinfo" exists,
 * so a saved login skips this screen.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.R;

public class LoginActivity extends Activity {
	String macAlgorithm;
	String macKey;
	String accessToken;
	private String expiresIn;
	private String scope;
	private String state;
	private String tokenType;
	// Xiaomi OAuth app id (placeholder)
	long clientId = 0L;
    // redirectUrl to get access token and code
    private String redirectUri = "http://www.mi.com";
    /**
     * onActivityResult handles a result only when it comes back with this request code.
     */
    private static int REQUEST_CODE = 10001;
    ProgressDialog progressDialog;
    static String PROFILE_PATH = "/user/profile";
    SharedPreferences userPrefs = null;


    /**
     * Finishing here means Back from the home container does not return to the login screen.
     */
    final void openHome(){
        Intent intent=new Intent(this,ContainerActivity.class);
        intent.putExtra("fragment_type",7);
        startActivity(intent);
        finish();
    }

  public void jump(View view){
	  MiStatInterface.recordCountEvent("loginScreen","jump_btn");
      openHome();
      return;
  }

    public void login(View view){
		MiStatInterface.recordCountEvent("loginScreen","login_btn");

        Bundle bundle=new Bundle();
        bundle.putString("extra_scope", "1");
        XiaomiOAuthorize.startGetAccessToken(LoginActivity.this,
                clientId,
                redirectUri,
                bundle,
                REQUEST_CODE
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no data comes back, the method returns before reading any extras, so nothing
        // changes.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (REQUEST_CODE == requestCode) {
            if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                accessToken = bundle.getString("access_token");
                expiresIn = bundle.getString("expires_in");
                scope = bundle.getString("scope");
                state = bundle.getString("state");
                tokenType = bundle.getString("token_type");
                macKey = bundle.getString("mac_key");
                macAlgorithm = bundle.getString("mac_algorithm");

				// This dialog stays open until LoginTokenTask's onPostExecute dismisses it.
				progressDialog.show();
                new LoginTokenTask(LoginActivity.this).execute();
            } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                Toast.makeText(LoginActivity.this,
                        "auth failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private TextView underlineText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        userPrefs = getSharedPreferences("userData", MODE_PRIVATE);
        setContentView(R.layout.activity_login);
		// The ProgressDialog here is built with a numbered theme argument.
		progressDialog = new ProgressDialog(this,3);
		progressDialog.setMessage("登录中...");
        underlineText = (TextView)findViewById(R.id.underline_text);
        // Paint.setFlags replaces all existing paint flags, so underline becomes the only flag set
        // on this text.
        underlineText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onResume() {
		super.onResume();
		// A profile saved by LoginTokenTask makes every later resume skip straight to home.
		if(userPrefs.getString("userinfo", null) != null){
            openHome();
        }
    }

    @Override
    protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down, so it is not left attached to
		// a finished window.
		progressDialog.dismiss();
		super.onDestroy();
    }

    public void reg(View view) {
		MiStatInterface.recordCountEvent("loginScreen","reg_btn");
        Intent intent = new Intent(this, RegeistActivity.class);
        this.startActivity(intent);
    }

	/**
	 * The privacy page opens in whatever app handles ACTION_VIEW for the URL.
	 */
	public void secret(View view){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.miui.com/res/doc/privacy/cn.html")));
	}

	/** Fetches the signed-in user's profile, stores it with the token, then opens the search. */
	static class LoginTokenTask extends AsyncTask<Void, Void, String> {
		private final LoginActivity activity;

		LoginTokenTask(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The profile request runs on the task's background thread. A null result is treated
			// as a failed login.
			return XiaomiOAuthorize.getProfile(activity.accessToken);
		}

		@Override
		protected void onPostExecute(String profile) {
			activity.progressDialog.dismiss();
			if (profile == null) {
				Toast.makeText(activity, "login failed", Toast.LENGTH_SHORT).show();
				return;
			}
			// commit writes the preferences synchronously, so the "userinfo" check in onResume
			// sees them on the next resume.
			activity.userPrefs.edit().putString("userinfo", profile).putString("access_token", activity.accessToken).commit();
			activity.openHome();
		}
	}
}
