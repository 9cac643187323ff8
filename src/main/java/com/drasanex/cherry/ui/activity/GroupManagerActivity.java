/*
 * Keeps the group list current through LoaderManager, whose CursorLoader result is swapped into
 * the adapter. onResume restarts loader 0 and registers a ContentObserver on GROUP_CONTENT_URI and
 * its descendants. Each change restarts the loader again, and onPause unregisters the observer, so
 * the list reloads only while the screen is visible and once more on each resume. A tapped row's
 * group id is read from the cursor and passed to GroupControlActivity.
 */
package com.drasanex.cherry.ui.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.adapter.GroupListAdapter;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * Lists all groups through a CursorLoader on GROUP_CONTENT_URI. Tapping a group opens
 * its control screen, Add opens the screen that creates a group, and Clear deletes groups.
 */
public class GroupManagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.list_view_group)
    ListView mGroupListview;
    @Bind(R.id.btn_add)
    Button mBtnAdd;
    @Bind(R.id.btn_clear)
    Button mBtnClear;

    private static String TAG = GroupManagerActivity.class.getSimpleName();
    GroupListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        DisplayUtils.setStatusBarStyle(true, this);

        setContentView(R.layout.activity_groupmanager);
        ButterKnife.bind(this);

        mTitleBar.init(getString(R.string.feature_group_manage),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);

        mTitleBar.setTitleTextSize(16);

        adapter = new GroupListAdapter(this, null);
        mGroupListview.setAdapter(adapter);
        mGroupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupManagerActivity.this, GroupControlActivity.class);
                Cursor c = (Cursor)adapter.getItem(position);
                // Reads DEVICE_ID from the group row; GroupControlActivity casts the device it
                // looks up to DeviceGroup.
                String deviceId = c.getString(c.getColumnIndex(DeviceContract.Devices.Columns.DEVICE_ID));

                intent.putExtra("com.drasanex.cherry.device_id", deviceId);
                startActivity(intent);
            }
        });

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), CreateGroupActivity.class);
                startActivity(intent);
            }
        });

        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id removes every group. The list then reloads through the observer,
                // not here.
                DeviceContract.deleteGroups(null);
            }
        });
    }

    /**
     * Runs on the Handler created on the activity's thread. It registers itself again, with
     * descendants, before it restarts loader 0, which builds a new CursorLoader through
     * onCreateLoader.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            getContentResolver().unregisterContentObserver(this);
            getContentResolver().registerContentObserver(DeviceContract.GROUP_CONTENT_URI, true, this);

            getLoaderManager().restartLoader(0, null, GroupManagerActivity.this);
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("Device_Group", "Cursor loader created!");
        // No projection, selection or sort order, so every column of every group row is loaded.
        return new CursorLoader(this, DeviceContract.GROUP_CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The loader argument is not read; the cursor goes to the adapter as it is, even when it is
     * null.
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            Log.d("Device_Group", "Cursor loader finished! cursor count: " + cursor.getCount());
        } else {
            Log.d("Device_Group", "Cursor loader finished! cursor null! ");
        }

        adapter.changeCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // restartLoader, not initLoader, so every resume queries again even when loader 0 already
        // exists.
        getLoaderManager().restartLoader(0, null, this);
        // Registered after the restart, so a change made while paused is covered by that new
        // query.
        getContentResolver().registerContentObserver(DeviceContract.GROUP_CONTENT_URI, true, observer);


    }
}
