/*
 * Shows the signed-in account's info, with login and logout buttons that pass their clicks to the
 * AccountManager singleton. onCreate sets the layout, binds the views and wires the title bar and
 * the buttons. While the screen is in the foreground it is registered as an account-state
 * listener. Of its callbacks, only onAccountInfoUpdated changes the display, by re-reading the
 * info text.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class AccountManagerActivity extends BaseActivity implements AccountManager.AccountStateListener {
    private static final String TAG = AccountManagerActivity.class.getSimpleName();

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.tv_account_info)
    TextView tvAccountInfo;

    @Bind(R.id.btn_login)
    Button btnLogin;

    @Bind(R.id.btn_logout)
    Button btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        ButterKnife.bind(this);

        // The title bar's back action finishes this activity.
        mTitleBar.init(getString(R.string.title_account), new AccountBackClickListener(this), null);

        btnLogin.setOnClickListener(new LoginClickListener(this));
        btnLogout.setOnClickListener(new LogoutClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so account callbacks arrive
        // only while the screen is in the foreground.
        AccountManager.getInstance().unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The text is re-read on every resume because info updates sent while the screen was
        // paused never reach this listener.
        tvAccountInfo.setText(AccountManager.getInstance().getAccountInfo());
        AccountManager.getInstance().registerListener((AccountManager.AccountStateListener)this);
    }

    @Override
    public void onAccountLoginFailed() {

    }

    @Override
    public void onAccountLogin() {

    }

    /**
     * The AccountManager calls this when account info changes, and the text view then shows the
     * new info.
     */
    @Override
    public void onAccountInfoUpdated() {
        tvAccountInfo.setText(AccountManager.getInstance().getAccountInfo());
    }

    @Override
    public void onAccountLogout() {

    }

    /**
     * These static nested listeners hold an explicit reference to the activity instead of
     * capturing it implicitly.
     */
    static class AccountBackClickListener implements View.OnClickListener {
        private final AccountManagerActivity activity;

        AccountBackClickListener(AccountManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static class LoginClickListener implements View.OnClickListener {
        private final AccountManagerActivity activity;

        LoginClickListener(AccountManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AccountManager.getInstance().login(activity);
        }
    }

    static class LogoutClickListener implements View.OnClickListener {
        LogoutClickListener(AccountManagerActivity activity) {
        }

        @Override
        public void onClick(View v) {
            AccountManager.getInstance().logout();
        }
    }
}
