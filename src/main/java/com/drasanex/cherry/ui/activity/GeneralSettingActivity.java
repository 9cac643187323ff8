/*
 * A settings screen with rows for the account, software version, notifications, locale, feedback,
 * BLE sharing and an about page; debug builds also show a log switch and a LAN-control switch.
 * Some views come from ButterKnife in onCreate and the rest are found in initViews. initViews also
 * refreshes text and switch states, and runs in onCreate, on every onResume and on each account
 * event while the listener is registered. onClick routes row taps by view id and sends logged-out
 * users to login for the account and BLE share rows. The software check makes an OkHttp request
 * whose callbacks post to mHandler, which updates the dialog and shows toasts on the main thread.
 */
package com.drasanex.cherry.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.common.config.AppConfiguration;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.activity.BleShareActivity;
import com.drasanex.cherry.ui.FeedbackActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.view.RedSpotTipTextView;
import com.drasanex.yeelib.ui.view.DrasanexSwitchButton;
import com.drasanex.yeelib.ui.widget.LoadingDialog;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.utils.FeedbackUtils;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.utils.NotificationUtils;
import com.drasanex.yeelib.utils.TokenUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSettingActivity extends BaseActivity implements View.OnClickListener,
        AccountManager.AccountStateListener {

    public static final String TAG = GeneralSettingActivity.class.getSimpleName();

    // Views
    private LinearLayout mAccountLayout;
    /**
     * These rows are found in initViews rather than bound; bindClickListeners gives each one this
     * activity as its click listener.
     */
    private LinearLayout mSwLayout;
    private RelativeLayout mFeedbackLayout;
    private LinearLayout mAboutLayout;
    private LinearLayout mBleShareLayout;
    private LinearLayout mLocaleLayout;

    /**
     * Created at the end of onCreate, shown when the version row is tapped and hidden by mHandler
     * for messages 1 and 2.
     */
    ProgressDialog mUpgradeDialog;
    private RedSpotTipTextView mFeedbackRedSpot;
    /**
     * Rebuilt on every initViews call, so it always reflects the current strings.
     */
    private LoadingDialog mLogoutDialog;

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.general_setting_lan_ctrl)
    LinearLayout mLanCtrlLayout;

    @Bind(R.id.general_setting_lan_strl_switch)
    DrasanexSwitchButton mLanCtrlButton;

    @Bind(R.id.general_setting_log)
    LinearLayout mLogLayout;

    @Bind(R.id.general_setting_log_switch)
    DrasanexSwitchButton mLogButton;

    @Bind(R.id.general_setting_notification_switch)
    DrasanexSwitchButton mNotificationButton;

    @Bind(R.id.general_setting_locale_value)
    TextView mLocaleValue;

    /**
     * init views
     */
    private void initViews() {
        // Safe to call again because setContentView runs only once, so each lookup returns the
        // same view object. Click listeners set by bindClickListeners therefore stay attached
        // across calls.
        mAccountLayout = (LinearLayout) findViewById(R.id.general_setting_account);
        mSwLayout = (LinearLayout) findViewById(R.id.general_setting_sw);
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.general_setting_feedback);
        mAboutLayout = (LinearLayout) findViewById(R.id.general_setting_about);
        mFeedbackRedSpot = (RedSpotTipTextView) findViewById(R.id.general_setting_feedback_title);
        mBleShareLayout = (LinearLayout) findViewById(R.id.general_setting_ble_share);
        mLocaleLayout = (LinearLayout) findViewById(R.id.general_setting_locale);

        TextView account = (TextView) findViewById(R.id.general_setting_account_value);
        TextView sw = (TextView) findViewById(R.id.general_setting_sw_value);

        // The account name and version text are rewritten on each call, which keeps them current
        // after login, logout or an info update.
        account.setText(AccountManager.getInstance().getAccountName());
        sw.setText(Logger.getVersionName());

        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setMessage(getString(R.string.logout_confirm));
        builder.setNegativeButton(getString(R.string.common_text_cancel), null);
        builder.setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Logout runs only from the positive button; the negative button has no listener.
                AccountManager.getInstance().logout();
            }
        });

        mLogoutDialog = builder.create();

        // The red spot is only turned on here; it goes away when the feedback screen is opened
        // from onClick.
        if (FeedbackUtils.hasNewFeedback) {
            mFeedbackRedSpot.setRedSpotVisible(true);
        }

        mNotificationButton.setChecked(NotificationUtils.isNotificationEnabled());
        mNotificationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NotificationUtils.setNotificationEnabled(isChecked);
            }
        });

        View logLine = findViewById(R.id.general_setting_log_line);
        View lanCtrllLine = findViewById(R.id.general_setting_lan_ctrl_line);
        // Logger.DEBUG decides whether the log and LAN-control rows and their separator lines
        // appear; in other builds all four are hidden.
        if (Logger.DEBUG) {
            logLine.setVisibility(View.VISIBLE);
            mLogLayout.setVisibility(View.VISIBLE);
            // The log switch shows whether the collector is running, and toggling it starts or
            // stops the collector.
            mLogButton.setChecked(AppManager.logCollector.isRunning());
            mLogButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppManager.logCollector.start();
                    } else {
                        AppManager.logCollector.stop();
                    }
                }
            });

            lanCtrllLine.setVisibility(View.VISIBLE);
            mLanCtrlLayout.setVisibility(View.VISIBLE);
            // The LAN-control switch is reset to off on every initViews call.
            mLanCtrlButton.setChecked(false);
            mLanCtrlButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });

        } else {
            mLogLayout.setVisibility(View.GONE);
            logLine.setVisibility(View.GONE);
            mLanCtrlLayout.setVisibility(View.GONE);
            lanCtrllLine.setVisibility(View.GONE);
        }
    }

    /**
     * bind click listeners
     */
    private void bindClickListeners() {
        mAccountLayout.setOnClickListener(this);
        mSwLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mBleShareLayout.setOnClickListener(this);
        mLocaleLayout.setOnClickListener(this);
    }

    /**
     * check for sw upgrade
     */
    private void checkSoftwareUpdate() {
        // Callbacks run on an OkHttp background thread. Results go through mHandler so the dialog
        // is touched only on the main thread: 1 for failure, 2 with the server's answer.
        OkHttpClient client = new OkHttpClient();
        // The token goes into the query string; the logged URL leaves the query out.
        String token = TokenUtils.getToken();
        String url = Logger.SERVER_URL + "android/update?token=" + token;
        Log.d("NET_WORK", "check sw upgrade url = " + Logger.SERVER_URL + "android/update");
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "Update failed!");
                // Runs on an OkHttp thread, so it only posts message 1 and leaves the dialog to
                // the main thread.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.d(TAG, "Update suc");
                // A non-success HTTP status is reported the same way as a network failure.
                if (!response.isSuccessful()) {
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                // The body is read here, off the main thread, and passed as the message object for
                // case 2 to parse.
                mHandler.obtainMessage(2, response.body().string()).sendToTarget();
            }
        });
    }

    /**
     * Used for feedback when no account is logged in. The rfc822 type limits the chooser to mail
     * apps, and if none can handle it a toast is shown instead.
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_mail_title));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.feedback_mail_content));
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.feedback_mail_prompt), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each account event rebuilds the views so the account name and dialog match the new state.
     * onAccountLoginFailed leaves them unchanged.
     */
    @Override
    public void onAccountLogin() {
        initViews();
    }

    @Override
    public void onAccountLoginFailed() {

    }

    @Override
    public void onAccountLogout() {
        initViews();
    }

    @Override
    public void onAccountInfoUpdated() {
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.general_setting_account: {
                // A logged-in tap asks to confirm logout; otherwise it starts login.
                if (AccountManager.isLoggedIn()) {
                    mLogoutDialog.show();
                } else {
                    AccountManager.getInstance().login(this);
                }
            }
            break;
            case R.id.general_setting_locale: {
                Intent intent = new Intent(GeneralSettingActivity.this, LocaleSelectionActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.general_setting_ble_share: {
                {
                    if (AccountManager.isLoggedIn()) {
                        Intent intent = new Intent(GeneralSettingActivity.this, BleShareActivity.class);
                        startActivity(intent);
                    } else {
                        AccountManager.getInstance().login(this);
                    }
                }
            }
            break;
            case R.id.general_setting_sw: {
                // The dialog is shown before the request starts and stays up until mHandler
                // receives message 1 or 2.
                mUpgradeDialog.show();
                checkSoftwareUpdate();
            }
            break;
            case R.id.general_setting_feedback: {
                if (AccountManager.isLoggedIn()) {
                    Intent intent = new Intent(GeneralSettingActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                    // Opening feedback clears both the shared flag and the spot, so the next
                    // initViews does not show it again.
                    FeedbackUtils.hasNewFeedback = false;
                    mFeedbackRedSpot.setRedSpotVisible(false);
                } else {
                    sendFeedbackEmail();
                }
            }
            break;
            case R.id.general_setting_about: {
                Intent intent = new Intent(GeneralSettingActivity.this, GeneralAboutActivity.class);
                startActivity(intent);
            }
            break;

            default: {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initWindow();

        // The status bar style is applied before the layout is set.
        DisplayUtils.setStatusBarStyle(true, this);
        setContentView(R.layout.activity_general_setting);

        // Must come before initViews, which uses the bound switches and layouts.
        ButterKnife.bind(this);

        // Back simply closes the screen; no right-hand listener is given.
        mTitleBar.init(getString(R.string.common_text_settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);

        mTitleBar.setTitleTextSize(16);

        initViews();
        bindClickListeners();

        // Built after initViews; it is only needed on a version-row tap, which cannot happen
        // before onCreate returns.
        mUpgradeDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mUpgradeDialog.setMessage(getString(R.string.checking));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none reach the dialog or toasts after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed here and restored in onResume. Account changes while paused are
        // applied on return, because onResume calls initViews.
        AccountManager.getInstance().unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause mean account events only rebuild views while
        // the screen is in front.
        AccountManager.getInstance().registerListener(this);
        initViews();

        // The Chinese label is shown when the stored locale is the cn value, or when no locale is
        // stored and a user is logged in. For example, an empty locale with no login shows the sg
        // label.
        if (Logger.getLocale().equals(AppConfiguration.Locale.cn.name())
                || (Logger.getLocale().equals("") && AccountManager.isLoggedIn())) {
            mLocaleValue.setText(getString(R.string.application_locale_cn));
        } else {
            mLocaleValue.setText(getString(R.string.application_locale_sg));
        }
    }

    /**
     * handler message
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 1 and 2 come from the update check; 0 and any other code do nothing.
            switch (msg.what) {
                case 0:
                    //logout failed
                    break;
                // Message 1 is any failed check: a transport error, a non-success status or an
                // unreadable answer.
                case 1:
                    //network error
                    mUpgradeDialog.hide();
                    Toast.makeText(GeneralSettingActivity.this,
                            getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //update success: the answer names the latest version
                    mUpgradeDialog.hide();
                    String latest;
                    try {
                        // Expects a JSON object whose "data" object holds a "version" string. A
                        // parse error resends message 1, so the user sees the network toast.
                        latest = new JSONObject((String) msg.obj).getJSONObject("data").getString("version");
                    } catch (JSONException e) {
                        sendEmptyMessage(1);
                        break;
                    }
                    // The comparison is an exact string match with the installed version name. An
                    // answer of "2.1.0" on "2.0.0" shows the new-version message with "2.1.0", and
                    // even "2.0" against "2.0.0" counts as different.
                    Toast.makeText(GeneralSettingActivity.this, latest.equals(Logger.getVersionName())
                            ? getString(R.string.sw_latest) : getString(R.string.sw_new_version, latest),
                            Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;

            }
        }
    };
}
