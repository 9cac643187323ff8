/*
 * Shows the interact rules stored under InteractContract.RuleTable.RULE_URI and hosts the add and
 * clear buttons. onCreate builds the layout and an adapter with no cursor. Each onResume restarts
 * loader 0, whose CursorLoader queries RULE_URI, and onLoadFinished hands the cursor to
 * updateCursor, which swaps it into the adapter. mRuleObserver is registered on RULE_URI in
 * onResume and unregistered in onPause, so it only watches while the page is resumed.
 */
package com.drasanex.cherry.ui.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.adapter.InteractRuleAdapter;
import com.drasanex.yeelib.data.InteractContract;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * 多灯联动主界面。
 */
public class InteractManagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {

    static private String logTag = InteractManagerActivity.class.getSimpleName();

    // region Views

    /**
     * The title bar.
     */
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    /**
     * List view for all interact rules.
     */
    @Bind(R.id.list_view_interact_rules)
    ListView mInteractListview;

    /**
     * The add rule button.
     */
    @Bind(R.id.btn_add)
    Button mBtnAdd;

    /**
     * The clear rule button.
     */
    @Bind(R.id.btn_clear)
    Button mBtnClear;

    // endregion

    /**
     * Adapter for the rule list view.
     */
    private InteractRuleAdapter mRuleAdapter;

    /**
     * Content observer used to watch interact rules.
     */
    private ContentObserver mRuleObserver =
            new InteractRuleObserver(this, new Handler());

    /**
     * 刷新所有联动列表
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            Log.d("Device_Group", "Cursor loader finished! cursor count: " + cursor.getCount());
        } else {
            Log.d("Device_Group", "Cursor loader finished! cursor null! ");
        }

        // mRuleAdapter is created in onCreate, so this must not run before onCreate has finished.
        mRuleAdapter.changeCursor(cursor);
    }

    // region Override

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        DisplayUtils.setStatusBarStyle(true, this);

        // The layout must be set before ButterKnife.bind, which finds the bound views in it.
        // Otherwise the required lookups fail.
        setContentView(R.layout.activity_interaction_manager);

        // bind views
        ButterKnife.bind(this);

        // init the title bar
        mTitleBar.init(
                this.getString(R.string.title_interact_manager),
                new TitleBarBackListener(this),
                null);
        mTitleBar.setTitleTextSize(16);

        // The adapter starts with a null cursor, and rows appear once the loader delivers one
        // through updateCursor.
        mRuleAdapter = new InteractRuleAdapter(this, R.layout.list_item_interact_rule, null);
        mInteractListview.setAdapter(mRuleAdapter);
        mInteractListview.setOnItemClickListener(new RuleItemClickListener(this));

        // buttons
        mBtnAdd.setOnClickListener(new AddRuleClickListener(this));
        mBtnClear.setOnClickListener(new ClearRulesClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.getContentResolver().unregisterContentObserver(mRuleObserver);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground. Restarting loader 0 drops any earlier load and
        // queries RULE_URI again, so the list reflects changes made while the page was paused.
        super.onResume();

        // restart the loader to get cursor.
        this.getLoaderManager().restartLoader(0, null, this);

        // The true argument also reports changes to URIs below RULE_URI, not only to RULE_URI
        // itself.
        this.getContentResolver().registerContentObserver(
                InteractContract.RuleTable.RULE_URI,
                true,
                mRuleObserver);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("Device_Group", "Cursor loader created!");
        // Null projection, selection, arguments and sort order request every column of every rule
        // row, in the provider's own order.
        CursorLoader loader = new CursorLoader(
                this,
                InteractContract.RuleTable.RULE_URI,
                null,
                null,
                null,
                null);

        return loader;
    }

    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        // The callbacks are raw, so the result arrives as Object and is cast to Cursor here before
        // reaching the adapter.
        this.updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    // endregion
}
