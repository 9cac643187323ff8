/*
 * Screen for building an interaction rule between two devices. onCreate inflates the layout, binds
 * the views, and gives the source and destination lists their own adapter and their own device
 * query. It then attaches item-click listeners to both lists and save and cancel listeners to the
 * buttons, each built with this activity. onDestroy closes both cursors.
 */
package com.drasanex.cherry.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.adapter.InteractRuleDeviceAdapter;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.ui.activity.BaseActivity;

public class CreateInteractRuleActivity extends BaseActivity
{

    private static String logTag = CreateInteractRuleActivity.class.getSimpleName();

    @Bind(R.id.src_device_list)
    ListView mSrcDeviceList;

    @Bind(R.id.src_device_event_list)
    ListView mSrcDeviceEventList;

    @Bind(R.id.dest_device_list)
    ListView mDestDeviceList;

    @Bind(R.id.dest_device_action_list)
    ListView mDestDeviceActionList;

    @Bind(R.id.btn_group_save)
    Button mBtnSave;

    @Bind(R.id.btn_group_cancel)
    Button mBtnCancel;

    InteractRuleDeviceAdapter srcAdapter;
    InteractRuleDeviceAdapter destAdapter;
    Cursor srcCursor;
    Cursor destCursor;

    Device2 srcDevice = null;
    Device2 destDevice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_interact_rule);
        // Must follow setContentView so the lists and buttons used below exist.
        ButterKnife.bind( this );

        srcAdapter = new InteractRuleDeviceAdapter(this, R.layout.list_item_device_interact_rule, null);
        destAdapter = new InteractRuleDeviceAdapter(this, R.layout.list_item_device_interact_rule, null);

        // Two separate queries give each list its own cursor, so moving one list's position does
        // not move the other's.
        srcCursor = DeviceDataProvider.queryDevices();
        destCursor = DeviceDataProvider.queryDevices();

        mSrcDeviceList.setAdapter( srcAdapter );
        mDestDeviceList.setAdapter( destAdapter );

        // Cursors are attached after setAdapter; the event and action lists get no adapter here.
        srcAdapter.changeCursor(srcCursor);
        destAdapter.changeCursor(destCursor);

        mSrcDeviceList.setOnItemClickListener(new SrcDeviceItemClickListener(this));


        mDestDeviceList.setOnItemClickListener(new DestDeviceItemClickListener(this));

        mBtnSave.setOnClickListener(new InteractRuleSaveListener(this));

        mBtnCancel.setOnClickListener(new InteractRuleCancelListener(this));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Each null check covers an onCreate that stopped before its query ran.
        if(srcCursor != null)
        {
            srcCursor.close();
        }

        if(destCursor != null)
        {
            destCursor.close();
        }

        removeActivity(this);
    }
}
