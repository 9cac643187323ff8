/*
 * Lets the user pick devices for a scene bundle, either creating a new one or editing one named by
 * an intent extra. onCreate loads the bundle when editing, fills the adapter from a scene-bundle
 * device query and records which rows already belong to it. saveSceneBundle and saveNewSceneBundle
 * both turn the checked rows into Device2 objects through DeviceManager. Each then hands a built
 * SceneBundle to SceneBundleManager with a callback that receives this activity. The title bar's
 * right button starts hidden, and both save paths hide it again.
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
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.SceneBundleManager;
import com.drasanex.yeelib.models.SceneBundle;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.adapter.SceneBundleDeviceAdapter;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CreateSceneBundleActivity extends BaseActivity
{
    static String logTag = CreateSceneBundleActivity.class.getSimpleName();


    @Bind(R.id.device_list)
    ListView mDeviceListView;

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.activity_add_group_layout)
    LinearLayout mCreateGroupLayout;

    SceneBundleDeviceAdapter adapter;
    Cursor cursor;

    /**
     * Cleared and refilled by both save methods from the checked rows, in cursor order.
     */
    List<Device2> selectedDevices = new ArrayList<>();
    /**
     * Null until onCreate finds the extra; it then holds whatever getSceneBundle returned for that
     * id.
     */
    SceneBundle sceneBundle = null;

    // Positions that were checked when the activity was opened
    List<Integer> checkedPositions = new ArrayList<>();

    /**
     * Expects sceneBundle to have been loaded in onCreate, since it reads the bundle's id, name
     * and remote id.
     */
    final void saveSceneBundle()
    {
        {
            int count = cursor.getCount();
            selectedDevices.clear();
            cursor.moveToFirst();
            for ( int i = 0; i < count; i++ )
            {
                Log.d( "SCENE_BUNDLE", "Get item from list view: " + i );
                cursor.moveToPosition( i );
                if ( adapter.isChecked(i) )
                {
                    // Rows are matched by the DEVICE_ID text column here, not the numeric ID
                    // column the group screen uses.
                    String deviceId = cursor.getString( cursor.getColumnIndex( DeviceContract.Devices.Columns.DEVICE_ID ) );
                    Device2 device = DeviceManager.getDevice(deviceId);
                    selectedDevices.add(device);
                }
            }

                // True when the remote id is non-empty and equals the local id. For example, an id
                // and remote id both "abc" take the save path with the existing name. A different
                // or empty remote id takes the update path, keyed by the local id.
                boolean defaultNameSet = !sceneBundle.getRemoteId().isEmpty() &&
                        sceneBundle.getId().equals(sceneBundle.getRemoteId());

                if (defaultNameSet)
                {
                    SceneBundle updatedBundle =  SceneBundle.create(selectedDevices,
                            sceneBundle.getName(), sceneBundle.getRemoteId());

                    SceneBundleManager.getInstance().saveSceneBundle(updatedBundle, new SceneBundleSaveCallback(this));
                }
                else
                {
                    SceneBundle updatedBundle = SceneBundle.createFromId(selectedDevices,
                            sceneBundle.getId());

                    SceneBundleManager.getInstance().updateSceneBundle(updatedBundle, new SceneBundleUpdateCallback(this));
                }

                // Hidden whichever path ran.
                mTitleBar.setRightButtonVisibility(View.GONE);
        }
    }

    /**
     * Builds a bundle under the given name with an empty remote id and always saves it as new,
     * walking the rows the same way saveSceneBundle does.
     */
    void saveNewSceneBundle(String sceneBundleName)
    {
        int count = cursor.getCount();
        selectedDevices.clear();
        cursor.moveToFirst();
        for ( int i = 0; i < count; i++ )
        {
            Log.d( "SCENE_BUNDLE", "Get item from list view: " + i );
            cursor.moveToPosition( i );
            if ( adapter.isChecked(i) )
            {
                String deviceId = cursor.getString( cursor.getColumnIndex( DeviceContract.Devices.Columns.DEVICE_ID ) );
                Device2 device = DeviceManager.getDevice(deviceId);
                selectedDevices.add(device);
            }
        }

        SceneBundle bundle =  SceneBundle.create(selectedDevices,
                sceneBundleName,
                "");

        SceneBundleManager.getInstance().saveSceneBundle( bundle, new SceneBundleCreateCallback(this) );

        mTitleBar.setRightButtonVisibility( View.GONE );
    }

    /**
     * Prefills the current bundle name when editing and leaves it blank otherwise; OK goes to
     * SceneBundleNameListener and cancel gets no listener.
     */
    public void showNameDialog( String hint )
    {
        LoadingDialog.Builder builder_2 = new LoadingDialog.Builder( this );
        builder_2.setTitle(getString(R.string.scene_bundle_name));
        builder_2.setMessage(hint);
        builder_2.setEditText(sceneBundle == null ? "" : sceneBundle.getName(), true);
        builder_2.setNegativeButton(getString(R.string.common_text_cancel), null);
        builder_2.setPositiveButton(getString(R.string.common_text_ok), new SceneBundleNameListener(this)).create().show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate( savedInstanceState );

        initWindow();
        setContentView( R.layout.activity_add_scene_bundle );
        ButterKnife.bind( this );

        Intent intent = getIntent();
        if ( intent.hasExtra( "com.drasanex.cherry.scene_bundle_id" ) )
        {
            String sceneBundleID = intent.getStringExtra("com.drasanex.cherry.scene_bundle_id");
            sceneBundle = SceneBundleManager.getInstance().getSceneBundle(sceneBundleID);
            Log.d( "SCENE_BUNDLE", "CreateSceneBundleActivity, edit mode, found scene bundle: " + sceneBundle);
        }

        mCreateGroupLayout.setBackground(getBackgroundDrawable());

        // The title switches between create and edit depending on whether a bundle was loaded.
        mTitleBar.init(sceneBundle == null ?
                        getString(R.string.scene_bundle_create) :
                        getString(R.string.scene_bundle_edit),
                new SceneBundleBackListener(this),
                new SceneBundleConfirmListener(this));

        mTitleBar.setTitleTextSize(16);
        mTitleBar.setRightButtonResource(R.drawable.device_card_view_confirm_background);
        // Starts hidden in both create and edit mode.
        mTitleBar.setRightButtonVisibility(View.GONE);

        // The adapter is given the bundle's id, or an empty id when creating.
        adapter = new SceneBundleDeviceAdapter( this, R.layout.list_item_device_add_group, null, sceneBundle == null ? "" : sceneBundle.getId() );
        adapter.setCheckListener(new SceneBundleCheckListener(this));
        // Kept in a field so both save methods and onDestroy work on this same cursor.
        cursor = new DeviceCursor( DeviceDataProvider.querySceneBundleDevices() );
        mDeviceListView.setAdapter( adapter );
        adapter.changeCursor( cursor );

        mDeviceListView.setOnItemClickListener(new SceneBundleItemClickListener(this));

        // Runs only when editing; a new bundle starts with no checked positions.
        if ( sceneBundle != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    String deviceId = cursor.getString( cursor.getColumnIndex( DeviceContract.Devices.Columns.DEVICE_ID ) );
                    if ( sceneBundle.containsDevice(deviceId) )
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
        // The cursor and adapter are released before the superclass teardown, the reverse of the
        // group screen's order.
        if ( cursor != null )
        {
            cursor.close();
        }

        adapter.release();

        super.onDestroy();

        removeActivity(this);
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
}
