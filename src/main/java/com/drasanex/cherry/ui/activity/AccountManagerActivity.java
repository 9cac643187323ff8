package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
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
        // Unregister while paused so account callbacks never update a hidden screen. onResume
        // registers again.
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh on every resume, because changes made while paused never reach this listener.
        tvAccountInfo.setText(AccountManager.getInstance().getAccountInfo());
        AccountManager.getInstance().addListener((AccountManager.AccountStateListener)this);
    }

    @Override
    public void onLoginFailure() {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onAccountInfoChanged() {
        tvAccountInfo.setText(AccountManager.getInstance().getAccountInfo());
    }

    @Override
    public void onLogout() {

    }
}
