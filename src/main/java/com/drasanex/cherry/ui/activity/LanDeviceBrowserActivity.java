/*
 * Lists the LAN devices stored under DeviceContract.Devices.CONTENT_URI and lets the user pull
 * down to rediscover them. Each onResume restarts loader 0, whose CursorLoader queries that URI;
 * onLoadFinished then passes the cursor to updateCursor, which swaps it into mDeviceAdapter.
 * mDeviceObserver watches the same URI only between onResume and onPause. A pull-down calls
 * onRefresh, which asks LanDeviceManager to discover devices and posts a delayed message to
 * mRefreshHandler to handle the result.
 */
package com.drasanex.cherry.ui.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.adapter.DeviceAdapter;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.managers.LanDeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class LanDeviceBrowserActivity extends BaseActivity
        implements android.app.LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {

    // region Views

    /**
     * Titlebar view.
     */
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    /**
     * Layout for SwipeRefresh layout.
     */
    @Bind(R.id.device_list_refresh)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * List view for devices.
     */
    @Bind(R.id.lv_devices)
    ListView mDeviceListView;

    // endregion

    // region Datas

    /**
     * Adapter view of the list.
     */
    DeviceAdapter mDeviceAdapter;

    // endregion

    // region Fixed value

    /**
     * Handler for refresh.
     */
    private Handler mRefreshHandler = new RefreshHandler(this);

    // endregion

    /**
     * Content observer used to watch device.
     */
    private ContentObserver mDeviceObserver =
            new DeviceObserver(this, new Handler());

    /**
     * Updates cursor member after load finished.
     *
     * @param loader The cursor loader.
     * @param cursor The devices cursor.
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        // mDeviceAdapter exists only after onCreate. The loader is first started in onResume,
        // which always comes after onCreate.
        mDeviceAdapter.changeCursor(cursor);
    }

    // region Override

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_device_manager);

        // Bind views
        ButterKnife.bind(this);

        // title bar
        mTitleBar.init(this.getString(R.string.title_lan_mode),
                new BrowserTitleBarListener(this), null);

        // swipe layout
        mSwipeLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours while a refresh is running.
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The adapter begins without a cursor, and rows appear after the first load finishes.
        mDeviceAdapter = new DeviceAdapter(this, null);
        mDeviceListView.setAdapter(mDeviceAdapter);
        mDeviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
    }

    @Override
    public void onResume() {
        // Restarting loader 0 on every resume drops any earlier load and queries CONTENT_URI
        // again.
        super.onResume();

        // restart the loader to get cursor.
        this.getLoaderManager().restartLoader(0, null, this);

        // Passing true also reports changes to URIs below CONTENT_URI. onPause removes the
        // observer again, so each registration is paired with one resume.
        this.getContentResolver().registerContentObserver(
                DeviceContract.Devices.CONTENT_URI,
                true,
                mDeviceObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.getContentResolver().unregisterContentObserver(mDeviceObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu is shown with no entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("LAN_DEVICE", "Cursor loader created!");
        // Null projection, selection, arguments and sort order fetch every column of every device
        // row.
        CursorLoader loader = new CursorLoader(
                this,
                DeviceContract.Devices.CONTENT_URI,
                null,
                null,
                null,
                null);

        return loader;
    }

    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        // The callbacks are raw, so the result arrives as Object and is cast to Cursor before it
        // updates the adapter.
        this.updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(android.content.Loader loader) {

    }

    @Override
    public void onRefresh() {
        // Discovery starts first. A message with what 0 is then posted 200 ms later, so
        // RefreshHandler can process the outcome.
        LanDeviceManager.getInstance().discoverDevices();

        // process refresh result after timeout.
        mRefreshHandler.sendEmptyMessageDelayed(0, 200);
    }
    // endregion

}
