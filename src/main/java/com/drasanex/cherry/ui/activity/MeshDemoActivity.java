/*
 * Demo screen that starts a mesh scan through MeshManager and joins each scanned device to
 * MeshManager.meshNetwork. onCreate registers this activity with MeshManager under five event type
 * strings, and the single callback a() routes scan, timeout, status and error events to a handler
 * by that string; onDestroy removes the registration. A scan result receives a mesh address from
 * the network and goes to updateMesh, and a later status event records it on the network as added
 * or failed.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telink.a.b.k;
import com.telink.a.b.y;
import com.telink.b.f;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.MeshDevice;
import com.drasanex.yeelib.device.mesh.model.MeshNetwork;
import com.drasanex.yeelib.managers.MeshManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class MeshDemoActivity extends BaseActivity implements f<String>
{
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;
    @Bind(R.id.btn_start_scan)
    Button mBtnStartMeshScan;

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };

    private void handleStatusChanged(com.telink.a.a.b_2 event)
    {
        com.telink.a.b.d info = event.a();
        // Only the values 10 and 12 of g lead to action: the first adds the device to the network
        // and passes a new MeshDevice to DeviceDataProvider, the second calls joinFailed; any
        // other value is ignored.
        switch (info.g) {
            case 10:
                Log.d("MESH_DEVICE", "STATUS_UPDATE_MESH_COMPLETED");
                MeshManager.meshNetwork.addDevice(info);
                DeviceDataProvider.updateDevice(new MeshDevice());
                break;
            case 12:
                Log.d("MESH_DEVICE", "STATUS_UPDATE_MESH_FAILURE");
                MeshManager.meshNetwork.joinFailed();
                break;
            default:
                break;
        }
    }

    private void handleLeScan(com.telink.a.a.c event)
    {
        MeshNetwork instance = MeshManager.meshNetwork;
        int meshAddress = instance.allocateMeshAddress();
        // A result of -1 closes the screen before anything is sent to MeshManager.
        if (meshAddress == -1) {
            finish();
            return;
        }

        // The k from y.c() receives the network's defaultMeshName and defaultMeshPassword through
        // a() and c(), and meshName and meshPassword through b() and d(); the scanned device takes
        // the new address in its d field before it is attached with a().
        k meshInfo = y.c();
        meshInfo.a(instance.defaultMeshName);
        meshInfo.c(instance.defaultMeshPassword);
        meshInfo.b(instance.meshName);
        meshInfo.d(instance.meshPassword);

        com.telink.a.b.d deviceInfo = event.a();
        deviceInfo.d = meshAddress;
        meshInfo.a(deviceInfo);

        MeshManager.getInstance().setMeshUpdating(true);
        MeshManager.getInstance().updateMesh(meshInfo);
    }

    private void handleError(com.telink.a.a.d event)
    {

    }

    private void handleScanTimeout(com.telink.a.a.c event)
    {
        Log.d("MESH_DEVICE", "onLeScanTimeout");
    }

    @Override
    public void a(com.telink.b.b_2<String> event)
    {
        String type = event.b();
        // Types that have no case, including EVENT_UPDATE_COMPLETED, which onCreate also
        // registers, fall to default and are ignored.
        switch (type) {
            // Each case casts the event to the class its handler takes for that type string; both
            // scan types use com.telink.a.a.c.
            case "com.telink.bluetooth.light.EVENT_LE_SCAN":
                handleLeScan((com.telink.a.a.c) event);
                break;
            case "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT":
                handleScanTimeout((com.telink.a.a.c) event);
                break;
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                handleStatusChanged((com.telink.a.a.b_2) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ERROR":
                handleError((com.telink.a.a.d) event);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesh_demo);

        ButterKnife.bind(this);

        mTitleBar.init(getString(R.string.title_lan_mode), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        }, null);

        // The same object is registered under every type, so a() has to tell the events apart by
        // event.b().
        MeshManager.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN", this);
        MeshManager.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT", this);
        MeshManager.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
        MeshManager.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED", this);
        MeshManager.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_ERROR", this);

        mBtnStartMeshScan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MeshManager.getInstance().startScan();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Registration is undone only here, so events keep arriving while the screen is paused.
        MeshManager.getInstance().removeEventListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
