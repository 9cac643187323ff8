/*
 * Lists the DLNA devices known to DlnaDeviceManager, lets the user start or stop
 * DrasanexDlnaService, and opens DlnaMediaServerActivity for a tapped device. The devices field
 * holds the manager's list and DlnaDeviceAdapter draws its rows from it. onResume reloads that
 * list and registers this activity as a listener, onPause unregisters it, and onDeviceListChanged
 * swaps in a new list in between. A tapped row passes only its position, which the next screen
 * uses as an index into the same manager list.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.dlna.DlnaUtils;
import com.drasanex.yeelib.dlna.DrasanexDlnaService;
import com.drasanex.yeelib.managers.DlnaDeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

import java.util.List;

import org.cybergarage.d.f_2;

public class DlnaServiceActivity extends BaseActivity implements DlnaDeviceManager.DeviceListListener
{
    private static String TAG = DlnaServiceActivity.class.getSimpleName();

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;
    @Bind(R.id.dlna_device_list)
    ListView mDlnaDeviceList;
    @Bind(R.id.btn_start_dlna)
    Button mBtnStartDlna;
    @Bind(R.id.btn_stop_dlna)
    Button mBtnStopDlna;

    /**
     * Null until onResume; while null the adapter reports zero rows and getItem returns null.
     */
    List<f_2> devices = null;
    /**
     * onCreate replaces this instance before calling setAdapter, so the field and the ListView
     * share one adapter from then on, and every later notify reaches it.
     */
    DlnaDeviceAdapter adapter = new DlnaDeviceAdapter();

    /**
     * Start and stop build the same explicit Intent, so stopService targets the service that
     * startService launched.
     */
    final void startDlnaService()
    {
        Intent intent = new Intent(getApplicationContext(), DrasanexDlnaService.class);
        startService(intent);
    }

    final void stopDlnaService()
    {
        Intent intent = new Intent(getApplicationContext(), DrasanexDlnaService.class);
        stopService(intent);
    }

    @Override
    public void onDeviceListChanged()
    {
        Log.d("DLNA_SERVICE", "Dlna device list changed!");
        // The manager may call this off the UI thread. For that reason the list is swapped and the
        // adapter is notified through runOnUiThread.
        final List<f_2> newDevices = DlnaDeviceManager.getInstance().getDevices();
        Log.d("DLNA_SERVICE", "Device list size: " + newDevices.size());
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // devices is assigned on the UI thread in the same step as the notify, so getCount
                // and getView never read a list the adapter has not been told about.
                devices = newDevices;
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_service);

        ButterKnife.bind(this);

        mTitleBar.init(getString(R.string.title_dlna_manager), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        }, null);

        adapter = new DlnaDeviceAdapter();

        mDlnaDeviceList.setAdapter(adapter);

        mDlnaDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> container, View adapter, int p, long id)
            {
                Intent intent = new Intent(getApplicationContext(), DlnaMediaServerActivity.class);
                // Only the row position is sent; DlnaMediaServerActivity looks the device up again
                // by that index in DlnaDeviceManager's list.
                intent.putExtra("com.drasanex.cherry.device.dlna", p);
                startActivity(intent);
            }
        });

        mBtnStartDlna.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startDlnaService();
            }
        });

        mBtnStopDlna.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stopDlnaService();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The list is read again on each resume because no change callbacks arrive while paused,
        // since the listener is removed in onPause.
        devices = DlnaDeviceManager.getInstance().getDevices();
        adapter.notifyDataSetChanged();
        DlnaDeviceManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with addListener in onResume, so callbacks arrive only while the screen is
        // resumed.
        DlnaDeviceManager.getInstance().removeListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaving the screen stops DrasanexDlnaService. A full-screen activity opened on top, such
        // as DlnaMediaServerActivity, also leads here, and it needs the service, so it is kept.
        if (isFinishing()) {
            stopDlnaService();
        }
    }

    class DlnaDeviceAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            int count = devices == null ? 0 : devices.size();
            return count;
        }

        @Override
        public Object getItem(int position)
        {
            return devices != null ? devices.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DlnaDeviceViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_device_dlna, null);

                holder = new DlnaDeviceViewHolder();

                convertView.setTag(holder);
            } else {
                holder = (DlnaDeviceViewHolder) convertView.getTag();
            }

            holder.nameView = (TextView) convertView.findViewById(R.id.dlna_device_name);
            // The name column shows r() of the device, and the type column shows the name
            // DlnaUtils.getDeviceType returns for the same element.
            holder.nameView.setText(devices.get(position).r());

            holder.typeView = (TextView) convertView.findViewById(R.id.dlna_device_type);
            holder.typeView.setText(DlnaUtils.getDeviceType(devices.get(position)).getName());

            return convertView;
        }
    }

    static class DlnaDeviceViewHolder
    {
        private TextView nameView;
        private TextView typeView;
    }
}
