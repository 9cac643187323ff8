/*
 * Lets the user pick at least two devices from a list to form a new group or to edit an existing
 * one. onCreate reads an optional group id from the intent, fills the adapter from a device query
 * and, when editing, records which rows start checked. saveGroup collects the ID values of the
 * checked rows and rejects fewer than two or a set that matches an existing group. It then either
 * asks for a name for a new group or updates the stored group and closes. onBackPressed compares
 * the current checks with the starting ones to decide whether to ask about saving.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceCursor;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.adapter.GroupDeviceAdapter;
import com.drasanex.cherry.widget.ConfirmDialog;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseActivity
{
    private static String logTag = CreateGroupActivity.class.getSimpleName();


    @Bind(R.id.device_list)
    ListView mDeviceListView;

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.activity_add_group_layout)
    LinearLayout mCreateGroupLayout;

    GroupDeviceAdapter adapter;
    Cursor cursor;

    /**
     * Cleared and refilled by saveGroup on every call with the ID column of each checked row,
     * stored as strings.
     */
    List<String> selectedDeviceIds = new ArrayList<>();
    /**
     * Null means a new group is being created; a value from the intent extra switches the screen
     * to editing that group.
     */
    String groupDeviceId = null;

    // Positions that were checked when the activity was opened
    List<Integer> checkedPositions = new ArrayList<>();

    public View.OnClickListener clickListener = new CreateGroupDeviceClickListener(this);



    /**
     * Reads check state by row index, so the adapter's positions must match the cursor's. For
     * example, rows 0 and 2 checked with IDs 5 and 9 give selectedDeviceIds ["5", "9"], which
     * passes the two-device minimum.
     */
    final void saveGroup()
    {
        {
            int count = cursor.getCount();
            selectedDeviceIds.clear();
            cursor.moveToFirst();
            for ( int i = 0; i < count; i++ ) {
                Log.d( "Device_Group", "Get item from list view: " + i );
                cursor.moveToPosition( i );
                if ( adapter.isChecked(i) )
                {
                    String deviceId = String.valueOf( cursor.getInt( cursor.getColumnIndex( DeviceContract.Devices.Columns.ID ) ) );
                    selectedDeviceIds.add( deviceId );
                }
            }

            // A group needs two or more members; with one checked row a notice is shown and
            // nothing is saved.
            if ( selectedDeviceIds.size() < 2 )
            {
                LoadingDialog.Builder builder = new LoadingDialog.Builder( this );
                builder.setTitle(getString(R.string.common_text_notice));
                builder.setMessage(getString(R.string.msg_not_enough_devices_selected));
                builder.setPositiveButton(getString(R.string.common_text_ok), new NotEnoughDevicesDialogListener(this)).create().show();
            }
            else
            {
                // Checked before naming or updating, so a selection identical to a stored group is
                // refused in both create and edit mode.
                boolean sameGroupAlreadyExist = DeviceDataProvider.isGroupExist( selectedDeviceIds );

                if ( sameGroupAlreadyExist )
                {
                    LoadingDialog.Builder builder = new LoadingDialog.Builder( this );
                    builder.setTitle(getString(R.string.common_text_notice));
                    builder.setMessage(getString(R.string.msg_same_group_already_exist));
                    builder.setPositiveButton(getString(R.string.common_text_ok), new GroupExistsDialogListener(this)).create().show();
                }
                else
                {
                    if ( groupDeviceId == null )
                    {
                        // A new group is finished through the name dialog; the activity stays open
                        // here.
                        showNameDialog( "" );
                    }
                    else
                    {
                        DeviceDataProvider.updateGroup(groupDeviceId, selectedDeviceIds);
                        // The cast assumes the id belongs to a DeviceGroup. If the lookup returns
                        // null, the refresh is skipped and the screen still closes.
                        DeviceGroup device = (DeviceGroup)DeviceManager.getDevice(groupDeviceId);

                        if (device != null)
                        {
                            device.refreshMembers();

                            device.setDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
                        }
                        finish();
                    }
                }
            }
        }
    }

    /**
     * The edit text is prefilled with the group's current name when editing and left blank when
     * creating; OK hands off to CreateGroupNameListener, while cancel gets no listener.
     */
    public void showNameDialog( String hint )
    {
        LoadingDialog.Builder builder_2 = new LoadingDialog.Builder( this );
        builder_2.setTitle(getString(R.string.title_name_group));
        builder_2.setMessage(hint);
        builder_2.setEditText(groupDeviceId == null ? "" : DeviceManager.getDevice(groupDeviceId).getName(), true);
        builder_2.setNegativeButton(getString(R.string.common_text_cancel), null);
        builder_2.setPositiveButton(getString(R.string.common_text_ok), new CreateGroupNameListener(this)).create().show();
    }

    @Override
    public void onBackPressed()
    {
        boolean isChanged = false;

        // Stops at the first row whose check differs from its starting state. For example,
        // starting checks [1, 3] with only row 1 checked now trips at row 3. In create mode the
        // starting list is empty, so any checked row counts as a change.
        for (int i=0; i< adapter.getCount(); i++)
        {
            if (adapter.isChecked(i) && !checkedPositions.contains(i))
            {
                // 点击后选中的位置
                isChanged = true;
                break;
            }
            else if ((adapter.isChecked(i) == false) && checkedPositions.contains(i))
            {
                // 点击后取消的位置
                isChanged = true;
                break;
            }
        }

        if (isChanged)
        {
            // The save listener is passed to show and the discard listener is attached to the left
            // button afterwards; the screen stays open until one of them acts.
            ConfirmDialog.show(this, getString(R.string.msg_group_changed), null, getString(R.string.common_text_save),
                    getString(R.string.common_text_discard), new CreateGroupSaveListener(this))
                    .setLeftButtonListener(new CreateGroupDiscardListener(this));
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate( savedInstanceState );

        initWindow();
        setContentView( R.layout.activity_add_group );
        ButterKnife.bind( this );

        Intent intent = getIntent();
        if ( intent.hasExtra( "com.drasanex.cherry.device_id" ) )
        {
            groupDeviceId = intent.getStringExtra( "com.drasanex.cherry.device_id" );
        }

        mCreateGroupLayout.setBackground(getBackgroundDrawable());

        // The title reads create or manage depending on whether an id arrived; the third slot gets
        // no listener.
        mTitleBar.init(groupDeviceId == null ? getResources().getString(R.string.title_create_group) : getResources().getString(R.string.feature_group_manage),
                new CreateGroupBackListener(this), null);
        mTitleBar.setTitleTextSize(16);
        // The adapter receives the group id, or null, and starts with no cursor; the query cursor
        // is attached after the list view gets the adapter.
        adapter = new GroupDeviceAdapter( this, R.layout.list_item_device_add_group, null, groupDeviceId );
        adapter.setCheckListener(new CreateGroupCheckListener(this));
        // Held in a field so saveGroup can walk the same rows later and onDestroy can close it.
        cursor = new DeviceCursor( DeviceDataProvider.queryDevices() );
        mDeviceListView.setAdapter( adapter );
        adapter.changeCursor( cursor );

        if ( groupDeviceId != null )
        {
            // moveToFirst returns false when there are no devices, which leaves checkedPositions
            // empty.
            if ( cursor.moveToFirst() )
            {
                do
                {
                    // Membership is matched by the ID column, the one saveGroup stores.
                    String deviceId = String.valueOf( cursor.getInt( cursor.getColumnIndex( DeviceContract.Devices.Columns.ID ) ) );
                    if ( DeviceDataProvider.isDeviceInGroup(groupDeviceId, deviceId) )
                    {
                        int position = cursor.getPosition();
                        checkedPositions.add( position );
                    }
                }
                while ( cursor.moveToNext() );
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( cursor != null )
        {
            cursor.close();
        }

        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
